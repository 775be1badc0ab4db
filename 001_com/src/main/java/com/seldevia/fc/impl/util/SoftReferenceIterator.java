/*
 * Adapts an iterator of soft references into an iterator of their referents; next returns null
 * when a referent has already been cleared, and remove acts on the underlying collection.
 */
package com.seldevia.fc.impl.util;

import java.lang.ref.SoftReference;
import java.util.Iterator;

public class SoftReferenceIterator<E> implements Iterator<E>
{

    public SoftReferenceIterator(Iterator<SoftReference<E>> softRefIt)
    {
        m_softRefIt = softRefIt;
    }
    
    public boolean hasNext()
    {
        return m_softRefIt.hasNext();
    }

    public E next()
    {
        SoftReference<E> ref = m_softRefIt.next();
        return ref.get();
    }

    public void remove()
    {
        m_softRefIt.remove();
    }
    
    private Iterator<SoftReference<E>> m_softRefIt;
}

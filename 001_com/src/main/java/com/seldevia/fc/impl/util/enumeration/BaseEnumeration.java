package com.seldevia.fc.impl.util.enumeration;

import com.seldevia.fc.common.DfLogger;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Prefetching enumeration: m_nextObject holds the element to return next and m_hasMoreElements
 * says whether it is valid. Subclasses must keep both current in moveToNextElement.
 */
abstract public class BaseEnumeration<E> implements Enumeration<E>
{

    /**
     * add a method to navigate to the next object instance
     */
    protected abstract void moveToNextElement();

    public boolean hasMoreElements()
    {
        return this.m_hasMoreElements;
    }

    // called to get the next object instance
    public E nextElement()
    {
        if (!this.m_hasMoreElements)
        {
            String msg = "nextElement() called and no more elements exist";
            DfLogger.error(this, msg, null, null);
            throw new NoSuchElementException();
        }
        // The current element is saved before moving on, since moveToNextElement overwrites it.
        E tempObject = this.m_nextObject;
        moveToNextElement();
        return tempObject;
    }

    protected boolean m_hasMoreElements = true;
    protected E m_nextObject;
}

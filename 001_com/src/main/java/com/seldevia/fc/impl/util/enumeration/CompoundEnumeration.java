package com.seldevia.fc.impl.util.enumeration;

import java.util.Enumeration;

public class CompoundEnumeration<E> extends BaseEnumeration<E>
{
    /**
     * Concatenates the inner enumerations in order, skipping empty ones; the constructor
     * prefetches the first element.
     */
    public CompoundEnumeration(Enumeration<Enumeration<E>> enumerationSource)
    {
        super();
        this.m_enumerationSource = enumerationSource;
        switchEnumeration();
        moveToNextElement();
    }

    // called to get the next object instance
    protected void moveToNextElement()
    {
        this.m_nextObject = getNext();
        if (!this.m_hasMoreElements)
        {
            // release references for gc
            this.m_enumerationSource = null;
            // Once exhausted, both references are dropped; moveToNextElement must not be called
            // again after that.
            this.m_currentEnumeration = null;
        }
    }

    // get the next element, moving on to the next enumeration when needed
    private E getNext()
    {
        E object = null;
        boolean cont = true;
        // if the enumeration still has elements return the next one
        // note that the m_hasMoreElements variable is true by default
        // the first time tis method is called so the our outer while loop
        // doesn't exit immediately, then after we switch to the next
        // enumeration, this metho is called again, and we are after the
        // first while loop, with the m_hasMoreElements variable getting updated
        // within m_enumerationSource.hasMoreElements()
        while (this.m_hasMoreElements && cont)
        {
            object = getNextFromCurrentEnumeration();
            if (this.m_hasMoreElements)
            {
                // we got one, break out of loop
                cont = false;
            }
            else
            {
                // The current enumeration ran dry; move to the next one, and stop when the source
                // is exhausted.
                switchEnumeration();
            }
        }
        return object;
    }

    private E getNextFromCurrentEnumeration()
    {
        E object = null;
        boolean cont = true;
        while (this.m_hasMoreElements && cont)
        {
            // if the enumeration still has elements return the next one
            this.m_hasMoreElements = this.m_currentEnumeration
                    .hasMoreElements();
            if (this.m_hasMoreElements)
            {
                object = this.m_currentEnumeration.nextElement();
                cont = false;
            }
        }
        return object;
    }

    // change m_hasMoreElements to reflect next enumeration & use it
    private void switchEnumeration()
    {
        // m_hasMoreElements here reflects the source, not an element; getNext then refines it per
        // element.
        this.m_hasMoreElements = this.m_enumerationSource.hasMoreElements();
        if (this.m_hasMoreElements)
        {
            this.m_currentEnumeration = this.m_enumerationSource.nextElement();
        }
    }

    // enumerationSource is of the form (for k lists) of :
    // E1 is an enumeration
    // E2 is an enumeration
    // ..........
    // Ek is an enumeration
    private Enumeration<Enumeration<E>> m_enumerationSource;
    private Enumeration<E> m_currentEnumeration;
}

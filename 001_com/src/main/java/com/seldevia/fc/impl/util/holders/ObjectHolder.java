package com.seldevia.fc.impl.util.holders;

/**
 * The Class ObjectHolder.
 */
public class ObjectHolder
{
    
    /** The value. */
    public Object value;

    /**
     * Instantiates a new object holder.
     */
    public ObjectHolder()
    {
        // A bare holder starts empty, so callers must allow for a null value when no callee
        // assigns one.
        this(null);
    }

    /**
     * Instantiates a new object holder.
     *
     * @param initialValue the initial value
     */
    public ObjectHolder(Object initialValue)
    {
        value = initialValue;
    }
}

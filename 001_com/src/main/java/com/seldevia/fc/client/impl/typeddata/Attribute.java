package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.IDfAttr;

import java.io.Serializable;

/**
 * One attribute of a type: name, data type (AttributeType constants), single or repeating, the
 * maximum length of a string value (0 for no limit) and its index within the type.
 */
public class Attribute implements IDfAttr, Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final int m_dataType;
    private final boolean m_repeating;
    private final int m_length;
    private final String m_id;
    private int m_index = -1;

    public Attribute(String name, int dataType, boolean repeating, int length)
    {
        this(name, dataType, repeating, length, name);
    }

    /**
     * id is the attribute's identifier within its type.
     */
    public Attribute(String name, int dataType, boolean repeating, int length, String id)
    {
        m_name = name;
        m_dataType = dataType;
        m_repeating = repeating;
        m_length = length;
        m_id = id;
    }

    public String getName()
    {
        return m_name;
    }

    public int getDataType()
    {
        return m_dataType;
    }

    public boolean isRepeating()
    {
        return m_repeating;
    }

    public int getLength()
    {
        return m_length;
    }

    public String getId()
    {
        return m_id;
    }

    /**
     * Position of the attribute within its type, -1 before it is added to one.
     */
    public int getIndex()
    {
        return m_index;
    }

    /**
     * Package-private, so types in this package set it as they store the attribute.
     */
    void setIndex(int index)
    {
        m_index = index;
    }

    public Attribute copy()
    {
        try
        {
            // The shallow copy keeps the index, and LiteType.put overwrites it for the copy it
            // stores.
            return (Attribute)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof Attribute))
            return false;
        Attribute that = (Attribute)other;
        // Identifier and index are left out, so the same attribute at another position or under
        // another id is equal.
        return m_name.equals(that.m_name) && m_dataType == that.m_dataType && m_repeating == that.m_repeating
            && m_length == that.m_length;
    }

    public int hashCode()
    {
        // Uses the name only, which stays consistent with equals because equal attributes share a
        // name.
        return m_name.hashCode();
    }

    public String toString()
    {
        // Name a, repeating, data type 2 and length 32 print a[]:2(32). A length of 0 drops the
        // bracket.
        return m_name + (m_repeating ? "[]" : "") + ":" + m_dataType + (m_length > 0 ? "(" + m_length + ")" : "");
    }
}

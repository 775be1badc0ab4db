package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.common.IDfAttr;

/**
 * One attribute of an object or of a query row, as the stand-in repository describes it.
 */
final class StandinAttr implements IDfAttr
{
    private final String m_name;
    private final int m_dataType;
    private final boolean m_repeating;
    private final int m_length;

    StandinAttr(String name, String datatype, boolean repeating, int length)
    {
        m_name = name;
        m_dataType = dataTypeOf(datatype);
        m_repeating = repeating;
        m_length = length;
    }

    /** The IDfAttr code of a stand-in datatype name (boolean, int, string, id, time, double). */
    static int dataTypeOf(String datatype)
    {
        // Names match exactly and with case, so "float" or "String" both give DM_UNDEFINED. A null
        // name throws NullPointerException from the string switch.
        switch (datatype)
        {
            case "boolean": return DM_BOOLEAN;
            case "int": return DM_INTEGER;
            case "string": return DM_STRING;
            case "id": return DM_ID;
            case "time": return DM_TIME;
            case "double": return DM_DOUBLE;
            default: return DM_UNDEFINED;
        }
    }

    public String getName()
    {
        return m_name;
    }

    public int getDataType()
    {
        return m_dataType;
    }

    public int getLength()
    {
        return m_length;
    }

    public boolean isRepeating()
    {
        return m_repeating;
    }

    public boolean isQualifiable()
    {
        throw new UnsupportedOperationException("IDfAttr.isQualifiable");
    }

    public String getId()
    {
        throw new UnsupportedOperationException("IDfAttr.getId");
    }

    /**
     * The declared length is returned whatever the value is, so this gives 0 for the attributes
     * built with length 0.
     */
    public int getAllowedLength(String value)
    {
        return m_length;
    }

    /**
     * Returns the name, so lists of attributes print as their names.
     */
    public String toString()
    {
        return m_name;
    }
}

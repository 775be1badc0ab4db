/*
 * Wraps an object id string and reads its parts. An id counts as real only when it is sixteen hex
 * digits of either case and not all zeros, and the type and docbase parts are cut from fixed
 * positions of such a string. Equality, hashing and ordering all ignore case, so ids that differ
 * only in letter case are interchangeable as map keys.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;

/**
 * Value implementation of IDfId. Any string is accepted; one that is not sixteen hex digits
 * stands for the null id in isNull and isObjectId.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfId implements IDfId, Serializable, Comparable<IDfId>
{
    public static final String DF_NULLID_STR = "0000000000000000";
    public static final IDfId DF_NULLID = new DfId(DF_NULLID_STR);

    private static final int ID_LENGTH = 16;

    private final String m_id;

    public DfId(String id)
    {
        // A null id becomes the all-zero string; surrounding whitespace is trimmed so padded ids
        // still pass the sixteen-character test.
        m_id = id == null ? DF_NULLID_STR : id.trim();
    }

    /**
     * True when the string is sixteen hex digits and not the null id.
     */
    public static boolean isObjectId(String id)
    {
        if (id == null || id.length() != ID_LENGTH)
            return false;
        for (int i = 0; i < ID_LENGTH; i++)
        {
            if (Character.digit(id.charAt(i), 16) < 0)
                return false;
        }
        return !DF_NULLID_STR.equals(id);
    }

    public String getId()
    {
        return m_id;
    }

    public String toString()
    {
        return m_id;
    }

    public boolean isNull()
    {
        return !isObjectId(m_id);
    }

    public boolean isObjectId()
    {
        return isObjectId(m_id);
    }

    public int getTypePart()
    {
        if (!isObjectId())
            return 0;
        // For example 0900000180000123 gives type part 9 from its first two digits, and
        // getNumericDocbaseId reads digits 2 to 7, 000001, as 1.
        return Integer.parseInt(m_id.substring(0, 2), 16);
    }

    private long getNumericDocbaseId()
    {
        if (!isObjectId())
            return 0;
        return Long.parseLong(m_id.substring(2, 8), 16);
    }

    public String getDocbaseId()
    {
        return Long.toString(getNumericDocbaseId());
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other instanceof IDfId)
            return m_id.equalsIgnoreCase(((IDfId)other).getId());
        return false;
    }

    public int hashCode()
    {
        return m_id.toLowerCase().hashCode();
    }

    public int compareTo(IDfId other)
    {
        return m_id.compareToIgnoreCase(other.getId());
    }
}

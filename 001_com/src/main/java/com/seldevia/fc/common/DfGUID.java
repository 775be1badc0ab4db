/*
 * Identifies something by a random UUID string fixed at construction; equality and hash code
 * depend on that string alone, and toString returns it in the standard 36-character hyphenated
 * form.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;
import java.util.UUID;

/**
 * A globally unique identifier, made at random.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public final class DfGUID implements Serializable
{
    private final String m_value;

    public DfGUID()
    {
        m_value = UUID.randomUUID().toString();
    }

    public String toString()
    {
        return m_value;
    }

    public boolean equals(Object other)
    {
        return other instanceof DfGUID && m_value.equals(((DfGUID)other).m_value);
    }

    public int hashCode()
    {
        return m_value.hashCode();
    }
}

/*
 * Shared style for Commons Lang ToStringBuilder output. It shows the short class name and the
 * identity hash code, separates fields with a comma and a space, and drops an m_ prefix from field
 * names, so m_errors prints as errors.
 */
package com.seldevia.fc.impl.util;

import org.apache.commons.lang.builder.StandardToStringStyle;

public class DfcToStringStyle extends StandardToStringStyle
{
    private DfcToStringStyle()
    {
        super();
        setUseIdentityHashCode(true);
        setUseShortClassName(true);
        setFieldSeparator(", ");
    }

    protected void appendFieldStart(StringBuffer buffer, String fieldName)
    {
        if (fieldName != null && fieldName.startsWith("m_"))
        {
            super.appendFieldStart(buffer, fieldName.substring(2));
        }
        else
        {
            super.appendFieldStart(buffer, fieldName);
        }
    }

    public static final DfcToStringStyle INSTANCE = new DfcToStringStyle();
}

package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttributeTimeUtils extends AttributeUtils {
    /**
     * Create a time attribute.
     *
     * @param name
     *            Name of the attribute.
     * @param value
     *            Value of the attribute.
     * @param dateFormat
     *            Date format, expected to be a SimpleDateFormat.
     * @return Attribute.
     */
    public static Attribute createAttribute(final String name, final Date value, final DateFormat dateFormat) {
        Attribute result = new Attribute();
        // The cast throws ClassCastException if the format is not a SimpleDateFormat; its pattern
        // is stored with the value.
        String pattern = ((SimpleDateFormat) dateFormat).toPattern();
        result.setType(DF_TIME);
        result.setFormat(pattern);
        result.setValue(dateFormat.format(value));
        // Epoch milliseconds are kept beside the formatted text, so the value survives a format
        // that drops fields.
        result.setTime(value.getTime());
        result.setName(name);
        return result;
    }

}

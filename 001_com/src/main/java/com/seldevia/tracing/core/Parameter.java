package com.seldevia.tracing.core;

/**
 * A traced method argument: either a ready-made text (the combined representation), or a value
 * with its short type name, printed raw when it is of a primitive type.
 */
public class Parameter
{
    /** An argument given by its text. */
    public Parameter(String combine)
    {
        // A text argument has no value and no type, and it is never primitive.
        m_combine = combine;
    }

    /**
     * An argument given by its value; wrapper values (Integer, Boolean, ...) count as primitive.
     */
    public Parameter(Object value)
    {
        m_value = value;
        // A null value leaves the type null and counts as not primitive.
        if (value != null)
        {
            Class type = value.getClass();
            m_type = type.getSimpleName();
            // && binds tighter than ||, so the java.lang test applies only to Number. Integer and
            // Double count as primitive; BigDecimal and AtomicInteger do not.
            m_primative = type == Boolean.class || type == Character.class || value instanceof Number
                && type.getName().startsWith("java.lang.");
        }
    }

    /** The text of the argument, or null when it is given by value. */
    public String getCombine()
    {
        return m_combine;
    }

    public Object getValue()
    {
        return m_value;
    }

    public boolean isPrimative()
    {
        return m_primative;
    }

    /** The short name of the value's class, for example "String". */
    public String getType()
    {
        return m_type;
    }

    private String m_combine;
    private Object m_value;
    private String m_type;
    private boolean m_primative;
}

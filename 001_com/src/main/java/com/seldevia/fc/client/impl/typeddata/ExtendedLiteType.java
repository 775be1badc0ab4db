/*
 * Lite type built from an original type's name and the type itself; equality and the cache stamp
 * come from the unextended type.
 */
package com.seldevia.fc.client.impl.typeddata;

/**
 * Define a type "extended" by a property associated with persistent objects of the type.
 */
public final class ExtendedLiteType extends LiteType
{
    public ExtendedLiteType()
    {
        super();
    }
    public ExtendedLiteType(ILiteType originalType)
    {
        super(originalType.getName(), originalType);
    }
    public ILiteType getUnextendedType()
    {
        // Asks the super type, so nested extensions resolve to what the innermost type reports.
        return getSuperType().getUnextendedType();
    }

    public boolean equals(Object other)
    {
        if (other instanceof ExtendedLiteType)
            return getUnextendedType().equals(((ILiteType)other).getUnextendedType());

        // Any value that is not an ExtendedLiteType falls back to LiteType equality.
        return super.equals(other);
    }

    public int getCacheVStamp()
    {
        return getUnextendedType().getCacheVStamp();
    }

    static final long serialVersionUID = -148508106547559774L;
}

/*
 * Builds a lite type from a raw type's name and the raw type itself, and keeps a separate original
 * aspect type alongside it.
 */
package com.seldevia.fc.client.impl.typeddata;

public final class AspectedLiteType extends LiteType
{
    private ILiteType m_originalAspectType;

    private static final long serialVersionUID = -7424248496913727545L;

    public AspectedLiteType()
    {
        super();
    }

    public AspectedLiteType(ILiteType rawType, ILiteType originalAspectType)
    {
        super(rawType.getName(), rawType);
        m_originalAspectType = originalAspectType;
        // Copies the raw type's stamps and version so this type reports the same version info as
        // the raw type.
        setVersionInfo(rawType.getVStamp(), rawType.getVersion(),
            rawType.getCacheVStamp());
    }

    public ILiteType getOriginalAspectLiteType()
    {
        return m_originalAspectType;
    }
}

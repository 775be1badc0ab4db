package com.seldevia.fc.client.content.internal;

/**
 * The kinds of content transfer server: the repository's own (ACS) and the branch office cache
 * (BOCS). Each has the code that it goes by in content URLs.
 */
public enum AcsServerType
{
    /**
     * These codes are the values used in content URLs and differ from the ordinals (0 and 1), so
     * they must not be renumbered.
     */
    ACS(1),
    BOCS(2);

    private final int m_urlServerType;

    private AcsServerType(int urlServerType)
    {
        m_urlServerType = urlServerType;
    }

    public int getUrlServerType()
    {
        return m_urlServerType;
    }
}

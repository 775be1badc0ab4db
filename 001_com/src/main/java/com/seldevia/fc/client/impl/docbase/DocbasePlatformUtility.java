/*
 * Maps the JVM's os.name property to an integer platform id, built as a family base plus a small
 * per-platform offset, and caches the result for the process.
 */
package com.seldevia.fc.client.impl.docbase;

public class DocbasePlatformUtility
{
    /**
     * Zero doubles as "not yet computed", so an unrecognised OS name is looked up again on every
     * call instead of being cached.
     */
    public static synchronized int getPlatformId()
    {
        if (s_platformId == 0)
            s_platformId = getPlatformId(System.getProperty("os.name"));
        return s_platformId;
    }

    /**
     * Tests case-sensitive prefixes in a fixed order. For example, "Linux" gives 0x2000 + 9 = 8201
     * and "Windows 11" gives 0x1000 + 3 = 4099; any other name gives 0.
     */
    public static int getPlatformId(String osName)
    {
        if (osName.startsWith("Windows")) return DM_PLAT_MS_WINDOWS;
        if (osName.startsWith("HP")) return DM_PLAT_HP_UX;
        if (osName.startsWith("SunOS")) return DM_PLAT_SUNOS;
        if (osName.startsWith("Solaris")) return DM_PLAT_SOLARIS;
        if (osName.startsWith("AIX")) return DM_PLAT_IBM_AIX;
        if (osName.startsWith("Linux")) return DM_PLAT_LINUX;
        if (osName.startsWith("Mac")) return DM_PLAT_MACINTOSH;
        return 0;
    }

    private static final int DM_PLAT_TYPE_WINDOWS = 0x1000;
    private static final int DM_PLAT_TYPE_UNIX = 0x2000;
    private static final int DM_PLAT_TYPE_MACINTOSH = 0x4000;
    private static final int DM_PLAT_RESERVED_1 = 0;
    private static final int DM_PLAT_RESERVED_2 = 1;
    private static final int DM_PLAT_MS_WINDOWS = DM_PLAT_TYPE_WINDOWS + 3;
    private static final int DM_PLAT_MACINTOSH = DM_PLAT_TYPE_MACINTOSH + 4;
    private static final int DM_PLAT_SUNOS = DM_PLAT_TYPE_UNIX + 5;
    private static final int DM_PLAT_SOLARIS = DM_PLAT_TYPE_UNIX + 6;
    private static final int DM_PLAT_HP_UX = DM_PLAT_TYPE_UNIX + 7;
    private static final int DM_PLAT_IBM_AIX = DM_PLAT_TYPE_UNIX + 8;
    private static final int DM_PLAT_LINUX = DM_PLAT_TYPE_UNIX + 9;

    private static int s_platformId;
}

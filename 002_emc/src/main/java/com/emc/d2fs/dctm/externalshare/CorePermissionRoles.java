/*
 * Maps the numeric permission levels exchanged with DCC to role names and back, from Limited at 0
 * up to Owner at 4.
 */
package com.emc.d2fs.dctm.externalshare;

public enum CorePermissionRoles {

    Limited(0), Viewer(1), Collaborator(2), Manager(3), Owner(4);

    private final int role;

    private CorePermissionRoles(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public static String getRoleStr(final int role) {
        for (CorePermissionRoles coreRole : CorePermissionRoles.values()) {
            if (coreRole.getRole() == role) {
                return coreRole.name();
            }
        }
        return null;
    }

    /**
     * Names match case-sensitively, and an unmatched or null name falls through to 0, the same
     * value Limited maps to; for example, "viewer" gives 0 while "Viewer" gives 1.
     */
    public static int getRoleInt(final String roleStr) {
        for (CorePermissionRoles coreRole : CorePermissionRoles.values()) {
            if (coreRole.name().equals(roleStr)) {
                return coreRole.getRole();
            }
        }
        // unknown role name
        return 0;
    }

}

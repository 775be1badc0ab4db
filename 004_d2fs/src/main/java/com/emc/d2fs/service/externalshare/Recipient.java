package com.emc.d2fs.service.externalshare;

/**
 * A recipient of a share: its role (as a name and as the share system's permission number) and
 * the state of its invitation.
 */
public class Recipient {

    protected String role;
    /**
     * The share system's number for the role. Nothing here keeps it in step with role, so set both
     * together.
     */
    protected int permission;
    protected String status;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

/*
 * Holds the outcome for one recipient of a share change as plain string fields, each written
 * through its own setter with no checks. Any field never set stays null, and the code does not tie
 * status, message and code to one another.
 */
package com.emc.d2fs.service.externalshare;

/**
 * The outcome of adding, updating or deleting one recipient of a share.
 */
public class RecipientUpdateStatus {

    protected String action;
    protected String identity;
    protected String role;
    protected String details;
    protected String status;
    protected String message;
    protected String code;

    /**
     * ADD, UPDATE or DELETE.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

}

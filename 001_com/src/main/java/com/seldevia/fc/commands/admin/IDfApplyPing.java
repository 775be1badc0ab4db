/*
 * Admin command whose only parameter is a boolean retry-on-timeout flag.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyPing extends IDfAdminCommand {
    public abstract void setRetryOnTimeout(boolean retryOnTimeout);
}

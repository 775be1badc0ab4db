/*
 * Admin command taking an option name string and a boolean value.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplySetOptions extends IDfAdminCommand {
    public abstract void setOption(String option);

    public abstract void setValue(boolean value);
}

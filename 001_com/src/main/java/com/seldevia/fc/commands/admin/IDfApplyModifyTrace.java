/*
 * Admin command taking a subsystem string and an int tracing level, alongside four named int
 * constants with the values 0 through 3.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyModifyTrace extends IDfAdminCommand {
    public static final int NONE = 0;
    public static final int DOCUMENTUM = 1;
    public static final int VERITY = 2;
    public static final int ALL = 3;

    public abstract void setSubsystem(String subsystem);

    public abstract void setTracingLevel(int tracingLevel);
}

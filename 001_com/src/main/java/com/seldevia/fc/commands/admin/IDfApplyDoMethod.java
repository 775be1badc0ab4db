/*
 * Admin command with eight setters: a method name, an argument string, an int timeout, and five
 * boolean flags for saving results and for how the method is launched, traced or run.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyDoMethod extends IDfAdminCommand {
    public abstract void setSaveResults(boolean saveResults);

    public abstract void setArguments(String arguments);

    public abstract void setTimeOut(int timeOut);

    public abstract void setMethod(String method);

    public abstract void setLaunchDirect(boolean launchDirect);

    public abstract void setLaunchAsync(boolean launchAsync);

    public abstract void setRunAsServer(boolean runAsServer);

    public abstract void setTraceLaunch(boolean traceLaunch);
}

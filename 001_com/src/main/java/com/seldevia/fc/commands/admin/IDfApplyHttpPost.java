/*
 * Admin command configured by an app server name, an argument string, an int save-response value,
 * an int timeout, and booleans for asynchronous launch and tracing.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyHttpPost extends IDfAdminCommand {
    public abstract void setAppServerName(String name);

    public abstract void setArguments(String arguments);

    public abstract void setSaveResponse(int saveResponse);

    public abstract void setTimeOut(int timeOut);

    public abstract void setLaunchAsync(boolean launchAsync);

    public abstract void setTraceLaunch(boolean traceLaunch);
}

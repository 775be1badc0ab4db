/*
 * Declares register, unregister and two registration queries, each answering with a boolean.
 */
package com.seldevia.fc.client.security.internal;

public interface IRegistrationMgr
{
    public boolean register();
    public boolean unRegister();
    public boolean isRegistered();
    public boolean isRegistrationRecord();
}

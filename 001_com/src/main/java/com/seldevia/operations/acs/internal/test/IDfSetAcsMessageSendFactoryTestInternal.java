/*
 * Getter and setter pair that lets test code read or replace the IAcsMessageSendFactory an
 * implementation holds.
 */
package com.seldevia.operations.acs.internal.test;

import com.seldevia.fc.client.acs.impl.dms.acs.IAcsMessageSendFactory;

public interface IDfSetAcsMessageSendFactoryTestInternal
{

    public abstract IAcsMessageSendFactory getAcsMessageSendFactory();

    public abstract void setAcsMessageSendFactory(IAcsMessageSendFactory iacsmessagesendfactory);
}

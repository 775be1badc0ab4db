/*
 * Gives access to the message object factory and the message sender together.
 */
package com.seldevia.fc.client.acs.impl.dms.dfdms;

public interface IDfDmsProxy 
{
    public IDfDmsMessageObjectFactory getObjectFactory();
    public IDfDmsMessageSender getMessageSender();
}

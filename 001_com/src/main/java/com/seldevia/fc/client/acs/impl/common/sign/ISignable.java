/*
 * Declares an object that supplies the text to be signed for a given URL command, accepts the
 * resulting signature, and exposes the object, docbase and server it belongs to.
 */
package com.seldevia.fc.client.acs.impl.common.sign;

import com.seldevia.fc.client.acs.internal.IDocbaseId;
import com.seldevia.fc.common.IDfId;

public interface ISignable
{
    public abstract void setSignature(String signature);
    public abstract String getSignableCommonText(String urlCommand);
    public abstract String getSignableAdditionalData(String urlCommand);
    public abstract String getSignableText(String urlCommand);
    public abstract String getHashCode();
    public abstract IDfId getObjectId();
    public abstract IDocbaseId getDocbaseId();
    public abstract String getServerName();    
}

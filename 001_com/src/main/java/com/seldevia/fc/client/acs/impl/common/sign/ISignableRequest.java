/*
 * Pairs the two signable parts of one request: its data and its resource.
 */
package com.seldevia.fc.client.acs.impl.common.sign;

public interface ISignableRequest 
{
    public abstract ISignable getData(); 
    public abstract ISignable getResource();
}

/*
 * Generated access-check proxies pass themselves to check before forwarding.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public interface IProxyAccessValidator
{
    public void check(Object source);
}

/*
 * A validator whose check accepts any source. A single shared instance is the default validator of
 * BaseProxyWithAccessCheck.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public class NullProxyAccessValidator implements IProxyAccessValidator
{
    public void check(Object source)
    {
    }

    public static NullProxyAccessValidator getInstance()
    {
        return s_instance;
    }

    private static NullProxyAccessValidator s_instance = new NullProxyAccessValidator();
}

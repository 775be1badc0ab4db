/*
 * File-like view of existence, name, full path and length; no method declares checked exceptions.
 */
package com.seldevia.fc.client.content.impl;

public interface ILocalContentFile
{
    public abstract boolean exists();

    public abstract String getName();

    public abstract String getFullPath();

    public abstract long length();
}

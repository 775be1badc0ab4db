/*
 * Locates saved content on disk: the main file path and its resource fork path.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

public interface ILocalFileInfo
{
    public String getPath();
    public String getResourceForkPath();
}

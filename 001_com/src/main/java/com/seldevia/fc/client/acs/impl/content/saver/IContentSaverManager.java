/*
 * Hands out a content saver for each content page, identified by content id, file name, type, page
 * number and modifier, and reports the local paths of the saved data.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

import com.seldevia.fc.client.content.impl.saver.IContentSaver;
import com.seldevia.fc.client.content.internal.IContentMoverData;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IContentSaverManager 
{
    public void setResourceForkMode(IContentMoverData.ResourceForkMode resourceForkMode);
    /**
     * Takes the resource fork mode as an int code instead of the enum.
     */
    public void setResourceForkMode(int resourceForkText);
    public IContentSaver getContentSaver(IDfId contentId, String fileName, String contentType, int pageId, String pageModifier);
    public ILocalFileInfo getLocalFileInfo() throws DfException;
}

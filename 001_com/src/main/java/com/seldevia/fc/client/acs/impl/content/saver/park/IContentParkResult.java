/*
 * Result of parking content: the saver manager that handled it and the local file information
 * produced.
 */
package com.seldevia.fc.client.acs.impl.content.saver.park;

import com.seldevia.fc.client.acs.impl.content.saver.IContentSaverManager;
import com.seldevia.fc.client.acs.impl.content.saver.ILocalFileInfo;

public interface IContentParkResult 
{
	IContentSaverManager getContentSaverManager();
	ILocalFileInfo getLocalFileInfo();
}

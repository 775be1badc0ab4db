/*
 * Describes the parts read back from a content transfer URL: command name, docbase id, server
 * name, protocol, and which of two server types it targets.
 */
package com.seldevia.fc.client.acs.impl.common.url;

import com.seldevia.fc.client.acs.internal.IDocbaseId;
import com.seldevia.fc.client.content.internal.AcsServerType;

public interface IDfAcsURLInfo
{
	/**
	 * Both constants come from AcsServerType when the interface is initialized.
	 */
	public static final int ACS_SERVER_TYPE = AcsServerType.ACS.getUrlServerType();
	public static final int BOCS_SERVER_TYPE = AcsServerType.BOCS.getUrlServerType();
	
	public abstract String getCommandName();
	public abstract IDocbaseId getDocbaseId();
	public abstract String getServerName();	
	public abstract boolean isAcs();
	public abstract boolean isBocs();
	public abstract String getProtocol();    	
}

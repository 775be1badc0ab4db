package com.emc.common.dctm.utils;

/**
 * Server-side helpers.
 */
public class DfServerUtil
{
	private DfServerUtil()
	{
	}

	/**
	 * Scope and server name to ask a login ticket with: a single-use ticket is valid on the
	 * server that issues it ("server", null for the session's server), another one on the whole
	 * repository ("docbase").
	 */
	public static String[] getLoginTicketScopeAndServerName(boolean singleUse)
	{
		// The server name is null in both cases.
		return singleUse ? new String[] { "server", null } : new String[] { "docbase", null };
	}
}

package com.emc.common.dctm.objects;

import java.util.ArrayList;
import java.util.List;

import com.seldevia.fc.client.IDfACL;

/**
 * Extended permits held as a bitmask (r_accessor_xpermit), read as their names.
 */
public class DfAclXPermit
{
	/** Bit of each extended permit, with its name. */
	private static final Object[][] XPERMITS = {
		{ 1, IDfACL.DF_XPERMIT_EXECUTE_PROC_STR },
		{ 2, IDfACL.DF_XPERMIT_CHANGE_LOCATION_STR },
		{ 65536, IDfACL.DF_XPERMIT_CHANGE_STATE_STR },
		{ 131072, IDfACL.DF_XPERMIT_CHANGE_PERMIT_STR },
		{ 262144, IDfACL.DF_XPERMIT_CHANGE_OWNER_STR },
		{ 524288, IDfACL.DF_XPERMIT_DELETE_OBJECT_STR },
		{ 1048576, IDfACL.DF_XPERMIT_CHANGE_FOLDER_LINKS_STR } };

	/**
	 * Bitmask as given; bits that match no entry of XPERMITS are kept but never named.
	 */
	private final int m_xpermit;

	public DfAclXPermit(int xpermit)
	{
		// No check of the value: zero or unknown bits are accepted and simply yield fewer names.
		m_xpermit = xpermit;
	}

	/** Names of the extended permits held, joined by commas. */
	public String getNames()
	{
		// Reads the bitmask given at construction, so the result is the same on every call.
		return getNames(m_xpermit);
	}

	/** Names of the extended permits set in the bitmask, joined by commas. */
	public static String getNames(int xpermit)
	{
		// Names are added in table order, which is ascending bit order, whatever order the bits
		// were set in.
		List<String> names = new ArrayList<String>();
		// Each set bit is tested on its own, so several permits can show at once.
		for (Object[] entry : XPERMITS)
		{
			// The Integer in the table is unboxed before the AND. For example, 131073 is 131072 +
			// 1, which matches the execute-procedure entry and then the change-permit entry.
			if ((xpermit & (Integer) entry[0]) != 0)
				names.add((String) entry[1]);
		}
		// Joined with no spaces. A mask with no known bit, zero included, gives the empty string
		// rather than null.
		return String.join(",", names);
	}
}

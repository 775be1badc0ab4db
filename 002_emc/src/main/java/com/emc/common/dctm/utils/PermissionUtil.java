package com.emc.common.dctm.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.emc.d2fs.dctm.servlets.upload.BasicPermission;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Grants permissions on objects.
 */
public class PermissionUtil
{
	private PermissionUtil()
	{
	}

	/**
	 * Grants on the object each permission of the list and saves it. Each entry names the
	 * accessor ("accessor"), its basic permission ("basic-permission": None, Browse, Read, Relate,
	 * Version, Write, Delete) and its extended permissions ("extend-permissions", names joined by
	 * commas).
	 */
	public static void updateDocumentPermission(IDfSysObject sysObject, JSONArray permissions) throws DfException
	{
		for (int i = 0; i < permissions.length(); i++)
		{
			JSONObject permission = permissions.getJSONObject(i);
			String accessor = permission.getString("accessor");
			// The name must match a constant exactly; any other name throws
			// IllegalArgumentException.
			int basic = BasicPermission.valueOf(permission.getString("basic-permission")).getBasic();
			String extended = permission.optString("extend-permissions", null);
			// An empty extended permission text is passed as null.
			sysObject.grant(accessor, basic, extended == null || extended.isEmpty() ? null : extended);
		}
		// Saved once after every grant; an entry that fails stops the loop before the save.
		sysObject.save();
	}
}

/*
 * Tells whether an object is shared for publishing or for collaboration by looking for a
 * d2c_share_info object that names it with that share type.
 */
package com.emc.common.dctm.objects;

import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Sharing of objects for publishing or for collaboration, recorded as d2c_share_info objects
 * (shared_object_id, share_type).
 */
public class DfShareInfo
{
	private static final String TYPE_NAME = "d2c_share_info";
	private static final String PUBLISHING = "publishing";
	private static final String COLLABORATION = "collaboration";

	private DfShareInfo()
	{
	}

	/** True when the repository has the share information type. */
	public static boolean isInstalled(IDfSession session) throws DfException
	{
		// Only checks that the type exists; isPublished and isCollaborated run their query without
		// this check.
		return session.getType(TYPE_NAME) != null;
	}

	private static boolean isShared(IDfSession session, IDfId objectId, String shareType) throws DfException
	{
		C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
		// For isPublished, the qualification asks for share_type publishing and the object's id;
		// any one matching object makes the result true.
		return session.getObjectByQualification(dqlManager.getShareInfo(objectId, shareType)) != null;
	}

	public static boolean isPublished(IDfSession session, IDfId objectId) throws DfException
	{
		return isShared(session, objectId, PUBLISHING);
	}

	public static boolean isCollaborated(IDfSession session, IDfId objectId) throws DfException
	{
		return isShared(session, objectId, COLLABORATION);
	}
}

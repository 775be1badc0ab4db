package com.emc.common.dctm.objects;

import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The user's subscriptions (favorites): relations dm_subscription from the object to the user.
 */
public class DfSubscriptionEx
{
	private static final String RELATION_NAME = "dm_subscription";

	private DfSubscriptionEx()
	{
	}

	private static C6DqlManager getDqlManager()
	{
		return (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
	}

	/** True when the repository has the subscription relation type. */
	public static boolean isInstalled(IDfSession session) throws DfException
	{
		// The check is by relation type name only.
		return session.getObjectByQualification(getDqlManager().getRelationType(RELATION_NAME)) != null;
	}

	private static IDfPersistentObject getSubscription(IDfSession session, IDfId objectId) throws DfException
	{
		// getUser(null) is the session's user.
		IDfId userId = session.getUser(null).getObjectId();
		// Parent is the object and child is the user, as subscribe creates it.
		return session.getObjectByQualification(getDqlManager().getRelation(RELATION_NAME, objectId, userId));
	}

	/** True when the session's user subscribed to the object. */
	public static boolean isSubscribe(IDfSession session, IDfId objectId) throws DfException
	{
		return getSubscription(session, objectId) != null;
	}

	/** Subscribes the session's user to the object, once. */
	public static void subscribe(IDfSysObject sysObject) throws DfException
	{
		IDfSession session = sysObject.getSession();
		// Checked first, so repeated calls create no second relation.
		if (!isSubscribe(session, sysObject.getObjectId()))
		{
			IDfPersistentObject relation = session.newObject("dm_relation");
			relation.setString("relation_name", RELATION_NAME);
			relation.setId("parent_id", sysObject.getObjectId());
			relation.setId("child_id", session.getUser(null).getObjectId());
			relation.save();
		}
	}

	/** Ends the subscription of the session's user to the object. */
	public static void unsubscribe(IDfSysObject sysObject) throws DfException
	{
		IDfPersistentObject relation = getSubscription(sysObject.getSession(), sysObject.getObjectId());
		// Only the relation found is destroyed. Without one, nothing happens.
		if (relation != null)
			relation.destroy();
	}
}

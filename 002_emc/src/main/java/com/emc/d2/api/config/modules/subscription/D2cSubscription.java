package com.emc.d2.api.config.modules.subscription;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * Subscriptions of users to the events of subscription configurations, on an object or on the
 * whole repository: d2c_subscription objects (user_name, config_name, subscribed_id, the null id
 * for a subscription without object).
 */
public class D2cSubscription
{
	public static final String TYPE_NAME = "d2c_subscription";

	private D2cSubscription()
	{
	}

	/** Ids and configuration names of the user's subscriptions on the object (without object when null). */
	private static List<String[]> find(IDfSession session, String userName, IDfId objectId) throws DfException
	{
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		IDfQuery query = new DfQuery();
		// The user name is quote-escaped for the DQL; a subscription without object is stored and
		// looked up under the null id.
		query.setDQL(dqlManager.getSubscriptions(StringUtil.escapeQuote(userName), (objectId == null ? DfId.DF_NULLID : objectId).getId()));
		List<String[]> result = new ArrayList<String[]>();
		// Read query; the collection is closed in finally even when reading a row fails.
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(new String[] { col.getString("r_object_id"), col.getString("config_name") });
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/** The configurations that the user subscribed to on the object; with global, those without object too. */
	public static D2cSubscriptionList getSubscriptionList(IDfSession session, String userName, IDfPersistentObject object, boolean global)
		throws DfException
	{
		D2cSubscriptionList result = new D2cSubscriptionList();
		if (object != null)
		{
			for (String[] subscription : find(session, userName, object.getObjectId()))
				result.add(subscription[1]);
		}
		// Without an object the subscriptions without object are always listed, since there is
		// nothing else to list.
		if (global || object == null)
		{
			for (String[] subscription : find(session, userName, null))
				result.add(subscription[1]);
		}
		return result;
	}

	private static void subscribe(String configName, IDfSession session, IDfId objectId) throws DfException
	{
		// Subscriptions always belong to the session's login user.
		String userName = session.getLoginUserName();
		// Returns early when the user already has this configuration on the same target, so a
		// repeated call makes no second object.
		for (String[] subscription : find(session, userName, objectId))
		{
			if (subscription[1].equals(configName))
				return;
		}
		IDfPersistentObject subscription = session.newObject(TYPE_NAME);
		subscription.setString("user_name", userName);
		subscription.setString("config_name", configName);
		// A null object becomes the null id, the marker of a subscription on the whole repository.
		subscription.setId("subscribed_id", objectId == null ? DfId.DF_NULLID : objectId);
		subscription.save();
	}

	private static void unsubscribe(String configName, IDfSession session, IDfId objectId) throws DfException
	{
		for (String[] subscription : find(session, session.getLoginUserName(), objectId))
		{
			// A null configuration name destroys every subscription of the user on the target.
			if (configName == null || subscription[1].equals(configName))
				session.getObject(new DfId(subscription[0])).destroy();
		}
	}

	/** Subscribes the session's user to the configuration's events on the object. */
	public static void subscribe(String configName, IDfPersistentObject object) throws DfException
	{
		subscribe(configName, object.getSession(), object.getObjectId());
	}

	/** Subscribes the session's user to the configuration's events on the whole repository. */
	public static void subscribe(String configName, IDfSession session) throws DfException
	{
		subscribe(configName, session, null);
	}

	public static void unsubscribe(String configName, IDfPersistentObject object) throws DfException
	{
		unsubscribe(configName, object.getSession(), object.getObjectId());
	}

	public static void unsubscribe(String configName, IDfSession session) throws DfException
	{
		unsubscribe(configName, session, null);
	}

	/** Ends every subscription of the session's user on the object. */
	public static void unsubscribeAll(IDfPersistentObject object) throws DfException
	{
		unsubscribe(null, object.getSession(), object.getObjectId());
	}

	/** Ends every subscription of the session's user without object. */
	public static void unsubscribeAll(IDfSession session) throws DfException
	{
		unsubscribe(null, session, null);
	}
}

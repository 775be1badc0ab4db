package com.emc.d2.api.d2link;

import java.util.HashMap;
import java.util.Map;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The d2_link_checkout type: the PDF file of a document (checkout_id) checked out by a user
 * (user_name) on a machine (machine_name) to edit its links.
 */
public class D2LinkCheckout extends D2Config implements ID2LinkCheckout
{
	public static final String TYPE_NAME = "d2_link_checkout";

	/**
	 * Reads every link checkout of the repository.
	 */
	private static final String ALL_CHECKOUTS = "select checkout_id, user_name from d2_link_checkout";

	/** The checkout of the object's PDF file, or null. */
	public static ID2LinkCheckout getCheckout(IDfSession session, IDfId objectId) throws DfException
	{
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		// When no checkout matches, getObjectByQualification gives null, and so does this method.
		IDfPersistentObject object = session.getObjectByQualification(dqlManager.getLinkCheckout(objectId.getId()));
		return asConfig(ID2LinkCheckout.class, D2LinkCheckout.class, object);
	}

	public static boolean isCheckout(IDfSession session, IDfId objectId) throws DfException
	{
		return getCheckout(session, objectId) != null;
	}

	/** True when the session's user holds the checkout of the object's PDF file. */
	public static boolean isCheckoutByUser(IDfSession session, IDfId objectId) throws DfException
	{
		ID2LinkCheckout checkout = getCheckout(session, objectId);
		// The holder is matched to the login name exactly as stored.
		return checkout != null && session.getLoginUserName().equals(checkout.getString("user_name"));
	}

	/** Checks out the object's PDF file for the session's user; false when another user holds it. */
	public static boolean checkoutByUser(IDfSession session, IDfId objectId, String machineName) throws DfException
	{
		ID2LinkCheckout checkout = getCheckout(session, objectId);
		if (checkout != null)
			return session.getLoginUserName().equals(checkout.getString("user_name"));
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		checkout = asConfig(ID2LinkCheckout.class, D2LinkCheckout.class, object);
		checkout.setId("checkout_id", objectId);
		checkout.setString("user_name", session.getLoginUserName());
		checkout.setString("machine_name", machineName);
		// The checkout exists only once saved; from then on every other user gets false.
		checkout.save();
		return true;
	}

	/** The user holding each checked out PDF file, by object id. */
	public static Map<IDfId, String> getCheckoutDocument(IDfSession session) throws DfException
	{
		Map<IDfId, String> result = new HashMap<IDfId, String>();
		IDfQuery query = new DfQuery();
		query.setDQL(ALL_CHECKOUTS);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.put(col.getId("checkout_id"), col.getString("user_name"));
		}
		finally
		{
			// Closed in finally also when reading throws.
			col.close();
		}
		return result;
	}
}

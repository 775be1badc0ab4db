package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Counts the objects, in any version, that the session's user has checked out: the objects of
 * the checkout node.
 */
public final class GetNumberOfCheckoutDocument {

	/**
	 * (all) counts every version and not only the current ones; USER is the session's user as the
	 * repository sees it.
	 */
	private static final String DQL_COUNT = "select count(r_object_id) as checkout_count from dm_sysobject(all) where r_lock_owner = USER";

	public int process(D2fsContext context) throws Exception {
		IDfQuery query = new DfQuery();
		query.setDQL(DQL_COUNT);
		IDfCollection col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
		try {
			// Zero when the query returns no row.
			return col.next() ? col.getInt("checkout_count") : 0;
		} finally {
			col.close();
		}
	}
}

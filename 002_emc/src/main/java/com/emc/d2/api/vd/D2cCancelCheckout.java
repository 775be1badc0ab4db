/*
 * Keeps repository records of which components were checked out together with a virtual document.
 * update makes a new d2c_cancel_checkout record holding the document's chronicle id and every
 * component id returned by the D2DqlManager components query. destroy looks up all records for the
 * same chronicle id and destroys each one. Both read their ids through getIds.
 */
package com.emc.d2.api.vd;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * {@link ID2cCancelCheckout} kept as d2c_cancel_checkout objects: the virtual document's chronicle
 * id (vd_chronicle_id) and the components that were checked out with it (component_ids).
 */
public class D2cCancelCheckout implements ID2cCancelCheckout
{
	public static final String TYPE_NAME = "d2c_cancel_checkout";

	private final IDfSysObject m_object;

	public D2cCancelCheckout(IDfSysObject object)
	{
		m_object = object;
	}

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/**
	 * Collects one id column from every row. The collection is closed in finally, so it is
	 * released even when a read fails.
	 */
	private static List<IDfId> getIds(IDfSession session, String dql, String colName) throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(col.getId(colName));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/**
	 * Each call saves a fresh record and never updates an earlier one, so several calls leave
	 * several records for one document.
	 */
	public void update(IDfSession session) throws DfException
	{
		IDfPersistentObject record = session.newObject(TYPE_NAME);
		record.setId("vd_chronicle_id", m_object.getChronicleId());
		for (IDfId componentId : getIds(session, getDqlManager().getComponents(m_object.getObjectId().getId()), "component_id"))
			record.appendId("component_ids", componentId);
		record.save();
	}

	public void destroy() throws DfException
	{
		IDfSession session = m_object.getSession();
		// Records are matched by the chronicle id that update stored, not by this object's own id.
		for (IDfId id : getIds(session, getDqlManager().getCancelCheckouts(m_object.getChronicleId().getId()), "r_object_id"))
			session.getObject(id).destroy();
	}
}

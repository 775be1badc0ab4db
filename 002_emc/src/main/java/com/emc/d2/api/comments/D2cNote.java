/*
 * Finds, creates and reads document annotations, stored as d2c_note objects. Each note points to
 * its document through note_parent_id and to its user through owner_name. Lookups run the DQL
 * built by D2DqlManager.getNotes and wrap each object found as an ID2cNote through asConfig.
 */
package com.emc.d2.api.comments;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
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
 * The d2c_note type: the annotations of a user (owner_name) on a document (note_parent_id).
 */
public class D2cNote extends D2Config implements ID2cNote
{
	public static final String TYPE_NAME = "d2c_note";

	private static ID2cNote asNote(IDfPersistentObject object)
	{
		return asConfig(ID2cNote.class, D2cNote.class, object);
	}

	/**
	 * Ids of the notes matching the document and the owner name, as the query returns them. The
	 * owner name is placed into the DQL as given.
	 */
	private static List<IDfId> findNotes(IDfSysObject document, String ownerName) throws DfException
	{
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		IDfQuery query = new DfQuery();
		query.setDQL(dqlManager.getNotes(document.getObjectId().getId(), ownerName));
		List<IDfId> result = new ArrayList<IDfId>();
		IDfCollection col = query.execute(document.getSession(), IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(col.getId("r_object_id"));
		}
		finally
		{
			// Closed in finally, so the collection is released even when reading a row fails.
			col.close();
		}
		return result;
	}

	/** The annotation of the user (the session's user when null) on the document, or null. */
	public static ID2cNote getNote(IDfSysObject document, String userName) throws DfException
	{
		String owner = userName != null ? userName : document.getSession().getLoginUserName();
		// Quotes in the user name are escaped before it goes into the DQL. When several notes
		// match, the first id returned is used.
		List<IDfId> ids = findNotes(document, StringUtil.escapeQuote(owner));
		return ids.isEmpty() ? null : asNote(document.getSession().getObject(ids.get(0)));
	}

	/** The annotations of every user on the document. */
	public static List<IDfSysObject> getNotes(IDfSysObject document) throws DfException
	{
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		// Here the owner argument is "%" rather than a user name.
		for (IDfId id : findNotes(document, "%"))
			result.add(asNote(document.getSession().getObject(id)));
		return result;
	}

	/** A new annotation of the session's user on the document, saved, filed with the document. */
	public static ID2cNote newObject(IDfSession session, IDfSysObject document) throws DfException
	{
		// The note takes the document's name. It is linked to the document's first folder only
		// when the document has one, and it is saved before being returned.
		IDfSysObject note = (IDfSysObject) session.newObject(TYPE_NAME);
		note.setObjectName(document.getObjectName());
		note.setId("note_parent_id", document.getObjectId());
		note.setString("owner_name", session.getLoginUserName());
		if (document.getFolderIdCount() > 0)
			note.link(document.getFolderId(0).getId());
		note.save();
		return asNote(note);
	}

	public IDfSysObject getNoteParent() throws DfException
	{
		// Loads the document whose id newObject stored in note_parent_id.
		return (IDfSysObject) getSession().getObject(getId("note_parent_id"));
	}
}

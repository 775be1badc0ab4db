package com.emc.d2.api.config.search;

import java.util.List;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A search given as DQL (d2c_query_dql, its query in "dql"); the repository binds this class to
 * the type. Finds and saves the searches given as DQL that the users saved.
 */
public class D2cQueryDql extends D2cQuery implements ID2cQueryDql
{
	public static final String TYPE_NAME = "d2c_query_dql";

	public D2cQueryDql()
	{
	}

	public String getDql() throws DfException
	{
		return getString("dql");
	}

	public void setCustomColNames(List<String> colNames) throws DfException
	{
		setColNames(colNames);
	}

	/** The search of the name that the session's user owns, when his newest one of the name is a DQL search. */
	public static ID2cQueryDql getInstanceByNameAndUser(IDfSession session, String name) throws DfException
	{
		IDfPersistentObject query = findUserQuery(session, name);
		// A search of the name that is of another type, such as a form search, counts as not
		// found, so the cast below cannot fail.
		if (query == null || !TYPE_NAME.equals(query.getType().getName()))
			throw new C6ObjectNotFoundByNameException(session, TYPE_NAME, name);
		return (ID2cQueryDql) query;
	}

	/**
	 * Saves the DQL as a search of the session's user: under the name, or as the user's last
	 * search ("lastSearch") when the name is empty; an existing search of that name is replaced when
	 * asked. The search goes into the category when one is given. The id of the search.
	 */
	public static IDfId saveD2QuerySearch(IDfSession session, String name, IDfId categoryId, String dql, boolean overwrite, boolean isLastSearch,
		boolean isPublic, boolean isAsynchronous) throws DfException
	{
		// A null or empty name saves as "lastSearch".
		return save(session, StringUtil.isNullOrEmpty(name) ? "lastSearch" : name, categoryId, dql, overwrite, isLastSearch, isPublic);
	}

	/** As {@link #saveD2QuerySearch}, under the user's temporary search ("tempSearch") when the name is empty. */
	public static IDfId saveTempD2QuerySearch(IDfSession session, String name, IDfId categoryId, String dql, boolean overwrite, boolean isLastSearch,
		boolean isPublic, boolean isAsynchronous) throws DfException
	{
		return save(session, StringUtil.isNullOrEmpty(name) ? "tempSearch" : name, categoryId, dql, overwrite, isLastSearch, isPublic);
	}

	private static IDfId save(IDfSession session, String name, IDfId categoryId, String dql, boolean overwrite, boolean isLastSearch, boolean isPublic)
		throws DfException
	{
		// Without overwrite a new object is always made, so two searches of one name can exist;
		// with overwrite a found search keeps its name and category and only the query and flags
		// are rewritten.
		IDfPersistentObject query = overwrite ? findUserQuery(session, name, TYPE_NAME) : null;
		if (query == null)
		{
			query = session.newObject(TYPE_NAME);
			query.setString("object_name", name);
			// Linked only when the search is created; a null id or a null-valued one leaves it
			// unlinked.
			if (categoryId != null && !categoryId.isNull())
				((IDfSysObject) query).link(categoryId.getId());
		}
		query.setString("dql", dql);
		query.setBoolean("is_last_search", isLastSearch);
		query.setBoolean("is_public", isPublic);
		// Nothing reaches the repository before save; the id returned is that of the saved object.
		query.save();
		return query.getObjectId();
	}
}

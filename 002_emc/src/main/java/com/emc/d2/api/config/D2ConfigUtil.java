package com.emc.d2.api.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * Reads the D2 configuration objects of the repository: each configuration is an object of its
 * type (d2_checkin_config, ...) found by its name, whose settings are its attributes and whose
 * labels are the aligned repeating attributes label_locale and label_text.
 */
public final class D2ConfigUtil
{
	private D2ConfigUtil()
	{
	}

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/** The configuration of the type that has the name. */
	public static IDfPersistentObject getConfig(IDfSession session, String typeName, String name) throws DfException
	{
		// The name is quote-escaped before entering the DQL. No match throws rather than returning
		// null.
		IDfPersistentObject config = session.getObjectByQualification(getDqlManager().getObjectByName(typeName, StringUtil.escapeQuote(name)));
		if (config == null)
			throw new C6ObjectNotFoundByNameException(session, typeName, name);
		return config;
	}

	/** Names of the configurations of the type. */
	public static List<String> getConfigNames(IDfSession session, String typeName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getObjectNames(typeName));
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(col.getString("object_name"));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/** The label of the configuration in the language, else its first label, else its name. */
	public static String getLabel(IDfTypedObject config, String language) throws DfException
	{
		// findString gives -1 for an unlisted language. For example, locales {en, fr} with texts
		// {Check-in, Archivage} give "Archivage" for "fr" and "Check-in" for "de".
		int index = config.hasAttr("label_locale") ? config.findString("label_locale", language) : -1;
		if (index >= 0)
			return config.getRepeatingString("label_text", index);
		if (config.hasAttr("label_text") && config.getValueCount("label_text") > 0)
			return config.getRepeatingString("label_text", 0);
		return config.getString("object_name");
	}

	public static String getLabel(IDfTypedObject config, Locale locale) throws DfException
	{
		// Only the language counts: Locale.FRANCE gives "fr".
		return getLabel(config, locale.getLanguage());
	}

	/** The values of a repeating attribute. */
	public static List<String> getValues(IDfTypedObject config, String attrName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		int count = config.getValueCount(attrName);
		for (int i = 0; i < count; i++)
			result.add(config.getRepeatingString(attrName, i));
		return result;
	}

	/** True when the configuration serves the user: its accessor_names (users or groups) name the user, or are empty. */
	public static boolean isForUser(IDfTypedObject config, IDfUser user) throws DfException
	{
		List<String> accessors = getValues(config, "accessor_names");
		// An empty accessor list means everybody. A direct user-name match skips the group
		// lookups.
		if (accessors.isEmpty() || accessors.contains(user.getUserName()))
			return true;
		for (String accessor : accessors)
		{
			// Each accessor is expanded on its own, one lookup per accessor, stopping at the first
			// one that holds the user.
			if (DfUserUtil.computeUserNamesInGroups(user.getSession(), java.util.Collections.singletonList(accessor)).contains(user.getUserName()))
				return true;
		}
		return false;
	}

	/** Names of the configurations of the type that serve the user. */
	public static List<String> getConfigNamesForUser(IDfSession session, String typeName, IDfUser user) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (String name : getConfigNames(session, typeName))
		{
			// Each configuration is loaded again by name, one query per name. A configuration
			// deleted in between throws C6ObjectNotFoundByNameException.
			if (isForUser(getConfig(session, typeName, name), user))
				result.add(name);
		}
		return result;
	}
}

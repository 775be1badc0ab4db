package com.emc.d2.api.config.documentset;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Switch of the document sets of one type of configuration (d2_documentset_switch, named as the
 * configuration type): aligned repeating documentset_names, documentset_conditions (DQL
 * conditions, empty for all) and documentset_config_names (the names of the configurations of
 * the set, joined by commas), and default_config_names for when no set applies.
 */
public class D2DocumentSetSwitch extends D2Config implements ID2DocumentSetSwitch
{
	public static final String TYPE_NAME = "d2_documentset_switch";

	/** The switch of the configuration type; null when there is none and it is not required. */
	public static ID2DocumentSetSwitch getInstanceByName(IDfSession session, String configType, boolean required) throws DfException
	{
		try
		{
			// The switch object is named after the configuration type it serves.
			IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configType);
		return asConfig(ID2DocumentSetSwitch.class, D2DocumentSetSwitch.class, object);
		}
		catch (C6ObjectNotFoundByNameException e)
		{
			// Only a lookup that finds no switch becomes null; any other DfException still
			// propagates.
			if (required)
				throw e;
			return null;
		}
	}

	public List<String> getDefaultConfigNames() throws DfException
	{
		return D2ConfigUtil.getValues(this, "default_config_names");
	}

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/** Index of the first document set whose condition the object meets, or -1. */
	private int findDocumentSet(IDfPersistentObject object) throws DfException
	{
		// The count of documentset_names bounds the loop, and the conditions are read at the same
		// index, so the repeating values must stay aligned.
		int count = getValueCount("documentset_names");
		for (int i = 0; i < count; i++)
		{
			String condition = getRepeatingString("documentset_conditions", i);
			// An empty condition matches any object, so no set after it is ever reached.
			if (StringUtil.isNullOrEmpty(condition))
				return i;
			// Dollar items of the condition are resolved against the object before the DQL is
			// built; a non-null result means the object meets the condition.
			String qualification = getDqlManager().getObjectIfCondition(object.getObjectId().getId(), D2DollarReplace.getStringForDql(condition, object));
			if (getSession().getObjectByQualification(qualification) != null)
				return i;
		}
		return -1;
	}

	/** Name of the first document set that applies to the object, or null. */
	public String findValidDocumentSetName(IDfPersistentObject object, String configType, String applicationName) throws DfException
	{
		int index = findDocumentSet(object);
		// The set's name is taken at the same index as its condition.
		return index < 0 ? null : getRepeatingString("documentset_names", index);
	}

	/** The configurations of the first document set of the switch whose condition the user meets, else its default ones. */
	static List<String> getConfigNamesForUser(ID2DocumentSetSwitch documentSetSwitch, IDfSession session, String userName) throws DfException
	{
		// Sets are tried in order and the first match wins, as for objects.
		int count = documentSetSwitch.getValueCount("documentset_names");
		for (int i = 0; i < count; i++)
		{
			String condition = documentSetSwitch.getRepeatingString("documentset_conditions", i);
			// The user name is quote-escaped before it goes into the DQL; an empty condition
			// matches every user.
			if (StringUtil.isNullOrEmpty(condition)
				|| session.getObjectByQualification(getDqlManager().getUserIfCondition(StringUtil.escapeQuote(userName), condition)) != null)
				return new ArrayList<String>(StringUtil.split(documentSetSwitch.getRepeatingString("documentset_config_names", i), ','));
		}
		// Used when no set matches, which includes a switch with no sets.
		return documentSetSwitch.getDefaultConfigNames();
	}
}

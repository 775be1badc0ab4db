package com.emc.d2.api.config.create;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Creation profile (d2_create_config). A profile serves the users and groups of accessor_names and the
 * modes of modes (empty: all); with location_ids, only creations in those folders. Its kinds of
 * documents are the d2_create_value_config objects of create_value_ids.
 */
public class D2CreateConfig extends D2Config implements ID2CreateConfig
{
	public static final String TYPE_NAME = "d2_create_config";

	/** The configuration of the name. */
	public static ID2CreateConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2CreateConfig.class, D2CreateConfig.class, object);
	}

	public String getLabelValue(Locale locale) throws DfException
	{
		return D2ConfigUtil.getLabel(this, locale);
	}

	public String getLabelValue(String language) throws DfException
	{
		return D2ConfigUtil.getLabel(this, language);
	}

	public int getDictionaryCount() throws DfException
	{
		// Counts dictionary_names. getAttrName reads attr_names at the same indexes.
		return getValueCount("dictionary_names");
	}

	public String getDictionaryName(int index) throws DfException
	{
		return getRepeatingString("dictionary_names", index);
	}

	public String getAttrName(int index) throws DfException
	{
		return getRepeatingString("attr_names", index);
	}

	/** The kinds of documents of the profile (create_value_ids). */
	public Set<ID2CreateValueConfig> getValues() throws DfException
	{
		// Fetches the profile again by its id and reads create_value_ids from that object.
		return D2CreateConfig.getValues(getSession(), getObjectId());
	}

	public boolean isSkipEditContent() throws DfException
	{
		return getBoolean("skip_edit_content");
	}

	public boolean isInheritanceHidden() throws DfException
	{
		return getBoolean("inheritance_hidden");
	}

	public boolean isInheritanceProperties() throws DfException
	{
		return getBoolean("inheritance_properties");
	}

	public boolean isInheritanceContent() throws DfException
	{
		return getBoolean("inheritance_content");
	}

	public boolean isInheritanceVd() throws DfException
	{
		return getBoolean("inheritance_vd");
	}

	public boolean isBlockInheritanceModification() throws DfException
	{
		return getBoolean("block_inheritance_modification");
	}

	/** Id and name of a creation profile. */
	public static class D2CreateConfigInfo
	{
		private final IDfId m_id;
		private final String m_name;

		public D2CreateConfigInfo(IDfId id, String name)
		{
			m_id = id;
			m_name = name;
		}

		public IDfId getId()
		{
			return m_id;
		}

		public String getName()
		{
			return m_name;
		}

		@Override
		public String toString()
		{
			return m_name;
		}
	}

	/** True when the profile serves the session's user in the mode, for a creation in one of the folders given. */
	public static boolean isValidFor(IDfSession session, IDfTypedObject config, String mode, List<?> locationIds) throws DfException
	{
		// The location check runs only when user and mode pass.
		return isValid(session, config, mode) && isValidLocation(config, locationIds);
	}

	/** True when the profile serves the session's user in the mode. */
	private static boolean isValid(IDfSession session, IDfTypedObject config, String mode) throws DfException
	{
		List<String> modes = D2ConfigUtil.getValues(config, "modes");
		// A null mode, or a profile with no modes, passes any mode. Otherwise the mode must be
		// listed.
		if (mode != null && !modes.isEmpty() && !modes.contains(mode))
			return false;
		List<String> accessors = D2ConfigUtil.getValues(config, "accessor_names");
		// A profile with no accessors serves every user.
		if (accessors.isEmpty())
			return true;
		IDfUser user = session.getUser(null);
		// A direct name match avoids expanding any group.
		if (accessors.contains(user.getUserName()))
			return true;
		for (String accessor : accessors)
		{
			// Each accessor is expanded on its own, and the loop stops at the first one whose
			// members include the user.
			if (DfUserUtil.computeUserNamesInGroups(session, java.util.Collections.singletonList(accessor)).contains(user.getUserName()))
				return true;
		}
		return false;
	}

	/** True when the profile has no locations or one of its locations is among the ids given. */
	private static boolean isValidLocation(IDfTypedObject config, List<?> locationIds) throws DfException
	{
		List<String> locations = D2ConfigUtil.getValues(config, "location_ids");
		// A profile without locations, or a null list of ids, accepts any folder. An empty,
		// non-null list against a profile with locations gives false.
		if (locations.isEmpty() || locationIds == null)
			return true;
		for (Object locationId : locationIds)
		{
			// Ids are compared through toString() with the stored location strings.
			if (locations.contains(locationId.toString()))
				return true;
		}
		return false;
	}

	/** Names of the profiles that serve the session's user in the mode. */
	public static List<String> findValidConfigNames(IDfSession session, String mode) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (ID2CreateConfig config : findValidConfigs(session, mode))
			result.add(config.getObjectName());
		return result;
	}

	public static List<ID2CreateConfig> findValidConfigs(IDfSession session, String mode) throws DfException
	{
		// Null locations: the folder is not checked.
		return findValidConfigs(session, mode, null);
	}

	/** The profiles that serve the session's user in the mode, for a creation in one of the folders given. */
	public static List<ID2CreateConfig> findValidConfigs(IDfSession session, String mode, List<?> locationIds) throws DfException
	{
		List<ID2CreateConfig> result = new ArrayList<ID2CreateConfig>();
		// Every profile of the repository is fetched by name and checked, one fetch per profile.
		for (String name : D2ConfigUtil.getConfigNames(session, TYPE_NAME))
		{
			ID2CreateConfig config = getInstanceByName(session, name);
			if (isValidFor(session, config, mode, locationIds))
				result.add(config);
		}
		return result;
	}

	public static List<D2CreateConfigInfo> findValidConfigInfo(IDfSession session, String mode) throws DfException
	{
		List<D2CreateConfigInfo> result = new ArrayList<D2CreateConfigInfo>();
		for (ID2CreateConfig config : findValidConfigs(session, mode))
			result.add(new D2CreateConfigInfo(config.getObjectId(), config.getObjectName()));
		return result;
	}

	/** The kinds of documents of the profile of the id. */
	public static Set<ID2CreateValueConfig> getValues(IDfSession session, IDfId configId) throws DfException
	{
		// Keeps the order of create_value_ids.
		Set<ID2CreateValueConfig> result = new LinkedHashSet<ID2CreateValueConfig>();
		IDfPersistentObject config = session.getObject(configId);
		int count = config.getValueCount("create_value_ids");
		for (int i = 0; i < count; i++)
			result.add((ID2CreateValueConfig) session.getObject(config.getRepeatingId("create_value_ids", i)));
		return result;
	}
}

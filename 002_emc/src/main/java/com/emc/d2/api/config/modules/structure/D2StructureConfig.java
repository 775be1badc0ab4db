package com.emc.d2.api.config.modules.structure;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Import structure configuration (d2_structure_config).
 */
public class D2StructureConfig extends D2Config implements ID2StructureConfig
{
	public static final String TYPE_NAME = "d2_structure_config";

	/** The configuration of the name; null when no name is given (the import then looks for the valid one). */
	public static ID2StructureConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		// An empty name counts as no name.
		if (configName == null || configName.isEmpty())
			return null;
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2StructureConfig.class, D2StructureConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2StructureConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public String getLabelValue(Locale locale) throws DfException
	{
		return D2ConfigUtil.getLabel(this, locale);
	}

	public String getLabelValue(String language) throws DfException
	{
		return D2ConfigUtil.getLabel(this, language);
	}

	public String getDialogWidth() throws DfException
	{
		return getString("dialog_width");
	}

	public String getDialogHeight() throws DfException
	{
		return getString("dialog_height");
	}

	public String getImportRootType() throws DfException
	{
		return getString("import_root_type");
	}

	public String getImportFolderType() throws DfException
	{
		return getString("import_folder_type");
	}

	public String getImportCreateConfig() throws DfException
	{
		return getString("import_create_config");
	}

	public String getImportLinkConfig() throws DfException
	{
		return getString("import_link_config");
	}

	public String getImportAclConfig() throws DfException
	{
		return getString("import_acl_config");
	}

	public String getVDCreateConfig() throws DfException
	{
		return getString("vd_create_config");
	}

	public boolean hasConvertAutoVD() throws DfException
	{
		return getBoolean("convert_auto_vd");
	}

	/** What an import of a structure made: the root folder and the files imported (path in the repository, local path). */
	public static class ImportResults
	{
		private final IDfSysObject m_rootFolder;
		/**
		 * Kept as passed, without a copy; getFiles returns this same map.
		 */
		private final Map<String, String> m_files;

		public ImportResults(IDfSysObject rootFolder, Map<String, String> files)
		{
			m_rootFolder = rootFolder;
			m_files = files;
		}

		public IDfSysObject getRootFolder()
		{
			return m_rootFolder;
		}

		public Map<String, String> getFiles()
		{
			return m_files;
		}
	}

	/** Names of the configurations of the type that serve the session's user. */
	public static List<String> findValidConfigNames(IDfSession session, String typeName) throws DfException
	{
		return D2ConfigUtil.getConfigNamesForUser(session, typeName, session.getUser(null));
	}

	/**
	 * Copies to the target the attributes of the source that it holds as well, but for the
	 * system attributes, the owner and the security; an import keeps the target's name.
	 */
	public static void transferAllAttributes(IDfSession session, IDfSysObject source, IDfSysObject target, boolean isImport) throws DfException
	{
		// Walks the source's attributes by index, from 0 to getAttrCount() - 1.
		for (int i = 0; i < source.getAttrCount(); i++)
		{
			String attrName = source.getAttr(i).getName();
			// Skipped: attributes the target lacks, r_ and i_ system attributes, owner, group and
			// world permissions and ACL, and on import object_name so that the imported object
			// keeps its own name.
			if (!target.hasAttr(attrName) || attrName.startsWith("r_") || attrName.startsWith("i_") || attrName.startsWith("owner_")
				|| attrName.startsWith("group_") || attrName.equals("world_permit") || attrName.startsWith("acl_")
				|| (isImport && attrName.equals("object_name")))
				continue;
			// A repeating attribute replaces the target's whole list, not adds to it; an attribute
			// repeating on one side only is left unchanged.
			if (source.isAttrRepeating(attrName) && target.isAttrRepeating(attrName))
			{
				// Cleared first so that source values do not add to the target's old ones.
				target.removeAll(attrName);
				for (int v = 0; v < source.getValueCount(attrName); v++)
					target.appendValue(attrName, source.getRepeatingValue(attrName, v));
			}
			else if (!source.isAttrRepeating(attrName) && !target.isAttrRepeating(attrName))
				target.setValue(attrName, source.getValue(attrName));
		}
	}
}

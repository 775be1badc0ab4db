package com.emc.d2.api.config.modules.convert;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Conversion of folder structures into virtual documents (d2_convert_config).
 */
public class D2ConvertConfig extends D2Config implements ID2ConvertConfig
{
	public static final String TYPE_NAME = "d2_convert_config";

	/** The configuration of the name. */
	public static ID2ConvertConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2ConvertConfig.class, D2ConvertConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2ConvertConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// Null when no configuration applies to the object, so no lookup is made.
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

	/**
	 * Width and height are kept as stored strings, not numbers.
	 */
	public String getDialogWidth() throws DfException
	{
		return getString("dialog_width");
	}

	public String getDialogHeight() throws DfException
	{
		return getString("dialog_height");
	}

	public String getVDCreateConfig() throws DfException
	{
		return getString("vd_create_config");
	}

	public String getVDNodeType() throws DfException
	{
		return getString("vd_node_type");
	}

	public String getImportCreateConfig() throws DfException
	{
		return getString("import_create_config");
	}

	public String getImportLinkConfig() throws DfException
	{
		return getString("import_link_config");
	}

	public String getImportRootType() throws DfException
	{
		return getString("import_root_type");
	}

	public boolean hasConvertAutoVD() throws DfException
	{
		return getBoolean("convert_auto_vd");
	}

	/** Name of the configuration that applies to the object, or null. */
	public static String findValidConfigName(IDfSysObject sysObject) throws DfException
	{
		return D2ModuleConfig.findValidConfigName(sysObject, TYPE_NAME);
	}

	/** The type of the virtual document nodes, dm_document when none is given. */
	public static String getVDTypeOrDefault(String vdNodeType)
	{
		// Null or empty gives "dm_document"; any other value is returned as it is.
		return vdNodeType == null || vdNodeType.isEmpty() ? "dm_document" : vdNodeType;
	}

	/**
	 * Makes the document root the virtual document of the folder: each document of the folder
	 * becomes a child of the root (the root itself excepted, when it lies in the folder), and each
	 * subfolder a child document (of the node type, filed under the path, whose missing folders
	 * are made) whose own children are built the same way.
	 */
	public void createVDFromStructure(IDfFolder folder, IDfSysObject documentRoot, String path, List<String[]> messages) throws DfException
	{
		IDfSession session = documentRoot.getSession();
		// A root that is already checked out is used as it is.
		if (!documentRoot.isCheckedOut())
			documentRoot.checkout();
		documentRoot.setIsVirtualDocument(true);
		IDfCollection col = folder.getContents("r_object_id, r_object_type, object_name");
		// Ids are collected and the collection is closed before any child is read or created, so
		// no query stays open during the recursion.
		List<IDfId> ids = new ArrayList<IDfId>();
		try
		{
			while (col.next())
				ids.add(col.getId("r_object_id"));
		}
		finally
		{
			col.close();
		}
		// Drops the root when it lies in the folder, so it never becomes a part of itself;
		// List.remove matches with IDfId.equals.
		ids.remove(documentRoot.getObjectId());
		for (IDfId id : ids)
		{
			IDfSysObject child = (IDfSysObject) session.getObject(id);
			if (child instanceof IDfFolder)
			{
				// One new node per subfolder, of the configured type or dm_document, named after
				// the folder.
				IDfSysObject node = (IDfSysObject) session.newObject(getVDTypeOrDefault(getVDNodeType()));
				node.setObjectName(child.getObjectName());
				DfObjectUtil.forceLink(node, path, null, null, false);
				// Saved before the recursion fills it and before it becomes a part of the root.
				node.save();
				messages.add(new String[] { "message", "[Creating] VD node " + child.getObjectName() });
				// A subfolder's nodes are filed one level deeper: path "/Cab/VD" and folder "Ch1"
				// give "/Cab/VD/Ch1_components".
				createVDFromStructure((IDfFolder) child, node, path + "/" + child.getObjectName() + "_components", messages);
				// Parts are added by chronicle id with the CURRENT label, in the folder's content
				// order.
				documentRoot.appendPart(node.getChronicleId(), "CURRENT", true, false, 0);
			}
			else
			{
				messages.add(new String[] { "message", "[Adding] " + child.getObjectName() });
				// Plain documents become parts directly; no copy is made.
				documentRoot.appendPart(child.getChronicleId(), "CURRENT", true, false, 0);
			}
		}
		// Saved once after all parts are appended; an exception before this leaves the root
		// checked out and unsaved.
		documentRoot.save();
	}
}

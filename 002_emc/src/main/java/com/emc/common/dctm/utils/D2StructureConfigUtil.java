package com.emc.common.dctm.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.emc.d2.api.config.modules.link.ID2LinkConfig;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;

/**
 * Helpers of the import of a folder structure.
 */
public class D2StructureConfigUtil
{
	private D2StructureConfigUtil()
	{
	}

	/**
	 * The folder that the structure is imported under: the folder of the link path when there is
	 * one (and no link configuration places the structure), else the given one.
	 */
	public static IDfId fetchLinkId(IDfSession session, ID2LinkConfig linkConfig, IDfId contentId, String linkPath) throws DfException
	{
		// A link path is used only without a link configuration; an empty path, or one that names
		// no folder, gives the content id.
		if (linkConfig == null && linkPath != null && linkPath.length() > 0)
		{
			IDfFolder folder = session.getFolderByPath(linkPath);
			if (folder != null)
				return folder.getObjectId();
		}
		return contentId;
	}

	/**
	 * Sets on the root folder the attributes that the properties name: a JSON array for a
	 * repeating attribute, a value otherwise; with overwrite, the values replace those of the
	 * folder, else they are only set where the folder has none.
	 */
	public static void applyPropertiesToRootFolder(IDfSession session, IDfSysObject rootFolder, JSONObject properties, boolean overwrite)
		throws DfException
	{
		for (Iterator<String> it = properties.keys(); it.hasNext();)
		{
			String attrName = it.next();
			// Properties that the folder has no attribute for are skipped.
			if (!rootFolder.hasAttr(attrName))
				continue;
			// Without overwrite, the attribute is left alone when it has a value and getString
			// reads it as non-empty text.
			if (!overwrite && rootFolder.getValueCount(attrName) > 0 && rootFolder.getString(attrName).length() > 0)
				continue;
			Object value = properties.get(attrName);
			if (rootFolder.isAttrRepeating(attrName))
			{
				// Old values are removed first so the new list replaces them and its indexes start
				// at 0.
				rootFolder.removeAll(attrName);
				// A single JSON value given for a repeating attribute becomes a list of one.
				JSONArray values = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
				// The folder is not saved here.
				for (int i = 0; i < values.length(); i++)
					setValue(rootFolder, attrName, i, values.get(i).toString());
			}
			else
				setValue(rootFolder, attrName, -1, value.toString());
		}
	}

	/** Sets the value, converted to the attribute's type, at the index (-1 for a single attribute). */
	private static void setValue(IDfSysObject sysObject, String attrName, int index, String value) throws DfException
	{
		// Text is converted to the attribute's type: "true" in any case is the only true boolean,
		// and a bad number throws NumberFormatException.
		switch (sysObject.getAttrDataType(attrName))
		{
			case IDfAttr.DM_BOOLEAN:
				if (index < 0)
					sysObject.setBoolean(attrName, Boolean.parseBoolean(value));
				else
					sysObject.setRepeatingBoolean(attrName, index, Boolean.parseBoolean(value));
				break;
			case IDfAttr.DM_INTEGER:
				if (index < 0)
					sysObject.setInt(attrName, Integer.parseInt(value));
				else
					sysObject.setRepeatingInt(attrName, index, Integer.parseInt(value));
				break;
			case IDfAttr.DM_DOUBLE:
				if (index < 0)
					sysObject.setDouble(attrName, Double.parseDouble(value));
				else
					sysObject.setRepeatingDouble(attrName, index, Double.parseDouble(value));
				break;
			case IDfAttr.DM_TIME:
				if (index < 0)
					sysObject.setTime(attrName, new DfTime(value));
				else
					sysObject.setRepeatingTime(attrName, index, new DfTime(value));
				break;
			case IDfAttr.DM_ID:
				if (index < 0)
					sysObject.setId(attrName, new DfId(value));
				else
					sysObject.setRepeatingId(attrName, index, new DfId(value));
				break;
			default:
				if (index < 0)
					sysObject.setString(attrName, value);
				else
					sysObject.setRepeatingString(attrName, index, value);
		}
	}
}

package com.emc.d2.api.config.modules.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.java.utils.D2CommonBofServicesUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The property pages (d2_property_config): the XML dialog is the content of the object, with
 * "for_type", "mobile_version", "smart_version", "client_type" (the client it is made for, empty
 * for all), "dialog_width" and "dialog_height".
 */
public class D2PropertyConfig extends D2Config implements ID2PropertyConfig {

	public static final String TYPE_NAME = "d2_property_config";

	/** The nodes of a dialog that hold controls rather than attributes. */
	private static final List<String> CONTAINERS = Arrays.asList("dialog", "content", "tabs", "tab", "fieldset", "label",
		"buttons", "button", "condition", "then", "else", "option", "o");

	/**
	 * The key is the repository name. The value maps page name to {width, height} and is built
	 * once per repository until refreshCache. Two threads may both build it, and the last put
	 * wins.
	 */
	private static final Map<String, Map<String, Integer[]>> DIALOG_SIZES = new ConcurrentHashMap<String, Map<String, Integer[]>>();

	public D2PropertyConfig() {
	}

	/**
	 * A null object gives null.
	 */
	private static ID2PropertyConfig wrap(IDfPersistentObject object) {
		return object == null ? null : asConfig(ID2PropertyConfig.class, D2PropertyConfig.class, object);
	}

	public static ID2PropertyConfig getInstanceByName(IDfSession session, String name) throws DfException {
		return wrap(getObjectByName(session, TYPE_NAME, name));
	}

	/** @return the name of the property page that applies to the document, or null. */
	public static String findValidConfigName(IDfSysObject sysObject) throws DfException {
		return D2ModuleConfig.findValidConfigName(sysObject, TYPE_NAME);
	}

	/** @return the property page that applies to the object, or null. */
	public static ID2PropertyConfig getInstanceForObject(IDfPersistentObject object) throws DfException {
		return getInstanceForObject(object, null);
	}

	/** @return the property page that applies to the object for a client (its "client_type"), or null. */
	public static ID2PropertyConfig getInstanceForObject(IDfPersistentObject object, String clientType) throws DfException {
		IDfSession session = object.getSession();
		// The first valid page whose client_type matches wins, so the order of
		// findValidConfigNames decides. A null clientType accepts only pages with an empty or
		// missing client_type. A given clientType needs an exact match, so a page made for all
		// clients is not chosen for it.
		for (String name : D2ModuleConfig.findValidConfigNames(object, TYPE_NAME)) {
			IDfPersistentObject config = getObjectByName(session, TYPE_NAME, name);
			// Pages of a type without client_type count as made for all clients.
			String configClient = config.hasAttr("client_type") ? config.getString("client_type") : null;
			if (clientType == null ? StringUtil.isNullOrEmpty(configClient) : clientType.equals(configClient)) {
				return wrap(config);
			}
		}
		return null;
	}

	/** @return the property page made for a type ("for_type"), or null. */
	public static ID2PropertyConfig getInstanceForType(IDfSession session, String typeName) throws DfException {
		// If several pages share the for_type, only one id is taken.
		IDfId id = session.getIdByQualification(TYPE_NAME + " where for_type = '" + StringUtil.escapeQuote(typeName) + "'");
		return (id == null || id.isNull()) ? null : wrap(session.getObject(id));
	}

	/**
	 * @return the dialog of a type without property page: one control for each attribute of the
	 *         type that is not internal (r_, i_, a_), a list for a repeating one.
	 */
	public static XmlNode getDctmConfigDialog(IDfSession session, String typeName) throws DfException {
		XmlNode result = new XmlNodeImpl("dialog");
		result.setAttribute("for_type", typeName);
		XmlNode content = result.appendChildNode("content");
		IDfType type = session.getType(typeName);
		for (int i = 0; i < type.getTypeAttrCount(); i++) {
			String name = type.getTypeAttrNameAt(i);
			// The prefix test is case-sensitive.
			if (name.startsWith("r_") || name.startsWith("i_") || name.startsWith("a_")) {
				continue;
			}
			String node;
			// String, integer, double and id attributes all get a text control.
			switch (type.getTypeAttrDataTypeAt(i)) {
				case IDfType.DF_BOOLEAN:
					node = "checkbox";
					break;
				case IDfType.DF_TIME:
					node = "date";
					break;
				default:
					node = "text";
			}
			// A repeating attribute always gets list-editable, whatever its data type. A repeating
			// boolean, for example, gets no checkbox.
			XmlNode control = content.appendChildNode(type.isTypeAttrRepeatingAt(i) ? "list-editable" : node);
			control.setAttribute("id", name);
			control.setAttribute("label", name);
		}
		return result;
	}

	/** @return the sizes (width, height) of the dialogs of the property pages that set them, by page name. */
	public static Map<String, Integer[]> getDialogSizeCache(IDfSession session) throws DfException {
		String docbase = session.getDocbaseName();
		Map<String, Integer[]> result = DIALOG_SIZES.get(docbase);
		if (result == null) {
			result = new HashMap<String, Integer[]>();
			IDfQuery query = new DfQuery();
			query.setDQL("select object_name, dialog_width, dialog_height from " + TYPE_NAME);
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			try {
				while (col.next()) {
					int width = col.getInt("dialog_width");
					int height = col.getInt("dialog_height");
					// Pages with neither size above 0 are left out. Width 600 with height 0 is
					// stored as {600, 0}.
					if (width > 0 || height > 0) {
						result.put(col.getString("object_name"), new Integer[] {width, height});
					}
				}
			} finally {
				col.close();
			}
			// Changes made to the pages later are not seen until refreshCache.
			DIALOG_SIZES.put(docbase, result);
		}
		return result;
	}

	/** Forgets the dialog sizes read for the repository of the session. */
	public static void refreshCache(IDfSession session) throws DfException {
		DIALOG_SIZES.remove(session.getDocbaseName());
	}

	public XmlNode getXmlContent() throws DfException {
		return D2CommonBofServicesUtil.getD2CacheManager().getXmlCache().getXmlDocument(this).getRootXmlNode();
	}

	public String getForType() throws DfException {
		return getOptionalString("for_type");
	}

	public String getMobileVersion() throws DfException {
		return getOptionalString("mobile_version");
	}

	public String getSmartVersion() throws DfException {
		return getOptionalString("smart_version");
	}

	public List<String> getPropertyPageAttributes() throws DfException {
		List<String> result = new ArrayList<String>();
		collectAttributes(getXmlContent(), result);
		return result;
	}

	/**
	 * The walk is depth-first and keeps the first occurrence of each id. Containers and nodes
	 * without an id are not listed, but their children are still visited.
	 */
	private static void collectAttributes(XmlNode node, List<String> result) {
		for (XmlNode child : node.getChildNodes()) {
			String id = child.getStringAttribute("id");
			if (id != null && !CONTAINERS.contains(child.getName()) && !result.contains(id)) {
				result.add(id);
			}
			collectAttributes(child, result);
		}
	}
}

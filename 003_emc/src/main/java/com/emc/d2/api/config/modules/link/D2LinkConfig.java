package com.emc.d2.api.config.modules.link;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The automatic linking configurations (d2_autolink_config): the folder paths where a document
 * goes ("paths", with "$value(attr)" markers replaced by the attributes of the document; a
 * repeating attribute gives one path a value), the types and ACLs of the folders to create on the
 * way ("folder_types", "folder_acls", separated by "/").
 */
public class D2LinkConfig extends D2Config implements ID2LinkConfig {

	/**
	 * Object type of the automatic linking configurations.
	 */
	public static final String TYPE_NAME = "d2_autolink_config";

	public D2LinkConfig() {
	}

	public static ID2LinkConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2LinkConfig.class, D2LinkConfig.class, object);
	}

	/** @return the names of the linking configurations that apply to the document. */
	public static List<String> findValidConfigNames(IDfSysObject sysObject) throws DfException {
		return D2ModuleConfig.findValidConfigNames(sysObject, TYPE_NAME);
	}

	/**
	 * Puts in the map the folders (their ids, with their paths) where the configurations that
	 * apply to the document link it.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void getAllConfigLinks(String userName, IDfSysObject sysObject, ListOrderedMap targets, String configName)
			throws DfException {
		IDfSession session = sysObject.getSession();
		List<String> names = new ArrayList<String>();
		// A given name replaces the configurations matched for the document.
		if (configName != null) {
			names.add(configName);
		} else {
			names.addAll(findValidConfigNames(sysObject));
		}
		for (String name : names) {
			IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
			// A name with no configuration object is skipped.
			if (object == null) {
				continue;
			}
			D2LinkConfig config = newConfig(D2LinkConfig.class, object);
			for (int i = 0; i < config.getPathCount(); i++) {
				for (String path : config.getAllPaths(sysObject, i)) {
					IDfFolder folder = session.getFolderByPath(path);
					// Paths with no existing folder are skipped, and the first path found for a
					// folder wins.
					if (folder != null && !targets.containsKey(folder.getObjectId())) {
						targets.put(folder.getObjectId(), path);
					}
				}
			}
		}
	}

	/** Links an object to a path, creating the missing folders with these types and ACLs (see DfObjectUtil.forceLink). */
	public static void forceLink(IDfSysObject sysObject, String path, String types, String acls) throws DfException {
		// Always passes false as the last argument of DfObjectUtil.forceLink.
		DfObjectUtil.forceLink(sysObject, path, types, acls, false);
	}

	public int getPathCount() throws DfException {
		return getRepeatingStrings("paths").size();
	}

	/** @return the paths that a path of the configuration gives for a document. */
	public List<String> getAllPaths(IDfSysObject sysObject, int index) throws DfException {
		List<String> result = new ArrayList<String>();
		// An index out of range throws IndexOutOfBoundsException.
		String template = getRepeatingStrings("paths").get(index);
		List<String> markers = DfUtilEx.getDollarValueAttributes(template);
		List<String> paths = new ArrayList<String>();
		paths.add(template);
		// Each marker multiplies the paths by the values of its attribute:
		// "/D/$value(a)/$value(b)" with a = x, y and b = z gives "/D/x/z" and "/D/y/z".
		for (String attribute : markers) {
			List<String> expanded = new ArrayList<String>();
			for (String path : paths) {
				// A repeating attribute with no values removes every path built so far.
				if (sysObject.hasAttr(attribute) && sysObject.isAttrRepeating(attribute)) {
					for (int i = 0; i < sysObject.getValueCount(attribute); i++) {
						expanded.add(path.replace("$value(" + attribute + ")", sysObject.getRepeatingString(attribute, i)));
					}
				} else {
					// An attribute the document lacks becomes an empty string in the path.
					expanded.add(path.replace("$value(" + attribute + ")", sysObject.hasAttr(attribute) ? sysObject.getString(attribute) : ""));
				}
			}
			paths = expanded;
		}
		for (String path : paths) {
			// Empty and repeated paths are dropped, keeping the first order.
			if (!StringUtil.isNullOrEmpty(path) && !result.contains(path)) {
				result.add(path);
			}
		}
		return result;
	}

	/** Links an object to the folders that this configuration gives for another one (its master). */
	public void applyForAnotherObject(IDfSysObject masterObject, IDfSysObject sysObject) throws DfException {
		String types = getOptionalString("folder_types");
		String acls = getOptionalString("folder_acls");
		for (int i = 0; i < getPathCount(); i++) {
			// Paths come from the master's values, but the links are made for the other object.
			for (String path : getAllPaths(masterObject, i)) {
				DfObjectUtil.forceLink(sysObject, path, types, acls, false);
			}
		}
	}
}

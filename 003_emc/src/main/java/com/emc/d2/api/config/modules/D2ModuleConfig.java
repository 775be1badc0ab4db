package com.emc.d2.api.config.modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2OptionsCache;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The configuration matrix: which configurations of a module (a d2_*_config type) apply to an
 * object. A configuration object applies when:
 * <ul>
 * <li>its repeating attribute "type_names" is empty or holds the type of the object or one of its
 * super types;</li>
 * <li>in the matrix evaluation mode 1 of the options, its repeating attribute
 * "application_names" is empty or holds the application of the request;</li>
 * <li>its attribute "dql_condition", when set, is a DQL qualification that the object meets.</li>
 * </ul>
 * They come in the order of their attribute "order_no", then of their names. The modules are the
 * objects of type "d2_module_config", named after their configuration type, with "order_no" and
 * "multiple" (several configurations may apply at once).
 */
public final class D2ModuleConfig {

	public static final String TYPE_NAME = "d2_module_config";

	/**
	 * This is filled only by getOrderedTypes. Until that has run, isModuleMultiple answers false
	 * for every type, and a type no longer listed keeps its last flag.
	 */
	private static final Map<String, Boolean> MULTIPLE_MODULES = new ConcurrentHashMap<String, Boolean>();

	private D2ModuleConfig() {
	}

	/** @return the names of the configurations of that type that apply to the object, in their order. */
	public static List<String> findValidConfigNames(IDfPersistentObject object, String configType) throws DfException {
		List<String> result = new ArrayList<String>();
		// Without an object (a menu asked for no selection) no configuration applies.
		if (object == null) {
			return result;
		}
		IDfSession session = object.getSession();
		// A type not installed in this repository yields no configuration rather than a failing
		// query on it.
		if (!DfTypeUtil.isInstalled(session, configType)) {
			return result;
		}
		// The list holds the type of the object with its super types, so a configuration naming a
		// parent type also applies to its subtypes.
		List<String> objectTypes = DfTypeUtil.getListSuperType(session, object.getType().getName());
		String application = null;
		// Only in mode 1 is the application looked at. Otherwise application stays null and
		// "application_names" is ignored.
		if (D2OptionsCache.getCachedValues(session).getMatrixEvaluationMode() == 1) {
			application = D2fsThreadLocal.getApplicationName();
		}
		IDfQuery query = new DfQuery();
		// Configuration types without "order_no" are sorted by name alone.
		query.setDQL("select r_object_id from " + configType + " order by " + (hasAttribute(session, configType, "order_no") ? "order_no, " : "")
			+ "object_name");
		// The ids are gathered and the collection closed before any object is fetched or condition
		// queried, so no query runs while this collection is open.
		List<IDfId> configIds = new ArrayList<IDfId>();
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				configIds.add(col.getId("r_object_id"));
			}
		} finally {
			col.close();
		}
		for (IDfId configId : configIds) {
			IDfPersistentObject config = session.getObject(configId);
			// && short-circuits, so the condition query runs only for configurations that passed
			// the type and application tests.
			if (matches(config, "type_names", objectTypes) && (application == null || matches(config, "application_names", application))
				&& meetsCondition(session, object, config)) {
				result.add(config.getString("object_name"));
			}
		}
		return result;
	}

	/** @return the name of the first configuration of that type that applies to the object, or null. */
	public static String findValidConfigName(IDfPersistentObject object, String configType) throws DfException {
		List<String> names = findValidConfigNames(object, configType);
		// This is the first in "order_no" order, then by name.
		return names.isEmpty() ? null : names.get(0);
	}

	/** @return the configuration types of the modules, in their order. */
	public static List<String> getOrderedTypes(IDfSession session) throws DfException {
		List<String> result = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL("select object_name, multiple from " + TYPE_NAME + " order by order_no, object_name");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				String name = col.getString("object_name");
				result.add(name);
				MULTIPLE_MODULES.put(name, col.getBoolean("multiple"));
			}
		} finally {
			col.close();
		}
		return result;
	}

	/** @return true when several configurations of the module may apply at once (as read by getOrderedTypes). */
	public static boolean isModuleMultiple(String configType) {
		return Boolean.TRUE.equals(MULTIPLE_MODULES.get(configType));
	}

	private static boolean hasAttribute(IDfSession session, String typeName, String attrName) throws DfException {
		// findTypeAttrIndex gives -1 for an attribute the type does not define.
		return session.getType(typeName).findTypeAttrIndex(attrName) != -1;
	}

	private static boolean matches(IDfPersistentObject config, String attrName, List<String> values) throws DfException {
		// An attribute missing from the type, or one with no values, places no restriction. An
		// empty entry among the values also matches everything.
		if (!config.hasAttr(attrName) || config.getValueCount(attrName) == 0) {
			return true;
		}
		for (int i = 0; i < config.getValueCount(attrName); i++) {
			String value = config.getRepeatingString(attrName, i);
			if (StringUtil.isNullOrEmpty(value) || values.contains(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(IDfPersistentObject config, String attrName, String value) throws DfException {
		List<String> values = new ArrayList<String>();
		values.add(value);
		return matches(config, attrName, values);
	}

	private static boolean meetsCondition(IDfSession session, IDfPersistentObject object, IDfPersistentObject config)
			throws DfException {
		String condition = config.hasAttr("dql_condition") ? config.getString("dql_condition") : null;
		if (StringUtil.isNullOrEmpty(condition)) {
			return true;
		}
		// The condition is ANDed, inside parentheses, with the id of the object. An OR in it
		// therefore stays within that one object, as in "dm_document where r_object_id = '<id>'
		// and (a = 'x' or b = 'y')".
		IDfId id = session.getIdByQualification(object.getType().getName() + " where r_object_id = '"
			+ object.getObjectId().getId() + "' and (" + condition + ")");
		return id != null && !id.isNull();
	}
}

package com.emc.d2.api.config.modules.plugin;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Where the plugins apply (d2_plugin_config: "plugin_name", and the "type_names" of the
 * configuration matrix). A plugin without configuration applies everywhere.
 */
public final class D2PluginConfig {

	public static final String TYPE_NAME = "d2_plugin_config";

	private D2PluginConfig() {
	}

	/**
	 * @return true when the plugin applies to the object (by the configuration matrix), or, with
	 *         no object, to the type (a configuration without types applies to all)
	 */
	public static boolean canApply(String pluginName, IDfSession session, IDfPersistentObject object, String typeName)
			throws DfException {
		// These lists are parallel: forType at i tells whether configuration i lists typeName or
		// lists no types at all.
		List<String> configNames = new ArrayList<String>();
		List<Boolean> forType = new ArrayList<Boolean>();
		IDfQuery query = new DfQuery();
		query.setDQL("select object_name, type_names from " + TYPE_NAME + " where plugin_name = '" + StringUtil.escapeQuote(pluginName) + "'");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				configNames.add(col.getString("object_name"));
				// A configuration without type_names matches every type.
				boolean matches = col.getValueCount("type_names") == 0;
				for (int i = 0; i < col.getValueCount("type_names"); i++) {
					// The comparison is exact and case-sensitive, and a null typeName never
					// matches a listed type.
					matches |= col.getRepeatingString("type_names", i).equals(typeName);
				}
				forType.add(matches);
			}
		} finally {
			col.close();
		}
		// A plugin with no configuration applies everywhere.
		if (configNames.isEmpty()) {
			return true;
		}
		// With an object, the types are ignored and only the configuration matrix decides.
		if (object != null) {
			for (String name : D2ModuleConfig.findValidConfigNames(object, TYPE_NAME)) {
				if (configNames.contains(name)) {
					return true;
				}
			}
			return false;
		}
		// With neither an object nor a type, any configuration is enough.
		return typeName == null || forType.contains(Boolean.TRUE);
	}
}

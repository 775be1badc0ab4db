/*
 * Wraps a d2_register_config object so that callers can list the columns of the table it names.
 * getInstanceByName looks the object up by name and gives null when the lookup finds nothing.
 * getAttrNames then reads "table_name" and asks the session for that type's attribute names, in
 * the type's own order.
 */
package com.emc.d2.api.config.register;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/**
 * A register (d2_register_config): the registered table it reads ("table_name"), whose columns
 * are its attributes.
 */
public class D2RegisterConfig extends D2Config implements ID2RegisterConfig {

	public static final String TYPE_NAME = "d2_register_config";

	public D2RegisterConfig() {
	}

	public static ID2RegisterConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2RegisterConfig.class, D2RegisterConfig.class, object);
	}

	public List<String> getAttrNames() throws DfException {
		List<String> result = new ArrayList<String>();
		// A missing table name, or a type that the session does not know, gives an empty list
		// rather than an error.
		String tableName = getOptionalString("table_name");
		if (tableName != null) {
			IDfType type = getSession().getType(tableName);
			if (type != null) {
				for (int i = 0; i < type.getTypeAttrCount(); i++) {
					result.add(type.getTypeAttrNameAt(i));
				}
			}
		}
		return result;
	}
}

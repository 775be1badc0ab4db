package com.emc.d2.api.config.modules.uniqueness;

import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The uniqueness configurations (d2_uniqueness_config): no two documents of the type of a
 * configuration ("object_type", the type of the document when none) may have the same values of
 * its attributes ("attributes"); the versions of one document do not count.
 */
public class D2UniquenessConfig extends D2Config {

	public static final String TYPE_NAME = "d2_uniqueness_config";

	public D2UniquenessConfig() {
	}

	/**
	 * Checks the document against each uniqueness configuration that applies to it.
	 * @throws DfException naming the configuration when another document has the same values
	 */
	public static void apply(IDfSysObject sysObject) throws DfException {
		IDfSession session = sysObject.getSession();
		for (String name : D2ModuleConfig.findValidConfigNames(sysObject, TYPE_NAME)) {
			D2UniquenessConfig config = newConfig(D2UniquenessConfig.class, getObjectByName(session, TYPE_NAME, name));
			List<String> attributes = config.getRepeatingStrings("attributes");
			// A configuration without attributes checks nothing.
			if (attributes.isEmpty()) {
				continue;
			}
			String typeName = config.getOptionalString("object_type");
			// The document's own chronicle is excluded, so a new version with unchanged values
			// passes.
			StringBuilder qualification = new StringBuilder(StringUtil.isNullOrEmpty(typeName) ? sysObject.getTypeName() : typeName)
				.append(" where i_chronicle_id <> '").append(sysObject.getChronicleId().getId()).append('\'');
			for (String attribute : attributes) {
				// Each value is compared as a quoted string from getString.
				qualification.append(" and ").append(attribute).append(" = '")
					.append(StringUtil.escapeQuote(sysObject.getString(attribute))).append('\'');
			}
			// One match is enough. The first failing configuration throws, and the configurations
			// after it are not checked.
			IDfId other = session.getIdByQualification(qualification.toString());
			if (other != null && !other.isNull()) {
				throw new DfException("The values of " + attributes + " are already used by another document (uniqueness "
					+ name + ")");
			}
		}
	}
}

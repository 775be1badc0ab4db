/*
 * Prepares the event string for turning a folder into a virtual document. It fills in three
 * attributes: the convert config name, the create config and the folder name. Values the caller
 * supplies are checked in the repository and quote-escaped. Missing values are derived from the
 * first object in the context and from the convert config. Order matters: the convert config must
 * be settled before its create config can be read, and the folder fallback depends on the object
 * fetched in the config step.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.modules.convert.D2ConvertConfig;
import com.emc.d2.api.config.modules.convert.ID2ConvertConfig;
import com.emc.d2.api.config.modules.extendedcreate.D2ExtendedCreateConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

public class ConvertFolderVD implements IDynamicAction {

	public static final String CONFIG = "config_name";

	//virtual document fields
	public static final String FOLDER = "object_name";
	public static final String CREATE = "create_config";

	protected static final String PARAMS = "CHANNEL_EVENT==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		String configName = null;
		IDfPersistentObject perObject = null;
		// The session is fetched before the null check on attributes, so the context is used even
		// when there are no attributes.
		IDfSession session = context.getSession();

		// A blank config is removed. A non-blank one is rewritten with escaped quotes only when
		// the lookup returns an object, and it is removed when the lookup throws
		// C6ObjectNotFoundByNameException.
		if (attributes != null && attributes.containsKey(CONFIG) && StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			attributes.remove(CONFIG);
		} else if (attributes != null && attributes.containsKey(CONFIG) && !StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			configName = (String) attributes.get(CONFIG);
			try {
				if ( D2ConvertConfig.getInstanceByName(session, configName) != null )
					attributes.put(CONFIG,configName.replaceAll("[\\']","\\\\'"));
			}
			catch (C6ObjectNotFoundByNameException x6) {
				attributes.remove(CONFIG);
			}
		}
		// Only when no usable config remains is the first context object read. perObject is set
		// only on this path, and a config name is searched for only if that object is an
		// IDfSysObject.
		if (attributes != null && !attributes.containsKey(CONFIG)) {
			perObject = context.getFirstObject();
			if (perObject instanceof IDfSysObject) {
				configName = D2ConvertConfig.findValidConfigName((IDfSysObject) perObject);
			}
			if (configName != null) {
				attributes.put(CONFIG,configName.replaceAll("[\\']","\\\\'"));
			}
		}
		if (attributes != null && attributes.containsKey(CREATE) && StringUtil.isNullOrEmpty((String) attributes.get(CREATE))) {
			attributes.remove(CREATE);
		} else if (attributes != null && attributes.containsKey(CREATE) && !StringUtil.isNullOrEmpty((String) attributes.get(CREATE))) {
			String createConfig = (String) attributes.get(CREATE);
			try {
				// A create config is accepted if it is found either as a plain create config or as
				// an extended create config.
				if (createConfig != null && (D2CreateConfig.getInstanceByName(session, createConfig) != null || D2ExtendedCreateConfig.getInstanceByName(session, createConfig) != null)) {
					attributes.put(CREATE,createConfig.replaceAll("[\\']","\\\\'"));
				}
			}
			catch (C6ObjectNotFoundByNameException x6) {
				attributes.remove(CREATE);
			}
		}
		ID2ConvertConfig convertConfig = null;
		// configName holds the unescaped name, read either from the caller at 203 or found at 215,
		// and it is used again here to load the convert config. That config's virtual document
		// create config becomes the default.
		if (attributes != null && attributes.containsKey(CONFIG) && !attributes.containsKey(CREATE)) {
			convertConfig = D2ConvertConfig.getInstanceByName(session,configName);
			String createConfig = convertConfig.getVDCreateConfig();
			if (createConfig != null) {
				attributes.put(CREATE,createConfig.replaceAll("[\\']","\\\\'"));
			}
		}
		// A folder name is escaped only when it contains a quote and no backslash-quote yet, so a
		// name that is already escaped is not escaped twice.
		if (attributes != null && attributes.containsKey(FOLDER) && StringUtil.isNullOrEmpty((String) attributes.get(FOLDER))) {
			attributes.remove(FOLDER);
		} else if (attributes != null && attributes.containsKey(FOLDER) && !StringUtil.isNullOrEmpty((String) attributes.get(FOLDER))) {
			String folderName = (String) attributes.get(FOLDER);
			if ( folderName.indexOf("'") != -1 && folderName.indexOf("\\'") == -1 ) {
				attributes.put(FOLDER,folderName.replaceAll("[\\']","\\\\'"));
			}
		}
		if (attributes != null && attributes.containsKey(CONFIG) && !attributes.containsKey(FOLDER)) {
			// perObject is null whenever the caller supplied a valid config. In that case no
			// folder name is derived from the object, even if FOLDER is missing.
			String folderName = perObject != null && perObject.hasAttr(FOLDER) ? perObject.getString(FOLDER) : null;
			if (folderName != null) {
				attributes.put(FOLDER,folderName.replaceAll("[\\']","\\\\'"));
			}
		}
		String action = PARAMS;
		// There is no default event here. Without an "action" entry, the prefix is just
		// "CHANNEL_EVENT==".
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			attributes.remove("action");
		}
		return new Parameters(action, attributes).toString();
	}
}

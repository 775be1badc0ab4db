package com.emc.x3.api.config.modules.content_assist;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.x3.api.config.AbstractX3Config;

import java.util.List;

/**
 * A content assistance read from its x3_content_assist_config object (boolean attributes
 * browse_assist, search_assist, recent_assist and favorites_assist).
 */
public final class X3ContentAssistConfig extends AbstractX3Config implements IX3ContentAssistConfig {

	public static final String TYPE_NAME = "x3_content_assist_config";

	/**
	 * Instances are made only through getInstanceByName.
	 */
	private X3ContentAssistConfig(IDfPersistentObject object) {
		super(object);
	}

	public static IX3ContentAssistConfig getInstanceByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		return new X3ContentAssistConfig(DfSessionUtil.getObjectByName(session, TYPE_NAME, name));
	}

	/**
	 * Returns the name of the first content assistance that the configuration matrix gives for
	 * the object, or null when none applies or the object is not a sysobject.
	 */
	public static String findValidConfigName(IDfSession session, IDfPersistentObject object) throws DfException {
		if (!(object instanceof IDfSysObject)) {
			return null;
		}
		List<String> names = D2ModuleDocConfig.findValidConfigNames((IDfSysObject) object, TYPE_NAME);
		// Only the first name the matrix gives is used.
		return (names == null || names.isEmpty()) ? null : names.get(0);
	}

	public boolean hasBrowseAssist() throws DfException {
		// A type without the attribute reads false, so that helper is not offered.
		return getOptionalBoolean("browse_assist");
	}

	public boolean hasSearchAssist() throws DfException {
		return getOptionalBoolean("search_assist");
	}

	public boolean hasRecentAssist() throws DfException {
		return getOptionalBoolean("recent_assist");
	}

	public boolean hasFavoritesAssist() throws DfException {
		return getOptionalBoolean("favorites_assist");
	}
}

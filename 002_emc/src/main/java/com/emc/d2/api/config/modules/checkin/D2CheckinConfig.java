/*
 * Reads the checkin options of a d2_checkin_config object: which kinds of version a checkin may
 * create, the log entry rules, the silent checkins, what happens to the new version, and which
 * property page the dialog shows. A configuration is found either by name or through
 * D2ModuleConfig for the object being checked in. Each getter then reads one attribute of it.
 */
package com.emc.d2.api.config.modules.checkin;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Checkin configuration (d2_checkin_config).
 */
public class D2CheckinConfig extends D2Config implements ID2CheckinConfig
{
	public static final String TYPE_NAME = "d2_checkin_config";

	/** The configuration of the name. */
	public static ID2CheckinConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		// The object is looked up by type and name, then wrapped as the checkin interface by
		// asConfig.
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2CheckinConfig.class, D2CheckinConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2CheckinConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// A null name means no configuration applies, and it gives null without a lookup.
		// Otherwise the object's own session is used to load the configuration.
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public boolean canSameVersion() throws DfException
	{
		return getBoolean("can_same_version");
	}

	public boolean canMinorVersion() throws DfException
	{
		return getBoolean("can_minor_version");
	}

	public boolean canMajorVersion() throws DfException
	{
		return getBoolean("can_major_version");
	}

	public boolean canBranchVersion() throws DfException
	{
		return getBoolean("can_branch_version");
	}

	public boolean canCheckinFromFile() throws DfException
	{
		return getBoolean("can_checkin_from_file");
	}

	public boolean canLogEntry() throws DfException
	{
		return getBoolean("can_log_entry");
	}

	/**
	 * This flag is read independently of can_log_entry; the two flags are not combined here.
	 */
	public boolean isLogEntryRequired() throws DfException
	{
		return getBoolean("log_entry_required");
	}

	public boolean isResetLogEntryEnabled() throws DfException
	{
		return getBoolean("reset_log_entry");
	}

	/**
	 * There is one silent flag for each kind of version, and none for branch versions.
	 */
	public boolean isSilentCheckinSame() throws DfException
	{
		return getBoolean("silent_checkin_same");
	}

	public boolean isSilentCheckinMinor() throws DfException
	{
		return getBoolean("silent_checkin_minor");
	}

	public boolean isSilentCheckinMajor() throws DfException
	{
		return getBoolean("silent_checkin_major");
	}

	public boolean alwaysSetAsCurVersion() throws DfException
	{
		return getBoolean("always_set_as_current");
	}

	public boolean alwaysUnlockNewVersion() throws DfException
	{
		return getBoolean("always_unlock_new_version");
	}

	public boolean keepSymbolicLabel() throws DfException
	{
		return getBoolean("keep_symbolic_label");
	}

	public boolean isQueueRendition() throws DfException
	{
		return getBoolean("queue_rendition");
	}

	public boolean isSyncSharedAsNative() throws DfException
	{
		return getBoolean("sync_shared_as_native");
	}

	public boolean isDisplayPropertyPage() throws DfException
	{
		return getBoolean("display_property_page");
	}

	/**
	 * This returns property_page whatever property_page_by_matrix holds; choosing between the two
	 * is left to the caller.
	 */
	public String getPropertyPage() throws DfException
	{
		return getString("property_page");
	}

	public boolean isPropertyPageResolvedByMatrix() throws DfException
	{
		return getBoolean("property_page_by_matrix");
	}
}

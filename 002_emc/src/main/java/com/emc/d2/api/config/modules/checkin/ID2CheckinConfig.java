package com.emc.d2.api.config.modules.checkin;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Checkin configuration (d2_checkin_config): the versions that a checkin may create and the options of the checkin dialog.
 */
public interface ID2CheckinConfig extends IDfSysObject
{
	/**
	 * Each kind of version has its own flag; several can be true at once.
	 */
	public boolean canSameVersion() throws DfException;

	public boolean canMinorVersion() throws DfException;

	public boolean canMajorVersion() throws DfException;

	public boolean canBranchVersion() throws DfException;

	public boolean canCheckinFromFile() throws DfException;

	public boolean canLogEntry() throws DfException;

	/**
	 * Only meaningful when canLogEntry() is true.
	 */
	public boolean isLogEntryRequired() throws DfException;

	public boolean isResetLogEntryEnabled() throws DfException;

	/**
	 * Same, minor and major each have a silent flag; branch has none.
	 */
	public boolean isSilentCheckinSame() throws DfException;

	public boolean isSilentCheckinMinor() throws DfException;

	public boolean isSilentCheckinMajor() throws DfException;

	/**
	 * Whether the new version always gets the CURRENT label.
	 */
	public boolean alwaysSetAsCurVersion() throws DfException;

	public boolean alwaysUnlockNewVersion() throws DfException;

	public boolean keepSymbolicLabel() throws DfException;

	public boolean isQueueRendition() throws DfException;

	public boolean isSyncSharedAsNative() throws DfException;

	public boolean isDisplayPropertyPage() throws DfException;

	/**
	 * Page used unless isPropertyPageResolvedByMatrix() is true.
	 */
	public String getPropertyPage() throws DfException;

	/** Whether the property page comes from the property matrix instead of {@link #getPropertyPage()}. */
	public boolean isPropertyPageResolvedByMatrix() throws DfException;
}

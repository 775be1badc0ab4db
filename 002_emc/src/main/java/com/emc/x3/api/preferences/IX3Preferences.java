package com.emc.x3.api.preferences;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * A user's preferences of the client: workspaces, portal layout, import choices, last used
 * workspace and object, and download folders by machine. Changes are kept by save().
 */
public interface IX3Preferences {

	/** Whether the user may change the default workspaces. */
	boolean getDefaultWorkspaceChange() throws DfException;

	/** Whether the user may change the workspace restore option. */
	boolean getWorkspaceRestoreChange() throws DfException;

	/** Whether the workspaces saved at the end of the last visit are restored. */
	boolean getWorkspaceRestore() throws DfException;

	/**
	 * Setters change the preferences in memory only. Nothing is kept until save().
	 */
	void setWorkspaceRestore(boolean restore) throws DfException;

	List<String> getDefaultWorkspaces() throws DfException;

	/**
	 * In X3Preferences a null list clears every value.
	 */
	void setDefaultWorkspaces(List<String> workspaces) throws DfException;

	/** The saved workspaces, one XML layout each. */
	List<String> getSpaces(IDfSession session) throws DfException;

	/** Replaces the saved workspaces and saves the preferences; returns true once saved. */
	boolean saveSpaces(IDfSession session, List<String> spaces) throws DfException;

	boolean getImportContentSame() throws DfException;

	void setImportContentSame(boolean same) throws DfException;

	boolean getImportContentSameProp() throws DfException;

	void setImportContentSameProp(boolean same) throws DfException;

	String getLastUsedWorkspace() throws DfException;

	void setLastUsedWorkspace(String workspace) throws DfException;

	String getLastUsedObject() throws DfException;

	void setLastUsedObject(String objectId) throws DfException;

	String getPortalRowHeight() throws DfException;

	void setPortalRowHeight(String height) throws DfException;

	String getPortalMenuPosition() throws DfException;

	void setPortalMenuPosition(String position) throws DfException;

	int getPortalMenuWidth() throws DfException;

	void setPortalMenuWidth(int width) throws DfException;

	/** Download folder of checked out documents on the machine, or null when none is set. */
	String getCheckoutDownloadLocationForMachine(IDfSession session, String machineName) throws DfException;

	/**
	 * A machine already listed gets its location replaced. A new machine is appended.
	 */
	void setCheckoutDownloadLocation(IDfSession session, String machineName, String location) throws DfException;

	/** Download folder of viewed documents on the machine, or null when none is set. */
	String getViewDownloadLocationForMachine(IDfSession session, String machineName) throws DfException;

	void setViewDownloadLocation(IDfSession session, String machineName, String location) throws DfException;

	void save() throws DfException;
}

/*
 * Wraps a user's x3_preferences object and maps each preference to one of its attributes. Setters
 * change only the in-memory object until save() writes it; saveSpaces is the one method that saves
 * by itself. Repeating attributes are read into fresh lists and written back by clearing the
 * attribute and then setting each index. The download-folder methods rely on this to keep the
 * machine list and the location list aligned by index. The object is found by a DQL qualification
 * on user_name.
 */
package com.emc.x3.api.preferences;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's preferences of the client, held by the user's x3_preferences object (attribute
 * user_name). Download folders are kept by machine in the aligned repeating attributes
 * &lt;kind&gt;_download_machines and &lt;kind&gt;_download_locations, kind being "checkout" or
 * "view"; the saved workspaces in the repeating attribute spaces.
 */
public final class X3Preferences implements IX3Preferences {

	public static final String TYPE_NAME = "x3_preferences";

	private final IDfPersistentObject m_object;

	private X3Preferences(IDfPersistentObject object) {
		m_object = object;
	}

	/**
	 * Returns the preferences of the user, or null when the user has none.
	 */
	public static IX3Preferences getX3PreferencesByUserName(IDfSession session, String userName) throws DfException {
		// This lookup never creates an object; a user with no preferences gives null.
		IDfPersistentObject object = session.getObjectByQualification(qualification(userName));
		return object == null ? null : new X3Preferences(object);
	}

	/**
	 * Returns the preferences of the session's user, new ones (kept by save()) when the user has
	 * none yet.
	 */
	public static X3Preferences getX3PreferencesOfSessionUser(IDfSession session) throws DfException {
		String userName = session.getLoginUserName();
		IDfPersistentObject object = session.getObjectByQualification(qualification(userName));
		// A new object gets user_name at once, so the qualification finds it once it is saved.
		// Until save() it does not exist in the repository.
		if (object == null) {
			object = session.newObject(TYPE_NAME);
			object.setString("user_name", userName);
		}
		return new X3Preferences(object);
	}

	private static String qualification(String userName) {
		// Single quotes are doubled for DQL, so ab'c becomes 'ab''c'. A null user name throws
		// NullPointerException.
		return TYPE_NAME + " where user_name = '" + userName.replace("'", "''") + "'";
	}

	public boolean getDefaultWorkspaceChange() throws DfException {
		return m_object.getBoolean("default_workspace_change");
	}

	public boolean getWorkspaceRestoreChange() throws DfException {
		return m_object.getBoolean("workspace_restore_change");
	}

	public boolean getWorkspaceRestore() throws DfException {
		return m_object.getBoolean("workspace_restore");
	}

	public void setWorkspaceRestore(boolean restore) throws DfException {
		m_object.setBoolean("workspace_restore", restore);
	}

	public List<String> getDefaultWorkspaces() throws DfException {
		return getRepeating("default_workspaces");
	}

	public void setDefaultWorkspaces(List<String> workspaces) throws DfException {
		setRepeating("default_workspaces", workspaces);
	}

	public List<String> getSpaces(IDfSession session) throws DfException {
		return getRepeating("spaces");
	}

	public boolean saveSpaces(IDfSession session, List<String> spaces) throws DfException {
		// The spaces are stored and then saved. The method returns true whenever it returns at
		// all, because a failed save throws instead.
		setRepeating("spaces", spaces);
		save();
		return true;
	}

	public boolean getImportContentSame() throws DfException {
		return m_object.getBoolean("import_content_same");
	}

	public void setImportContentSame(boolean same) throws DfException {
		m_object.setBoolean("import_content_same", same);
	}

	public boolean getImportContentSameProp() throws DfException {
		return m_object.getBoolean("import_content_same_prop");
	}

	public void setImportContentSameProp(boolean same) throws DfException {
		m_object.setBoolean("import_content_same_prop", same);
	}

	public String getLastUsedWorkspace() throws DfException {
		return m_object.getString("last_used_workspace");
	}

	public void setLastUsedWorkspace(String workspace) throws DfException {
		m_object.setString("last_used_workspace", workspace);
	}

	public String getLastUsedObject() throws DfException {
		return m_object.getString("last_used_object");
	}

	public void setLastUsedObject(String objectId) throws DfException {
		m_object.setString("last_used_object", objectId);
	}

	public String getPortalRowHeight() throws DfException {
		return m_object.getString("portal_row_height");
	}

	public void setPortalRowHeight(String height) throws DfException {
		m_object.setString("portal_row_height", height);
	}

	public String getPortalMenuPosition() throws DfException {
		return m_object.getString("portal_menu_position");
	}

	public void setPortalMenuPosition(String position) throws DfException {
		m_object.setString("portal_menu_position", position);
	}

	public int getPortalMenuWidth() throws DfException {
		return m_object.getInt("portal_menu_width");
	}

	public void setPortalMenuWidth(int width) throws DfException {
		m_object.setInt("portal_menu_width", width);
	}

	public String getCheckoutDownloadLocationForMachine(IDfSession session, String machineName) throws DfException {
		return getLocation("checkout", machineName);
	}

	public void setCheckoutDownloadLocation(IDfSession session, String machineName, String location) throws DfException {
		setLocation("checkout", machineName, location);
	}

	public String getViewDownloadLocationForMachine(IDfSession session, String machineName) throws DfException {
		return getLocation("view", machineName);
	}

	public void setViewDownloadLocation(IDfSession session, String machineName, String location) throws DfException {
		setLocation("view", machineName, location);
	}

	public void save() throws DfException {
		m_object.save();
	}

	private String getLocation(String kind, String machineName) throws DfException {
		List<String> machines = getRepeating(kind + "_download_machines");
		List<String> locations = getRepeating(kind + "_download_locations");
		// indexOf takes the first match, so with a machine listed twice the first entry is used. A
		// machine whose index has no location gives null.
		int index = machines.indexOf(machineName);
		return (index >= 0 && index < locations.size()) ? locations.get(index) : null;
	}

	private void setLocation(String kind, String machineName, String location) throws DfException {
		List<String> machines = getRepeating(kind + "_download_machines");
		List<String> locations = getRepeating(kind + "_download_locations");
		// Pads short location lists so indexes stay aligned. With three machines and one location,
		// two "" are added; otherwise a new location would land at index 1 while its machine sits
		// at index 3.
		while (locations.size() < machines.size()) {
			locations.add("");
		}
		int index = machines.indexOf(machineName);
		// A known machine keeps its place and only its location is replaced; an unknown one is
		// appended to both lists.
		if (index >= 0) {
			locations.set(index, location);
		} else {
			machines.add(machineName);
			locations.add(location);
		}
		// Both lists are written back in full. Nothing is stored until save().
		setRepeating(kind + "_download_machines", machines);
		setRepeating(kind + "_download_locations", locations);
	}

	private List<String> getRepeating(String attrName) throws DfException {
		// A new list is made on each call, so callers may change it without touching the object
		// until it is written back.
		List<String> result = new ArrayList<String>();
		int count = m_object.getValueCount(attrName);
		for (int i = 0; i < count; i++) {
			result.add(m_object.getRepeatingString(attrName, i));
		}
		return result;
	}

	private void setRepeating(String attrName, List<String> values) throws DfException {
		// Clearing first makes sure a shorter list leaves no old trailing values; a null list just
		// empties the attribute.
		m_object.removeAll(attrName);
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				m_object.setRepeatingString(attrName, i, values.get(i));
			}
		}
	}
}

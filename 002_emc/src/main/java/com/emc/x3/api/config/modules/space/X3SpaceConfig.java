/*
 * Reads one workspace's settings from the repository object held by the base class. Flags, skin
 * and image names come from single attributes. View data comes from repeating attributes that are
 * read in view order. Layouts come from the object's content. getInstanceByName looks the object
 * up by type and name and wraps it. The view count is taken from the file-name list alone, so the
 * label and focus-event lists may be longer or shorter than it.
 */
package com.emc.x3.api.config.modules.space;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.x3.api.config.AbstractX3Config;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;

/**
 * A workspace read from its x3_space_config object. The layout of a single-view workspace is the
 * object's content; the layout of each view of a multi-view workspace is a content page whose page
 * modifier is the view's file name (repeating view_file_names, with the aligned repeating
 * view_label_&lt;language&gt;, focus_events and focus_event_parameters).
 */
public final class X3SpaceConfig extends AbstractX3Config implements IX3SpaceConfig {

	public static final String TYPE_NAME = "x3_space_config";

	private X3SpaceConfig(IDfPersistentObject object) {
		super(object);
	}

	/**
	 * When the lookup gives null, null is returned and no config is built.
	 */
	public static IX3SpaceConfig getInstanceByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		IDfPersistentObject object = DfSessionUtil.getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : new X3SpaceConfig(object);
	}

	public boolean isLocked() throws DfException {
		return getOptionalBoolean("is_locked");
	}

	public boolean isMultiView() throws DfException {
		return getOptionalBoolean("is_multi_view");
	}

	/**
	 * For example, view_file_names holding "a.xml" and "b.xml" gives 2, however many labels or
	 * focus events the object has.
	 */
	public int getViewCount() throws DfException {
		return getViewFileNames().size();
	}

	public List<String> getViewFileNames() throws DfException {
		return getRepeatingStrings("view_file_names");
	}

	/**
	 * The attribute name is built from the locale's language code, so Locale.FRENCH reads
	 * view_label_fr. With two labels, index 2 gives null instead of throwing. The index must not
	 * be negative, since only the upper bound is checked.
	 */
	public String getViewLabel(int index, Locale locale) throws DfException {
		List<String> labels = getRepeatingStrings("view_label_" + locale.getLanguage());
		return index < labels.size() ? labels.get(index) : null;
	}

	public List<String> getFocusEvents() throws DfException {
		return getRepeatingStrings("focus_events");
	}

	public List<String> getFocusEventParameters() throws DfException {
		return getRepeatingStrings("focus_event_parameters");
	}

	public String getDefaultSkinName() throws DfException {
		return getOptionalString("default_skin_name");
	}

	public String getPreviewImage() throws DfException {
		return getOptionalString("preview_image");
	}

	public String getIconImage() throws DfException {
		return getOptionalString("icon_image");
	}

	public ByteArrayInputStream getSpaceFile() throws DfException {
		// The held object must be a sys object, or this cast throws ClassCastException.
		IDfSysObject sysObject = (IDfSysObject) m_object;
		// An object with no content id yields null without any read of content.
		if (sysObject.getContentsId().isNull()) {
			return null;
		}
		return sysObject.getContent();
	}

	public ByteArrayInputStream getSpaceFile(String fileName) throws DfException {
		IDfSysObject sysObject = (IDfSysObject) m_object;
		if (sysObject.getContentsId().isNull()) {
			return null;
		}
		// Page 0 is read in the object's own content type, and the file name is passed as the
		// third argument to pick the view's page.
		return sysObject.getContentEx2(sysObject.getContentType(), 0, fileName);
	}
}

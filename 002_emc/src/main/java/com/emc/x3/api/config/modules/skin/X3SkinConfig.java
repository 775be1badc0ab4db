/*
 * Reads a skin from its x3_skin_config object. getInstanceByName finds the object by name, and
 * each getter reads one attribute through the base class's optional helpers. A type that lacks the
 * attribute yields null for a colour or image name and false for a flag, instead of an error. No
 * value is kept in this class; each call reads the object again.
 */
package com.emc.x3.api.config.modules.skin;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.x3.api.config.AbstractX3Config;

/**
 * A skin read from its x3_skin_config object; each colour is the attribute of the same name
 * (header_color, tab_active_color, ...), images are named by header_logo and background_texture.
 */
public final class X3SkinConfig extends AbstractX3Config implements IX3SkinConfig {

	public static final String TYPE_NAME = "x3_skin_config";

	private X3SkinConfig(IDfPersistentObject object) {
		super(object);
	}

	public static IX3SkinConfig getInstanceByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		IDfPersistentObject object = DfSessionUtil.getObjectByName(session, TYPE_NAME, name);
		// Returns null rather than a config when the lookup gives no object.
		return object == null ? null : new X3SkinConfig(object);
	}

	/**
	 * The value is an x3_image name, to be resolved with X3Image.getInstanceByName; it is not
	 * image data.
	 */
	public String getHeaderLogo() throws DfException {
		return getOptionalString("header_logo");
	}

	public String getHeaderColor() throws DfException {
		return getOptionalString("header_color");
	}

	public String getSpaceTitleColor() throws DfException {
		return getOptionalString("space_title_color");
	}

	public String getSpaceBorderColor() throws DfException {
		return getOptionalString("space_border_color");
	}

	/**
	 * False both when the attribute is false and when the type has no tab_colored_text attribute.
	 */
	public boolean isTabColoredText() throws DfException {
		return getOptionalBoolean("tab_colored_text");
	}

	public String getTabActiveColor() throws DfException {
		return getOptionalString("tab_active_color");
	}

	public String getTabInactiveColor() throws DfException {
		return getOptionalString("tab_inactive_color");
	}

	public String getTabBorderColor() throws DfException {
		return getOptionalString("tab_border_color");
	}

	public String getTabTextColorActive() throws DfException {
		return getOptionalString("tab_text_color_active");
	}

	public String getTabTextColorInactive() throws DfException {
		return getOptionalString("tab_text_color_inactive");
	}

	/**
	 * Returned as stored; this class does not check it against the colour or gradient values read
	 * by the getters that follow.
	 */
	public String getBackgroundColorType() throws DfException {
		return getOptionalString("background_color_type");
	}

	public String getBackgroundColor() throws DfException {
		return getOptionalString("background_color");
	}

	public String getBackgroundGradientStart() throws DfException {
		return getOptionalString("background_gradient_start");
	}

	public String getBackgroundGradientEnd() throws DfException {
		return getOptionalString("background_gradient_end");
	}

	/**
	 * Despite the method name, this returns the background_texture attribute, which is an x3_image
	 * name rather than a file path.
	 */
	public String getBackgroundTextureFilename() throws DfException {
		return getOptionalString("background_texture");
	}

	public String getSelectionColor() throws DfException {
		return getOptionalString("selection_color");
	}

	public String getSelectionBlurColor() throws DfException {
		return getOptionalString("selection_blur_color");
	}

	/**
	 * Like the other flags, this is false when the attribute is missing.
	 */
	public boolean isDialogBackgroundWhite() throws DfException {
		return getOptionalBoolean("dialog_background_white");
	}

	public String getHeaderMenuTextColor() throws DfException {
		return getOptionalString("header_menu_text_color");
	}

	public String getHeaderMenuTextColorHover() throws DfException {
		return getOptionalString("header_menu_text_color_hover");
	}
}

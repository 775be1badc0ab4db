package com.emc.x3.api.config.modules.skin;

import com.seldevia.fc.common.DfException;

/**
 * A skin of the client (x3_skin_config): its colours and images.
 */
public interface IX3SkinConfig {

	String getObjectName() throws DfException;

	String getLabel(String language) throws DfException;

	/** Returns the name of the x3_image of the header logo. */
	String getHeaderLogo() throws DfException;

	/**
	 * Colours come back as the text stored in the skin object. They are neither parsed nor
	 * checked.
	 */
	String getHeaderColor() throws DfException;

	String getSpaceTitleColor() throws DfException;

	String getSpaceBorderColor() throws DfException;

	boolean isTabColoredText() throws DfException;

	String getTabActiveColor() throws DfException;

	String getTabInactiveColor() throws DfException;

	String getTabBorderColor() throws DfException;

	String getTabTextColorActive() throws DfException;

	String getTabTextColorInactive() throws DfException;

	/**
	 * Like the colours, the background type is returned as stored, with no check against a list of
	 * values.
	 */
	String getBackgroundColorType() throws DfException;

	String getBackgroundColor() throws DfException;

	String getBackgroundGradientStart() throws DfException;

	String getBackgroundGradientEnd() throws DfException;

	/** Returns the name of the x3_image of the background texture. */
	String getBackgroundTextureFilename() throws DfException;

	String getSelectionColor() throws DfException;

	String getSelectionBlurColor() throws DfException;

	boolean isDialogBackgroundWhite() throws DfException;

	String getHeaderMenuTextColor() throws DfException;

	String getHeaderMenuTextColorHover() throws DfException;
}

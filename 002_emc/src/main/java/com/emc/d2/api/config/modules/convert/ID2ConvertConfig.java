package com.emc.d2.api.config.modules.convert;

import java.util.List;
import java.util.Locale;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Configuration that turns a folder structure into a virtual document (d2_convert_config).
 */
public interface ID2ConvertConfig extends IDfSysObject
{
	public String getLabelValue(Locale locale) throws DfException;

	public String getLabelValue(String language) throws DfException;

	public String getTitle() throws DfException;

	/**
	 * Dialog size as a stored string.
	 */
	public String getDialogWidth() throws DfException;

	public String getDialogHeight() throws DfException;

	/** Creation profile of the virtual document's root. */
	public String getVDCreateConfig() throws DfException;

	/** Type of the documents created for the folders. */
	public String getVDNodeType() throws DfException;

	/**
	 * Creation profile used when importing into the structure.
	 */
	public String getImportCreateConfig() throws DfException;

	public String getImportLinkConfig() throws DfException;

	public String getImportRootType() throws DfException;

	/**
	 * Read from convert_auto_vd.
	 */
	public boolean hasConvertAutoVD() throws DfException;

	/** Builds under the document root the virtual document of the folder's structure; a line of messages ("message", text) is added for each step. */
	public void createVDFromStructure(IDfFolder folder, IDfSysObject documentRoot, String path, List<String[]> messages) throws DfException;
}

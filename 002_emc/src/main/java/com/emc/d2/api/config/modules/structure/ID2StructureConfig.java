/*
 * Read-only view of an import structure configuration: labels by locale or language, dialog size,
 * the import and virtual document settings, and one boolean flag. D2StructureConfig answers the
 * getters from same-named attributes.
 */
package com.emc.d2.api.config.modules.structure;

import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Import structure configuration (d2_structure_config): how a folder tree is imported.
 */
public interface ID2StructureConfig extends IDfSysObject
{
	/**
	 * D2StructureConfig answers both label overloads through D2ConfigUtil.getLabel.
	 */
	public String getLabelValue(Locale locale) throws DfException;

	public String getLabelValue(String language) throws DfException;

	public String getTitle() throws DfException;

	public String getDialogWidth() throws DfException;

	public String getDialogHeight() throws DfException;

	public String getImportRootType() throws DfException;

	public String getImportFolderType() throws DfException;

	/**
	 * The import_*_config and vd_create_config values come back as plain strings, unparsed.
	 */
	public String getImportCreateConfig() throws DfException;

	public String getImportLinkConfig() throws DfException;

	public String getImportAclConfig() throws DfException;

	public String getVDCreateConfig() throws DfException;

	/**
	 * Read from the convert_auto_vd boolean attribute.
	 */
	public boolean hasConvertAutoVD() throws DfException;
}

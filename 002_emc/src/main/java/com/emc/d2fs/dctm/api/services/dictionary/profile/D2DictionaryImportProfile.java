package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile.DictionaryFormat;
import com.emc.documentum.fs.datamodel.core.DataObject;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a dictionary import: the dictionary, the file to import (its content travels in
 * a DataObject), its format, the CSV separator and whether existing keys are overwritten.
 */
@XmlType(name = "D2DictionaryImportProfile", namespace = "http://profile.dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryImportProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	public void setDictionaryName(String dictionaryName) {
		setBean(dictionaryName);
	}

	public String getDictionaryName() {
		return (String) getBean(null);
	}

	/**
	 * Sets an Excel file to import.
	 */
	public void setImportExcelFile(DataObject file, boolean overwrite) {
		// The separator is null, since Excel does not use one.
		setImportFile(file, DictionaryFormat.EXCEL, null, overwrite);
	}

	/**
	 * Sets an XML file to import.
	 */
	public void setImportXmlFile(DataObject file, boolean overwrite) {
		// The separator is null, since XML does not use one.
		setImportFile(file, DictionaryFormat.XML, null, overwrite);
	}

	/**
	 * Sets a CSV file to import, whose columns are split on the separator.
	 */
	public void setImportCsvFile(DataObject file, Character separator, boolean overwrite) {
		setImportFile(file, DictionaryFormat.CSV, separator, overwrite);
	}

	/**
	 * Sets all four together, so one call replaces the file, format, separator and overwrite flag
	 * of an earlier call. An Excel or XML file clears the separator.
	 */
	private void setImportFile(DataObject file, DictionaryFormat format, Character separator, boolean overwrite) {
		setDataObject(file);
		setFormat(format);
		setCsvSeparator(separator);
		setOverwrite(overwrite);
	}

	public void setFormat(DictionaryFormat format) {
		setBean(format);
	}

	public DictionaryFormat getFormat() {
		return (DictionaryFormat) getBean(null);
	}

	/**
	 * Takes a Character, unlike the export profile, so null can be stored; the import service then
	 * splits on ';'.
	 */
	public void setCsvSeparator(Character separator) {
		setBean(separator);
	}

	public Character getCsvSeparator() {
		return (Character) getBean(null);
	}

	/**
	 * Stored boxed; isOverwrite returns false when it was never set.
	 */
	public void setOverwrite(boolean overwrite) {
		setBean(overwrite);
	}

	public boolean isOverwrite() {
		return ((Boolean) getBean(Boolean.FALSE)).booleanValue();
	}
}

package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a dictionary export: the dictionary, the file format and, for CSV, the
 * separator.
 */
@XmlType(name = "D2DictionaryExportProfile", namespace = "http://profile.dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryExportProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * File formats a dictionary is exported to and imported from.
	 */
	public enum DictionaryFormat {
		/**
		 * Also used by the import profile and the import service.
		 */
		CSV, EXCEL, XML;
	}

	public void setDictionaryName(String dictionaryName) {
		setBean(dictionaryName);
	}

	public String getDictionaryName() {
		return (String) getBean(null);
	}

	public void setFormat(DictionaryFormat format) {
		setBean(format);
	}

	/**
	 * Null when unset; the export service then uses CSV.
	 */
	public DictionaryFormat getFormat() {
		return (DictionaryFormat) getBean(null);
	}

	/**
	 * Boxed to Character when stored, which is what getCsvSeparator returns.
	 */
	public void setCsvSeparator(char separator) {
		setBean(separator);
	}

	/**
	 * Returns null when no separator has been set.
	 */
	public Character getCsvSeparator() {
		return (Character) getBean(null);
	}
}

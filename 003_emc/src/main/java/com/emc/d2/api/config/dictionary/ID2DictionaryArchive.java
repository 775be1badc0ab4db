package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The archive of a dictionary: a document whose versions hold the XML exports of the dictionary.
 */
public interface ID2DictionaryArchive extends IDfSysObject {

	String getDictionaryName() throws DfException;

	/**
	 * Writes "dictionary_name", the attribute by which getInstanceByDictionaryName finds the
	 * archive.
	 */
	void setDictionnaryName(String dictionaryName) throws DfException;

	/** @return the reader of the XML export of this version. */
	D2DictionaryXmlParser getXmlParser() throws DfException;
}

/*
 * Wraps the archive object of a dictionary, found by the dictionary's name, whose content is an
 * XML export of that dictionary. The archive object is looked up by that name or created unsaved,
 * and its content is parsed into a D2DictionaryXmlParser.
 */
package com.emc.d2.api.config.dictionary;

import java.io.IOException;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The archive of a dictionary (d2_dictionary_archive, "dictionary_name"): its versions hold the
 * XML exports of the dictionary.
 */
public class D2DictionaryArchive extends D2Config implements ID2DictionaryArchive {

	public static final String TYPE_NAME = "d2_dictionary_archive";

	public D2DictionaryArchive() {
	}

	/** @return the current version of the archive of a dictionary, or null. */
	public static ID2DictionaryArchive getInstanceByDictionaryName(IDfSession session, String dictionaryName) throws DfException {
		// The name is quote-escaped inside the qualification, and a null or null id means no
		// archive exists.
		IDfId id = session.getIdByQualification(TYPE_NAME + " where dictionary_name = '" + StringUtil.escapeQuote(dictionaryName) + "'");
		if (id == null || id.isNull()) {
			return null;
		}
		IDfPersistentObject object = session.getObject(id);
		return asConfig(ID2DictionaryArchive.class, D2DictionaryArchive.class, object);
	}

	/** @return a new archive (not saved). */
	public static ID2DictionaryArchive newObject(IDfSession session) throws DfException {
		// The new archive has no dictionary name; the caller sets it and saves.
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		return asConfig(ID2DictionaryArchive.class, D2DictionaryArchive.class, object);
	}

	public String getDictionaryName() throws DfException {
		return getString("dictionary_name");
	}

	public void setDictionnaryName(String dictionaryName) throws DfException {
		setString("dictionary_name", dictionaryName);
	}

	public D2DictionaryXmlParser getXmlParser() throws DfException {
		try {
			// The object's content is loaded as XML and its root node is handed to the parser;
			// read failures are rethrown as DfException.
			return new D2DictionaryXmlParser(XmlUtil.loadFromInputStream(this.getContent()).getRootXmlNode());
		} catch (IOException e) {
			throw new DfException(e);
		}
	}
}

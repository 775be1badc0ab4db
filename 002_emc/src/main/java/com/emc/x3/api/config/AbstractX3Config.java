package com.emc.x3.api.config;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the client configurations that the repository holds as objects of an x3_* type. Reads
 * the object's attributes: a label or a description in one language is the attribute
 * "label_&lt;language&gt;" or "description_&lt;language&gt;".
 */
public abstract class AbstractX3Config {

	protected final IDfPersistentObject m_object;

	protected AbstractX3Config(IDfPersistentObject object) {
		m_object = object;
	}

	public String getObjectName() throws DfException {
		return m_object.getString("object_name");
	}

	/**
	 * Returns the label in the language, or null when the type has no label in that language.
	 */
	public String getLabel(String language) throws DfException {
		// Language "en" reads the attribute "label_en".
		return getOptionalString("label_" + language);
	}

	/**
	 * Returns the description in the language, or null when the type has none in that language.
	 */
	public String getDescription(String language) throws DfException {
		return getOptionalString("description_" + language);
	}

	/**
	 * Returns the attribute's value, or null when the object's type has no such attribute.
	 */
	protected String getOptionalString(String attrName) throws DfException {
		// Checking hasAttr first lets types without the attribute give null instead of failing.
		return m_object.hasAttr(attrName) ? m_object.getString(attrName) : null;
	}

	/**
	 * Returns the attribute's value, or false when the object's type has no such attribute.
	 */
	protected boolean getOptionalBoolean(String attrName) throws DfException {
		// getBoolean runs only when the type has the attribute.
		return m_object.hasAttr(attrName) && m_object.getBoolean(attrName);
	}

	/**
	 * Returns all the values of a repeating attribute, empty when the type has no such attribute.
	 */
	protected List<String> getRepeatingStrings(String attrName) throws DfException {
		List<String> result = new ArrayList<String>();
		if (m_object.hasAttr(attrName)) {
			// Values keep their repository order, index 0 first.
			int count = m_object.getValueCount(attrName);
			for (int i = 0; i < count; i++) {
				result.add(m_object.getRepeatingString(attrName, i));
			}
		}
		return result;
	}
}

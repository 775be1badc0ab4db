package com.emc.d2.api.config.dictionary;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;

/**
 * A dictionary: a list of values with their labels in several aliases and locales.
 */
public interface ID2Dictionary extends ID2DataExport {

	/**
	 * Aliases and locales are counted apart. Each value holds one label for each, at the same
	 * index in alias_value or locale_value, which is how D2DictionaryCache reads them.
	 */
	int getAliasCount() throws DfException;

	/**
	 * The index runs from 0 to getAliasCount() - 1, and names match the alias of a request by
	 * exact, case-sensitive equals.
	 */
	String getAliasName(int index) throws DfException;

	int getLocaleCount() throws DfException;

	/**
	 * The index runs from 0 to getLocaleCount() - 1. D2DictionaryCache looks here only after no
	 * alias of that name was found.
	 */
	String getLocaleName(int index) throws DfException;

	/** @return the label of the dictionary in a locale. */
	String getLabelValue(Locale locale) throws DfException;

	/** Sets the labels of the dictionary, one for each locale of the list. */
	void setLabelValues(List<String> locales, List<String> labels) throws DfException;

	/**
	 * This is carried in the XML export as the manual_order attribute.
	 */
	boolean isManualOrder() throws DfException;

	void setManualOrder(boolean manualOrder) throws DfException;

	void setVersioned(boolean versioned) throws DfException;

	void setSecurityGroup(String securityGroup) throws DfException;

	/** @return the group whose members may search the dictionary (empty: everybody). */
	String getSearchGroup() throws DfException;

	/**
	 * @return the values (object_name, is_enabled, alias_value and locale_value in the order of the
	 *         aliases and locales), in their order.
	 */
	IDfCollection getCollectionValuesEx() throws DfException;

	/** @return the value of that name, or null. */
	ID2DictionaryValue getValueByName(String name) throws DfException;

	/** @return the dictionary and its values as XML. */
	XmlNode getXmlExport() throws DfException;

	/**
	 * Imports the values of a CSV file: a header line (name;enabled;aliases...;locales...), then one
	 * line a value. With overwrite they replace the old values; without it the old values stay, the
	 * file's are added and a value of the same name takes the file's columns.
	 */
	void importFile(File file, char separator, boolean overwrite, boolean withLocales) throws DfException;
}

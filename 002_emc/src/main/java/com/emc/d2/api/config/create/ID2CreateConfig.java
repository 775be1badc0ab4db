package com.emc.d2.api.config.create;

import java.util.Locale;
import java.util.Set;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Creation profile (d2_create_config): the documents that it creates, the dictionaries that filter them and the inheritance options.
 */
public interface ID2CreateConfig extends IDfSysObject
{
	public String getLabelValue(Locale locale) throws DfException;

	public String getLabelValue(String language) throws DfException;

	/** The creation values, one per kind of document created. */
	public Set<ID2CreateValueConfig> getValues() throws DfException;

	public int getDictionaryCount() throws DfException;

	/**
	 * The index runs from 0 to getDictionaryCount() - 1.
	 */
	public String getDictionaryName(int index) throws DfException;

	/** Attribute that the dictionary's value is written to. */
	public String getAttrName(int index) throws DfException;

	public boolean isSkipEditContent() throws DfException;

	public boolean isInheritanceHidden() throws DfException;

	public boolean isInheritanceProperties() throws DfException;

	public boolean isInheritanceContent() throws DfException;

	public boolean isInheritanceVd() throws DfException;

	public boolean isBlockInheritanceModification() throws DfException;
}

/*
 * Declares read access to a linked documents configuration, one position per link. The indexed
 * getters take an index from zero to getLinkedDocumentCount() minus one and read that link's
 * settings.
 */
package com.emc.d2.api.config.modules.linkeddocument;

import java.util.List;
import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Linked documents configuration (d2_linked_document_config): the documents created with a document and how they relate to it.
 */
public interface ID2LinkedDocumentConfig extends IDfSysObject
{
	public int getLinkedDocumentCount() throws DfException;

	public String getLinkType(int index) throws DfException;

	public String getRelationName(int index) throws DfException;

	public String getCreateConfigName(int index) throws DfException;

	/**
	 * Gives an empty text when the link has no warning in the locale's language.
	 */
	public String getWarningMessage(int index, Locale locale) throws DfException;

	public boolean isRequired(int index) throws DfException;

	public boolean isSilent(int index) throws DfException;

	public List<String> getApplicationNames() throws DfException;
}

package com.emc.d2.api.config.modules.template;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Template configuration (d2_template_config): the templates offered to a new document.
 */
public interface ID2TemplateConfig extends IDfSysObject
{
	/**
	 * Indexes of the getters below run from 0 to this count - 1.
	 */
	public int getTemplateCount() throws DfException;

	/**
	 * A condition missing at an index reads as empty.
	 */
	public String getTemplateName(int index) throws DfException;

	/** Condition that an object meets for the template at the index to apply. */
	public String getTemplateCondition(int index) throws DfException;

	/** Query that lists the templates, when they are chosen by query. */
	public String getTemplateQuery() throws DfException;

	public boolean isListSelectionMode() throws DfException;

	public boolean isNoContentAuthorized() throws DfException;
}

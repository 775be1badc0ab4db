package com.emc.d2.api.config.taxonomy;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The archive of a taxonomy: a document whose versions hold the XML exports of the taxonomy.
 */
public interface ID2TaxonomyArchive extends IDfSysObject {

	/**
	 * This is the name that getInstanceByTaxonomyName looks the archive up by.
	 */
	String getTaxonomyName() throws DfException;

	void setTaxonomyName(String taxonomyName) throws DfException;
}

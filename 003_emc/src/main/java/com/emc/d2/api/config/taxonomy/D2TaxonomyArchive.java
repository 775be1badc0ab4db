/*
 * Wraps a d2_taxonomy_archive object that points to its taxonomy by the "taxonomy_name" attribute.
 * Lookup runs a qualification on that name, and newObject returns an unsaved archive that
 * setTaxonomyName links to its taxonomy.
 */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The archive of a taxonomy (d2_taxonomy_archive, "taxonomy_name").
 */
public class D2TaxonomyArchive extends D2Config implements ID2TaxonomyArchive {

	public static final String TYPE_NAME = "d2_taxonomy_archive";

	public D2TaxonomyArchive() {
	}

	/** @return the current version of the archive of a taxonomy, or null. */
	public static ID2TaxonomyArchive getInstanceByTaxonomyName(IDfSession session, String taxonomyName) throws DfException {
		// The name is escaped with escapeQuote before it goes inside the quoted qualification.
		IDfId id = session.getIdByQualification(TYPE_NAME + " where taxonomy_name = '" + StringUtil.escapeQuote(taxonomyName) + "'");
		// Both a null id and a null-valued id mean no archive matched.
		if (id == null || id.isNull()) {
			return null;
		}
		IDfPersistentObject object = session.getObject(id);
		return asConfig(ID2TaxonomyArchive.class, D2TaxonomyArchive.class, object);
	}

	/** @return a new archive (not saved). */
	public static ID2TaxonomyArchive newObject(IDfSession session) throws DfException {
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		return asConfig(ID2TaxonomyArchive.class, D2TaxonomyArchive.class, object);
	}

	public String getTaxonomyName() throws DfException {
		return getString("taxonomy_name");
	}

	/**
	 * This is the value that getInstanceByTaxonomyName matches on, so an archive without it cannot
	 * be found by its taxonomy.
	 */
	public void setTaxonomyName(String taxonomyName) throws DfException {
		setString("taxonomy_name", taxonomyName);
	}
}

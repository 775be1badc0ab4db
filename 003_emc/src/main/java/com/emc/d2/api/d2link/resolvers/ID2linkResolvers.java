package com.emc.d2.api.d2link.resolvers;

import java.util.Map;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Tells whether the links of a document still reach their destinations.
 */
public interface ID2linkResolvers {

	/**
	 * @return the state of each link of a version of a source document, by link id:
	 *         d2_link_valid, d2_link_invalid_version (the version it binds is gone, the document
	 *         is not) or d2_link_dead (the document is gone)
	 */
	Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String srcVersionLabel) throws DfException;
}

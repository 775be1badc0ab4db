package com.emc.d2.api.d2link.resolvers;

import java.util.Map;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Tells, in one context, what each link of a source document leads to.
 */
public interface ID2linkResolvers
{
	/**
	 * The validity of each link of the source version, by link id: "URL" or "Launch" for the links
	 * that lead out of the repository, else "d2_link_valid", "d2_link_invalid_version" (the
	 * destination document exists but not in the version linked) or "d2_link_dead".
	 */
	public Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String srcVersion) throws DfException;
}

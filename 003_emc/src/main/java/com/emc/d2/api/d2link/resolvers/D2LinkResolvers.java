package com.emc.d2.api.d2link.resolvers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.d2link.D2LinkManager;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Resolves the links of documents in a context (the assembly or document that shows them, the
 * null id for none): a link made for another context ("context_id") is left out.
 */
public class D2LinkResolvers implements ID2linkResolvers {

	private final IDfSession session;

	private final IDfId contextId;

	public D2LinkResolvers(IDfSession session, IDfId contextId) {
		this.session = session;
		this.contextId = contextId;
	}

	public IDfSession getSession() {
		return session;
	}

	public IDfId getContextId() {
		return contextId;
	}

	/** @return the links of a version of a source document in the context. */
	public List<IDfPersistentObject> getLinks(IDfId srcChronicleId, String srcVersionLabel) throws DfException {
		List<IDfPersistentObject> result = new ArrayList<IDfPersistentObject>();
		for (IDfPersistentObject link : D2LinkManager.getLinks(session, srcChronicleId, srcVersionLabel)) {
			IDfId linkContext = link.hasAttr("context_id") ? link.getId("context_id") : null;
			// A link with no context_id, or a null one, shows in every context. Otherwise the ids
			// must match, so a resolver with a null context gets only links without a context.
			if (linkContext == null || linkContext.isNull() || (contextId != null && linkContext.getId().equals(contextId.getId()))) {
				result.add(link);
			}
		}
		return result;
	}

	@Override
	public Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String srcVersionLabel) throws DfException {
		// An empty or null label means the CURRENT version.
		return D2LinkManager.getStates(session, getLinks(srcChronicleId, StringUtil.isNullOrEmpty(srcVersionLabel) ? "CURRENT" : srcVersionLabel));
	}
}

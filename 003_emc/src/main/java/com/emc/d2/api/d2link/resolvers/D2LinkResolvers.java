package com.emc.d2.api.d2link.resolvers;

import java.util.LinkedHashMap;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * Resolves the links of a source document in one context (a virtual document assembly, for
 * instance): the links of that context and those of every context (context_id null id) count.
 * A link made on a version applies to the later versions too (src_doc_version not above the
 * version asked).
 */
public class D2LinkResolvers implements ID2linkResolvers
{
	public static final String TYPE_NAME = "d2_link";

	private final IDfSession m_session;
	private final IDfId m_contextId;

	/** @param contextId the context, or null (or the null id) for the links of every context only */
	public D2LinkResolvers(IDfSession session, IDfId contextId)
	{
		m_session = session;
		m_contextId = contextId;
	}

	public IDfSession getSession()
	{
		return m_session;
	}

	public IDfId getContextId()
	{
		return m_contextId;
	}

	/** The qualification of the links of the source version in this context (after "d2_link where "). */
	public String getLinksQualification(IDfId srcChronicleId, String srcVersion)
	{
		String context = (m_contextId == null || m_contextId.isNull()) ? DfId.DF_NULLID_STR : m_contextId.getId();
		return "src_doc_chron_id = '" + srcChronicleId.getId() + "' and src_doc_version <= '" + escape(srcVersion)
				+ "' and context_id in ('" + escape(context) + "', '" + DfId.DF_NULLID_STR + "')";
	}

	public Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String srcVersion) throws DfException
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		IDfQuery query = new DfQuery();
		query.setDQL("select r_object_id, action_type, dest_doc_chron_id, dest_doc_version from " + TYPE_NAME + " where "
				+ getLinksQualification(srcChronicleId, srcVersion));
		IDfCollection col = query.execute(m_session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				String actionType = col.getString("action_type");
				String validity;
				if ("URL".equals(actionType) || "Launch".equals(actionType))
					validity = actionType;
				else
					validity = getDestinationValidity(col.getString("dest_doc_chron_id"), col.getString("dest_doc_version"));
				result.put(col.getString("r_object_id"), validity);
			}
		}
		finally
		{
			col.close();
		}
		return result;
	}

	private String getDestinationValidity(String destChronicleId, String destVersion) throws DfException
	{
		if (!DfId.isObjectId(destChronicleId))
			return "d2_link_dead";
		String chronicle = "dm_sysobject (all) where i_chronicle_id = '" + escape(destChronicleId) + "'";
		if (exists(chronicle + " and any r_version_label = '" + escape(destVersion) + "'"))
			return "d2_link_valid";
		return exists(chronicle) ? "d2_link_invalid_version" : "d2_link_dead";
	}

	private boolean exists(String qualification) throws DfException
	{
		IDfId id = m_session.getIdByQualification(qualification);
		return id != null && !id.isNull();
	}

	private static String escape(String value)
	{
		return value == null ? "" : value.replace("'", "''");
	}
}

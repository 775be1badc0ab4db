package com.emc.d2.api.d2link;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * The links of documents in one context: which documents they lead to, the PDF shown with only
 * the links of the context, and the links' follow-up when a document is checked in or its
 * checkout cancelled. A link drawn on a checked out document carries the version label to come
 * (above the current one) until the check-in gives it the new version's label.
 */
public class D2LinkManager
{
	/** The URL prefix of a link in a document, followed by the link's id. */
	public static final String LINK_URL_PREFIX = "d2link:;";

	private final IDfSession m_session;
	private final ID2linkResolvers m_resolvers;
	private final String m_contextLabel;

	public D2LinkManager(IDfSession session, ID2linkResolvers resolvers)
	{
		this(session, resolvers, "");
	}

	/** @param contextLabel the suffix of the labels of the context's validities */
	public D2LinkManager(IDfSession session, ID2linkResolvers resolvers, String contextLabel)
	{
		m_session = session;
		m_resolvers = resolvers;
		m_contextLabel = contextLabel;
	}

	public String getContextLabel()
	{
		return m_contextLabel;
	}

	/** @return true when the version of the document is the source of links in the context */
	public boolean hasContextualLink(IDfSysObject sysObject) throws DfException
	{
		return !m_resolvers.getLinkValidityForSrcDoc(sysObject.getChronicleId(), sysObject.getVersionLabel(0)).isEmpty();
	}

	/**
	 * The names of the documents that the links of the source version lead to, by destination
	 * chronicle id (the name of the current version).
	 */
	public Map<String, String> getAllObjectName(IDfId srcChronicleId, String srcVersion) throws DfException
	{
		Map<String, String> result = new HashMap<String, String>();
		for (String linkId : m_resolvers.getLinkValidityForSrcDoc(srcChronicleId, srcVersion).keySet())
		{
			IDfPersistentObject link = m_session.getObject(new DfId(linkId));
			String destChronicleId = link.getString("dest_doc_chron_id");
			if (!DfId.isObjectId(destChronicleId) || result.containsKey(destChronicleId))
				continue;
			IDfPersistentObject dest = m_session.getObjectByQualification("dm_sysobject where i_chronicle_id = '"
					+ destChronicleId.replace("'", "''") + "'");
			if (dest != null)
				result.put(destChronicleId, dest.getString("object_name"));
		}
		return result;
	}

	/**
	 * A copy of the PDF file of the document without the links ("d2link:;id" URL links) that are
	 * not valid in the context: those of other contexts and the dead ones.
	 * @return the copy, or null when every link of the file stays (no copy is made)
	 */
	public File getRenditionWithLinkForView(IDfSysObject sysObject, File pdfFile) throws DfException
	{
		Map<String, String> validities = m_resolvers.getLinkValidityForSrcDoc(sysObject.getChronicleId(),
				sysObject.getVersionLabel(0));
		try
		{
			PdfReader reader = new PdfReader(pdfFile.getAbsolutePath());
			boolean changed = false;
			for (int page = 1; page <= reader.getNumberOfPages(); page++)
			{
				PdfArray annotations = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
				if (annotations == null)
					continue;
				for (int i = annotations.size() - 1; i >= 0; i--)
				{
					String linkId = getLinkId(annotations.getAsDict(i));
					if (linkId == null)
						continue;
					String validity = validities.get(linkId);
					if (validity == null || "d2_link_dead".equals(validity))
					{
						annotations.remove(i);
						changed = true;
					}
				}
			}
			if (!changed)
			{
				reader.close();
				return null;
			}
			File result = File.createTempFile("d2link", ".pdf");
			FileOutputStream out = new FileOutputStream(result);
			try
			{
				new PdfStamper(reader, out).close();
			}
			finally
			{
				out.close();
			}
			return result;
		}
		catch (IOException e)
		{
			throw new DfException(e);
		}
		catch (DocumentException e)
		{
			throw new DfException(e);
		}
	}

	/** The link id of a "d2link:;id" URL link annotation, else null. */
	private static String getLinkId(PdfDictionary annotation)
	{
		if (annotation == null || !PdfName.LINK.equals(annotation.getAsName(PdfName.SUBTYPE)))
			return null;
		PdfDictionary action = annotation.getAsDict(PdfName.A);
		if (action == null || !PdfName.URI.equals(action.getAsName(PdfName.S)))
			return null;
		PdfString uri = action.getAsString(PdfName.URI);
		if (uri == null || !uri.toUnicodeString().startsWith(LINK_URL_PREFIX))
			return null;
		return uri.toUnicodeString().substring(LINK_URL_PREFIX.length());
	}

	/**
	 * After a check-in: the links drawn on the document while it was checked out (version label
	 * above the old one) get the label of the new version.
	 */
	public static void copyLinkToNewVersion(IDfSession session, IDfSysObject newObject, String oldVersion)
			throws DfException
	{
		String newVersion = newObject.getVersionLabel(0);
		for (IDfPersistentObject link : getLinksAbove(session, newObject.getChronicleId(), oldVersion))
		{
			link.setString("src_doc_version", newVersion);
			link.save();
		}
	}

	/** After a cancelled checkout: the links drawn on the document while it was checked out are destroyed. */
	public static void deleteNewLinkOnCancelCheckout(IDfSession session, IDfSysObject sysObject) throws DfException
	{
		for (IDfPersistentObject link : getLinksAbove(session, sysObject.getChronicleId(), sysObject.getVersionLabel(0)))
			link.destroy();
	}

	/** The links whose source is a version of the chronicle above the version label given. */
	private static List<IDfPersistentObject> getLinksAbove(IDfSession session, IDfId chronicleId, String version)
			throws DfException
	{
		List<String> ids = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL("select r_object_id from " + D2LinkResolvers.TYPE_NAME + " where src_doc_chron_id = '"
				+ chronicleId.getId() + "' and src_doc_version > '" + version.replace("'", "''") + "'");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				ids.add(col.getString("r_object_id"));
		}
		finally
		{
			col.close();
		}
		List<IDfPersistentObject> result = new ArrayList<IDfPersistentObject>();
		for (String id : ids)
			result.add(session.getObject(new DfId(id)));
		return result;
	}
}

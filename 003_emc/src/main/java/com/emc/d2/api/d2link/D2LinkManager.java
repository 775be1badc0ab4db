package com.emc.d2.api.d2link;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Manages the hyperlinks (d2_link) of the documents: keeps them across versions, names their
 * destinations, and writes them into the PDF rendition shown to the user ("src_page" and
 * "src_rect": the page and the area "llx,lly,urx,ury" of the link in the source).
 */
public class D2LinkManager {

	private final IDfSession session;

	private final ID2linkResolvers resolvers;

	/** The label of the context of the links (null: the links of every context). */
	private final String contextLabel;

	public D2LinkManager(IDfSession session, ID2linkResolvers resolvers) {
		this(session, resolvers, null);
	}

	public D2LinkManager(IDfSession session, ID2linkResolvers resolvers, String contextLabel) {
		this.session = session;
		this.resolvers = resolvers;
		this.contextLabel = contextLabel;
	}

	/** @return the links (d2_link objects) of a version of a source document. */
	public static List<IDfPersistentObject> getLinks(IDfSession session, IDfId srcChronicleId, String srcVersionLabel)
			throws DfException {
		List<IDfId> ids = new ArrayList<IDfId>();
		IDfQuery query = new DfQuery();
		// Ordering by object id gives a stable order. A null label takes the links of every
		// version of the source.
		query.setDQL("select r_object_id from " + D2Link.TYPE_NAME + " where src_doc_chron_id = '" + srcChronicleId.getId()
			+ "'" + (srcVersionLabel == null ? "" : " and src_doc_version = '" + StringUtil.escapeQuote(srcVersionLabel) + "'")
			+ " order by r_object_id");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			// Ids are gathered first and the objects are fetched only after the collection is
			// closed, so nothing else uses the session while the collection is open.
			while (col.next()) {
				ids.add(col.getId("r_object_id"));
			}
		} finally {
			col.close();
		}
		List<IDfPersistentObject> result = new ArrayList<IDfPersistentObject>();
		for (IDfId id : ids) {
			result.add(session.getObject(id));
		}
		return result;
	}

	/** @return the states of links, by link id (see {@link ID2linkResolvers}). */
	public static Map<String, String> getStates(IDfSession session, List<IDfPersistentObject> links) throws DfException {
		return D2Link.getStates(session, links);
	}

	/** Copies the links of a former version of a document to its new version (its first version label). */
	public static void copyLinkToNewVersion(IDfSession session, IDfSysObject newVersion, String oldVersionLabel) throws DfException {
		String newLabel = newVersion.getVersionLabel(0);
		// When the new version keeps the old label there is nothing to copy. Copying anyway would
		// double every link of that version.
		if (newLabel.equals(oldVersionLabel)) {
			return;
		}
		for (IDfPersistentObject link : getLinks(session, newVersion.getChronicleId(), oldVersionLabel)) {
			IDfPersistentObject copy = session.newObject(D2Link.TYPE_NAME);
			for (int i = 0; i < link.getAttrCount(); i++) {
				String name = link.getAttr(i).getName();
				// r_ and i_ attributes belong to the object itself. src_doc_version is set to the
				// new label after the loop.
				if (name.startsWith("r_") || name.startsWith("i_") || name.equals("src_doc_version")) {
					continue;
				}
				if (link.isAttrRepeating(name)) {
					// Repeating values are appended one by one in their original order.
					for (int j = 0; j < link.getValueCount(name); j++) {
						copy.appendValue(name, link.getRepeatingValue(name, j));
					}
				} else {
					copy.setValue(name, link.getValue(name));
				}
			}
			copy.setString("src_doc_version", newLabel);
			copy.save();
		}
	}

	/** Destroys the links made for a version of the document that its cancelled checkout never made. */
	public static void deleteNewLinkOnCancelCheckout(IDfSession session, IDfSysObject sysObject) throws DfException {
		List<String> labels = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		// These are the labels of every version still in the chronicle. A link whose source label
		// is none of them belongs to the cancelled version and is destroyed.
		query.setDQL("select r_version_label from dm_sysobject (all) where i_chronicle_id = '" + sysObject.getChronicleId().getId() + "'");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				for (int i = 0; i < col.getValueCount("r_version_label"); i++) {
					labels.add(col.getRepeatingString("r_version_label", i));
				}
			}
		} finally {
			col.close();
		}
		for (IDfPersistentObject link : getLinks(session, sysObject.getChronicleId(), null)) {
			if (!labels.contains(link.getString("src_doc_version"))) {
				link.destroy();
			}
		}
	}

	private List<IDfPersistentObject> getContextLinks(IDfId chronicleId, String versionLabel) throws DfException {
		// D2LinkResolvers leaves out links made for another context_id. Otherwise all links of the
		// version are taken.
		List<IDfPersistentObject> links = resolvers instanceof D2LinkResolvers
			? ((D2LinkResolvers) resolvers).getLinks(chronicleId, versionLabel) : getLinks(session, chronicleId, versionLabel);
		List<IDfPersistentObject> result = new ArrayList<IDfPersistentObject>();
		for (IDfPersistentObject link : links) {
			String label = link.hasAttr("context_label") ? link.getString("context_label") : null;
			// A null context label on the manager takes every link. A link with no label is shown
			// in every context.
			if (contextLabel == null || StringUtil.isNullOrEmpty(label) || contextLabel.equals(label)) {
				result.add(link);
			}
		}
		return result;
	}

	/** @return the names of the destinations of the links of a version of a document, by link id. */
	public Map<String, String> getAllObjectName(IDfId chronicleId, String versionLabel) throws DfException {
		Map<String, String> result = new HashMap<String, String>();
		for (IDfPersistentObject link : getContextLinks(chronicleId, versionLabel)) {
			IDfSysObject dest = D2Link.asLink(link).getDestObject();
			// The value is null when the destination version no longer exists.
			result.put(link.getObjectId().getId(), dest == null ? null : dest.getObjectName());
		}
		return result;
	}

	/** @return true when the document has links placed on its pages (shown in its PDF rendition). */
	public boolean hasContextualLink(IDfSysObject sysObject) throws DfException {
		for (IDfPersistentObject link : getContextLinks(sysObject.getChronicleId(), sysObject.getVersionLabel(0))) {
			if (link.hasAttr("src_rect") && !StringUtil.isNullOrEmpty(link.getString("src_rect"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a copy of the PDF rendition of the document with its links placed on their pages, or
	 *         null when the file is not a PDF (no linked copy is made)
	 */
	public File getRenditionWithLinkForView(IDfSysObject sysObject, File pdfFile) throws DfException {
		File result;
		try {
			byte[] header = new byte[5];
			try (InputStream in = new FileInputStream(pdfFile)) {
				// A file shorter than five bytes, or not starting with "%PDF-", returns null
				// before any temporary file is made. ISO-8859-1 maps each byte to one character.
				if (in.read(header) < header.length || !new String(header, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
					return null;
				}
			}
			result = FileUtil.createTempFile("pdf");
			PdfReader reader = new PdfReader(pdfFile.getPath());
			try (OutputStream out = new FileOutputStream(result)) {
				// stamper.close() writes the stamped PDF, so it must run before the
				// try-with-resources closes the output stream.
				PdfStamper stamper = new PdfStamper(reader, out);
				for (IDfPersistentObject link : getContextLinks(sysObject.getChronicleId(), sysObject.getVersionLabel(0))) {
					String rect = link.hasAttr("src_rect") ? link.getString("src_rect") : null;
					int page = link.hasAttr("src_page") ? link.getInt("src_page") : 0;
					// Links without an area, or with a page outside 1 to the page count, are
					// skipped.
					if (StringUtil.isNullOrEmpty(rect) || page < 1 || page > reader.getNumberOfPages()) {
						continue;
					}
					// For example, "72,700,200,715" gives lower-left (72,700) and upper-right
					// (200,715). Blanks around the numbers are trimmed.
					String[] c = rect.split(",");
					PdfAnnotation annotation = PdfAnnotation.createLink(stamper.getWriter(),
						new com.lowagie.text.Rectangle(Float.parseFloat(c[0].trim()), Float.parseFloat(c[1].trim()),
							Float.parseFloat(c[2].trim()), Float.parseFloat(c[3].trim())),
						PdfAnnotation.HIGHLIGHT_INVERT, new PdfAction(D2Link.asLink(link).getD2LinkUrl()));
					stamper.addAnnotation(annotation, page);
				}
				stamper.close();
			} finally {
				reader.close();
			}
		} catch (IOException | DocumentException e) {
			throw new DfException(e);
		}
		return result;
	}
}

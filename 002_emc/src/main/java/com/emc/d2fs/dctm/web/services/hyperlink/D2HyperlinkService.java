/*
 * Serves hyperlink (d2_link) requests made through a D2fsContext: it builds view and check-in
 * URLs, checks out a link's PDF and cancels that checkout, edits a link's destination version or
 * pages, deletes links after a confirmation step and creates new links. Each public method first
 * loads its request attributes into the context's ParameterParser and writes the "id" argument
 * into it, so that getFirstObject, getFirstId and getObject(i) resolve the object being worked on.
 * URL building is handed to a new D2DownloadService for each call, with its base URL taken from
 * the context and extra settings placed on the shared parser beforehand.
 */
package com.emc.d2fs.dctm.web.services.hyperlink;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.d2link.D2Link;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.ID2LinkCheckout;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.interfaces.IHyperlinkService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.ArrayUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class D2HyperlinkService extends D2fsAbstractService implements
		IHyperlinkService {

	/**
	 * Builds upload URLs for checking a PDF back in under the "checkin_pdf_file" action. When
	 * absent from the parameters, format defaults to "pdf", pageNumber to 0 and pageModifier to
	 * null. A null id leaves any "id" already present in the parameters unchanged.
	 */
	@InjectSession
	public List<String> getCheckinPdfFileUrls(Context context, String id,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		ParameterParser pp = d2fsContext.getParameterParser();

		if (id != null)
			pp.setParameter("id", id);

		D2DownloadService downloadService = new D2DownloadService();
		downloadService.setBaseUrl(getBaseUrl(d2fsContext));

		// Written to the parser before the URLs are built, so it applies to the download service
		// call made with this context.
		pp.setParameter("FORCE_NO_BOCS", true);
		String format = pp.getStringParameter("format", "pdf");
		int pageNumber = pp.getIntParameter("pageNumber", 0);
		String pageModifier = pp.getStringParameter("pageModifier", null);
		List<String> urls = downloadService.getUploadUrls(d2fsContext, id,
				"checkin_pdf_file", format, "", pageNumber, pageModifier,
				null, null, parameters);
		return urls;
	}

	/**
	 * Returns download URLs for a link's destination object, each tagged with the link's id.
	 */
	@InjectSession
	public List<String> getDestinationUrls(Context context, String id,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		ParameterParser pp = d2fsContext.getParameterParser();
		IDfClient dfClient = DfClient.getLocalClient();
		String dctmId = dfClient.getDocbaseNameFromId(new DfId(id));

		String linkId = null;
		// A foreign repository, or an id with no local object, is treated as an old reference. The
		// DQL qualification doubles single quotes, so a'b becomes old_ref='a''b'. If a d2_link is
		// found, the original id is kept in linkId and id becomes that link's object id.
		if (!d2fsContext.getCurrentDocbase().equals(dctmId)
				|| d2fsContext.getObject(id) == null) {
			// not local object
			String qualification = new StringBuilder("d2_link where old_ref='")
					.append(String.valueOf(id).replace("'", "''")).append("'").toString();
			IDfPersistentObject link = d2fsContext.getSession()
					.getObjectByQualification(qualification);
			if (link != null && link instanceof ID2Link) {
				linkId = id;
				id = link.getObjectId().getId();
			}
		}

		if (id != null) // id of the hyper link.
			pp.setParameter("id", id);

		D2DownloadService downloadService = new D2DownloadService();
		downloadService.setBaseUrl(getBaseUrl(d2fsContext));

		pp.setParameter("FORCE_NO_BOCS", true);
		if (pp.getStringParameter("event_name", null) == null)
			pp.setParameter("event_name", D2DownloadProfile.DownloadAction.VIEW.name());

		if (pp.getStringParameter("format", null) == null)
			pp.setParameter("format", "_DEFAULT_");

		// The "id" set above makes the first object the link itself, and the cast fails for any
		// other type. URLs are built for the link's destination, not for the link.
		ID2Link link = (ID2Link) d2fsContext.getFirstObject();
		IDfId objId = link.getDestObject().getObjectId();
		if (pp.getStringParameter("command", null) == null)
			pp.setParameter("command", "view_link_destination");
		List<String> urls = downloadService.getDownloadUrls(d2fsContext,
				objId.getId(), null);
		List<String> newUrls = new ArrayList<String>(urls.size());
		// Each URL gets "&linkId=<id>" and, when resolved through old_ref, "&oldref=<original
		// id>". Both values are URL-encoded as UTF-8, so ...?a=1 becomes
		// ...?a=1&linkId=X&oldref=Y.
		for (String _url : urls) {
			StringBuilder url = new StringBuilder(_url);
			url.append("&");
			url.append(LINK_ID_PARAM);
			url.append("=");
			url.append(URLEncoder.encode(id, "UTF-8"));

			if (linkId != null) {
				url.append("&");
				url.append("oldref");
				url.append("=");
				url.append(URLEncoder.encode(linkId, "UTF-8"));
			}

			newUrls.add(url.toString());
		}

		return newUrls;
	}

	/**
	 * Tries to check out the link object for the current user and client host. On failure it
	 * returns an empty list. On success it returns "result" = true plus "URLS", which holds the
	 * download URLs joined by the U+00AC character, with the format defaulting to "pdf".
	 */
	@InjectSession
	public List<Attribute> checkoutPdfFile(Context context, String id,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(parameters);
		ParameterParser pp = d2fsContext.getParameterParser();

		if (id != null)
			pp.setParameter("id", id);

		IDfId objId = d2fsContext.getFirstId();

		boolean result = D2LinkCheckout.checkoutByUser(d2fsContext.getSession(), objId, d2fsContext.getClientHostName());
		List<Attribute> attrs = new ArrayList<Attribute>();
		if (result) {
			attrs
					.add(AttributeUtils.createAttribute("result", result));
			D2DownloadService downloadService = new D2DownloadService();
			downloadService.setBaseUrl(getBaseUrl(d2fsContext));
			if (pp.getStringParameter("event_name", null) == null)
				pp.setParameter("event_name", D2DownloadProfile.DownloadAction.VIEW.name());

			if (pp.getStringParameter("format", null) == null)
				pp.setParameter("format", "pdf");

			List<String> urls = downloadService.getDownloadUrls(d2fsContext,
					null, null);
			String surls = ArrayUtils.join(urls, "\u00ac");
			attrs.add(AttributeUtils.createAttribute("URLS", surls));
		}

		return attrs;
	}

	/**
	 * Destroys the checkout record of the first object if one exists, and returns true whether or
	 * not a record was found.
	 */
	@InjectSession
	public boolean cancelCheckoutPdfFile(Context context, String id)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (id != null)
			d2fsContext.getParameterParser().setParameter("id", id);
		IDfId objId = d2fsContext.getFirstId();

		// check checkout object :
		ID2LinkCheckout checkout = D2LinkCheckout.getCheckout(
				d2fsContext.getSession(), objId);
		if (checkout != null)
			checkout.destroy();

		return true;
	}

	/**
	 * Writes the requested version into dest_doc_version of the link given by id and saves it,
	 * always returning true.
	 */
	@InjectSession
	public boolean setDestinationVersion(Context context, String id,
			String version) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (id != null) // id of the hyper link.
			d2fsContext.getParameterParser().setParameter("id", id);
		ID2Link link = (ID2Link) d2fsContext.getFirstObject();
		link.setString("dest_doc_version", version);
		link.save();
		return true;
	}

	/**
	 * Deletes every link in the context, but only for a confirmed request.
	 */
	@InjectSession
	public boolean deleteHyperlink(Context context, String id,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (parameters != null)
			d2fsContext.setParameterParser(parameters);
		if (id != null) // id of the hyper link.
			d2fsContext.getParameterParser().setParameter("id", id);

		// An unconfirmed call throws a D2ConfirmException instead, carrying a localized title and
		// message from the "strings.Exceptions" bundle and the "OK_CANCEL" choice. Nothing is
		// deleted on that path.
		if (!d2fsContext.isConfirmed()) {
			MultiResourceBundle bundle = MultiResourceBundle.getBundle(
					"strings.Exceptions", d2fsContext.getSessionLocale(), this
							.getClass().getClassLoader());
			throw new D2ConfirmException(bundle
					.getString("confirmDeleteD2LinkTitle"), bundle
					.getString("confirmDeleteD2LinkMessage"), "OK_CANCEL");
		}
		// The permit on each link's source object is checked just before that link is destroyed,
		// so links earlier in the loop are already gone when a later one is reached.
		for (int i = 0, size = d2fsContext.getObjectCount(); i < size; i++) {
			ID2Link link = (ID2Link) d2fsContext.getObject(i);
			IDfSysObject srcObj = link.getSrcObject();
			// link type 2 needs permit 3 on the source, others need permit 6
			if (link.getInt("link_type") == 2)
				DfAclUtils.checkPermit(d2fsContext, srcObj,
						3);
			else
				DfAclUtils.checkPermit(d2fsContext, srcObj,
						6);
			link.destroy();
		}

		return true;
	}

	/**
	 * Moves either the destination page or the source page by shiftPage. A shift that would make
	 * the page negative is dropped without saving, so dest_page "3" with shiftPage -5 stays "3".
	 */
	@InjectSession
	public boolean shiftDestinationPage(Context context, String id,
			int shiftPage, String orientationPageShifting) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (id != null) // id of the hyper link.
			d2fsContext.getParameterParser().setParameter("id", id);
		ID2Link link = (ID2Link) d2fsContext.getFirstObject();
		// Only the exact value "target" on a link whose action_type is not "URL" changes
		// dest_page. Every other combination, including "target" on a URL link, shifts src_page.
		if (orientationPageShifting.equals("target")
				&& !link.getString("action_type").equals("URL"))
		// Target
		{
			// dest_page is stored as a string and parsed on each use, so a non-numeric value
			// throws NumberFormatException here.
			if (Integer.parseInt(link.getString("dest_page")) + shiftPage >= 0) {
				link.setString("dest_page", Integer.toString(Integer
						.parseInt(link.getString("dest_page"))
						+ shiftPage));
				link.save();
			}
		} else
		// Source
		{
			if (link.getInt("src_page") + shiftPage >= 0) {
				link.setInt("src_page", link.getInt("src_page") + shiftPage);
				link.save();
			}
		}
		return true;
	}

	/**
	 * Creates a link from the source given by src_doc_chron_id to the context's first object and
	 * returns the saved link's URL. Both ends are recorded by chronicle id, with the source's
	 * implicit version label and the requested dest_version.
	 */
	@InjectSession
	public String createHyperlink(Context context, String id,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (parameters != null)
			d2fsContext.setParameterParser(parameters);
		if (id != null)
			d2fsContext.getParameterParser().setParameter("id", id);

		IDfSession session = d2fsContext.getSession();

		ParameterParser pp = d2fsContext.getParameterParser();

		IDfSysObject tabDestObjects[] = new IDfSysObject[1];
		IDfId tabDestRChronicleId[] = new IDfId[1];

		tabDestObjects[0] = (IDfSysObject) d2fsContext.getFirstObject();
		tabDestRChronicleId[0] = tabDestObjects[0].getChronicleId();

		IDfId srcId = pp.getIdParameter("src_doc_chron_id");
		IDfSysObject srcObj = (IDfSysObject) session.getObject(srcId);

		IDfId srcRChronicleId = srcObj.getChronicleId();
		String srcLabel = srcObj.getVersionLabels().getImplicitVersionLabel();
		String tabDestLabels[] = new String[1];
		tabDestLabels[0] = pp.getStringParameter("dest_version");
		String destPage = pp.getStringParameter("dest_page", "0");
		// Validation is on unless validate_dest_page is false. A dest_page such as "abc" then
		// raises the "invalidInteger" warning through the exception manager.
		if (pp.getBooleanParameter("validate_dest_page", true)) {
			try {
				Integer.parseInt(destPage);
			} catch (NumberFormatException nfe) {
				String details = DfExceptionUtil.getMessage(nfe);
				D2fsExceptionManager.throwD2WarningException(d2fsContext,
						"invalidInteger", details, null);
			}
		}

		ID2Link d2Link = null;
		int l_linkType = pp.getIntParameter("link_type");
		// Only link type 1 carries a bookmark. Any other value creates a persistent type 0 link
		// with a null bookmark.
		if (l_linkType == HL_RECTANGLES_ONLY_TYPE)
		// Rectangle
		{
			String destBookMarkName = pp.getStringParameter(
					"tree-hyperlinks-selected-value", "");
			String destBookMark = pp.getStringParameter(
					"tree-hyperlinks-values", "");
			IDfType d2linkType = session.getType("d2_link");
			// check the length
			if (destBookMark.getBytes("UTF-8").length > d2linkType
					.getTypeAttrLength("dest_bookmark"))
				// Fall back to the selected bookmark name when the path is
				// longer than the d2_link attribute allows
				d2Link = D2Link.newLink(session, srcRChronicleId,
						tabDestRChronicleId[0], srcLabel, tabDestLabels[0],
						destPage, destBookMarkName, HL_RECTANGLES_ONLY_TYPE);
			else
				d2Link = D2Link.newLink(session, srcRChronicleId,
						tabDestRChronicleId[0], srcLabel, tabDestLabels[0],
						destPage, destBookMark, HL_RECTANGLES_ONLY_TYPE);
		} else
			d2Link = D2Link.newLink(session, srcRChronicleId,
					tabDestRChronicleId[0], srcLabel, tabDestLabels[0],
					destPage, null, HL_PERSISTENT_TYPE);

		d2Link.save();

		return d2Link.getD2LinkUrl();
	}

	/**
	 * Query parameter name appended to every destination URL with the link's object id.
	 */
	private static final String LINK_ID_PARAM = "linkId";

	/**
	 * Link type passed to D2Link.newLink for links without a bookmark.
	 */
	private static final int HL_PERSISTENT_TYPE = 0;

	/**
	 * link_type value that selects a rectangle link with a destination bookmark.
	 */
	private static final int HL_RECTANGLES_ONLY_TYPE = 1;
}

package com.emc.d2fs.dctm.web.services.document;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.modules.linkeddocument.D2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.linkeddocument.ID2LinkedDocumentConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkedDocumentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.link_info.LinkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This service is responsible for performing actions on the Linked documents of
 * the parent document
 */
public class D2LinkedDocumentService extends D2fsAbstractService implements
		ILinkedDocumentService {

	/**
	 * Placeholder: always returns null and does no import, so callers must handle a null result.
	 */
	@InjectSession
	public String importLinkedDocument(final Context context,
			final String objectId) throws D2fsException {
		return null;
	}

	/**
	 * Placeholder: always returns null and creates nothing, so callers must handle a null result.
	 */
	@InjectSession
	public String createLinkedDocument(final Context context,
			final String objectId) throws D2fsException {
		return null;
	}

	@InjectSession
	public Integer getLinksCount(final Context context, final String objectId)
			throws Exception {
		// revertToContext gives a plain Context; the session injection around getLinkInfo turns it
		// into the D2fsContext that getLinkInfo casts its argument to.
		final Context d2fsContext = D2fsContext.revertToContext(context);

		final List<LinkInfo> result = new D2LinkedDocumentService().getLinkInfo(d2fsContext, objectId);
		// Only the number of configured links is returned; a missing object or missing config
		// gives 0.
		return result.size();
	}

	@InjectSession
	public List<LinkInfo> getLinkInfo(final Context context,
			final String objectId) throws D2fsException, D2WarningException,
			DfException {
		final List<LinkInfo> result = new ArrayList<LinkInfo>();

		final D2fsContext d2fsContext = (D2fsContext) context;
		// Set the object id into the context
		if (objectId != null) {
			// The id parameter must be set before getFirstObject, which reads the object from the
			// context. With a null id, whatever id the context already holds is used.
			d2fsContext.getParameterParser().setParameter(
					"id", objectId);
		}

		IDfSysObject sysObject = null;
		// Any failure to load the object, including one that is not an IDfSysObject, leaves
		// sysObject null and yields an empty list instead of an exception.
		try {
			sysObject = (IDfSysObject) d2fsContext.getFirstObject();
		} catch (final Exception e) {
			// Ignored, sysObject is null
		}

		if (sysObject != null) {
			final ID2LinkedDocumentConfig config = D2LinkedDocumentConfig
					.findValidConfig(sysObject);
			if (config != null) {
				final int linkCount = config.getLinkedDocumentCount();
				// One LinkInfo is built per configured link index, so the list order follows the
				// config order.
				for (int ii = 0; ii < linkCount; ii++) {
					final LinkInfo sourceLinkInfo = new LinkInfo();
					sourceLinkInfo.setLinkType(config.getLinkType(ii));
					sourceLinkInfo.setRelationName(config.getRelationName(ii));
					sourceLinkInfo.setCreationProfile(config
							.getCreateConfigName(ii));
					sourceLinkInfo.setWarningMessage(config.getWarningMessage(
							ii, d2fsContext.getSessionLocale()));
					sourceLinkInfo.setLinkRequired(config.isRequired(ii));
					sourceLinkInfo.setLinkSilent(config.isSilent(ii));
					result.add(sourceLinkInfo);
				}
			}
		}
		return result;
	}

	/**
	 * This method fetches all the link config objects. For each config the list
	 * information is created, which then put into a list, which in turn put
	 * into the map. Map contains config name and actual list of info.
	 */
	@InjectSession
	public Map<String, List<LinkInfo>> getAllLinks(Context context)
			throws DfException, Exception {

		final Map<String, List<LinkInfo>> linkInfoMap = new HashMap<String, List<LinkInfo>>();

		List<LinkInfo> result = null;

		final D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		List<ID2LinkedDocumentConfig> linkedDocConfigs = D2LinkedDocumentConfig
				.getAllConfigs(session);
		// Filtering happens before the map is built, so filtered-out configs get no entry at all.
		linkedDocConfigs = filleterAsPerConfig(linkedDocConfigs, d2fsContext);

		for (ID2LinkedDocumentConfig linkedDocView : linkedDocConfigs) {
			result = fetchLinkInfo(linkedDocView, d2fsContext);
			// Entries are keyed by config object name, so a later config with the same name
			// replaces the earlier list.
			linkInfoMap.put(linkedDocView.getObjectName(), result);
		}
		return linkInfoMap;
	}

	/**
	 * Method used to fetch the link info from each config and store into a
	 * list.
	 */
	private List<LinkInfo> fetchLinkInfo(
			final ID2LinkedDocumentConfig linkedDocumentConfig,
			final D2fsContext d2fsContext) throws Exception {
		final int linkCount = linkedDocumentConfig.getLinkedDocumentCount();
		final List<LinkInfo> result = new ArrayList<LinkInfo>();
		for (int index = 0; index < linkCount; index++) {
			final LinkInfo sourceLinkInfo = new LinkInfo();
			sourceLinkInfo.setLinkType(linkedDocumentConfig.getLinkType(index));
			sourceLinkInfo.setRelationName(linkedDocumentConfig
					.getRelationName(index));
			sourceLinkInfo.setCreationProfile(linkedDocumentConfig
					.getCreateConfigName(index));
			sourceLinkInfo.setWarningMessage(linkedDocumentConfig
					.getWarningMessage(index, d2fsContext.getSessionLocale()));
			sourceLinkInfo.setLinkRequired(linkedDocumentConfig
					.isRequired(index));
			sourceLinkInfo.setLinkSilent(linkedDocumentConfig.isSilent(index));
			result.add(sourceLinkInfo);
		}
		return result;
	}

	/**
	 * Method will filter the linked document configs as per application name
	 */
	private List<ID2LinkedDocumentConfig> filleterAsPerConfig(
			List<ID2LinkedDocumentConfig> linkedDocumentConfig,
			D2fsContext d2fsContext) throws Exception {

		String appName = null;
		ID2LinkedDocumentConfig linkedDocConfig = null;
		List<ID2LinkedDocumentConfig> filteredLinkdDocConfigs = new ArrayList<ID2LinkedDocumentConfig>();

		D2OptionsHelper d2Options = d2fsContext.getOptions();

		// Only matrix evaluation mode 1 filters by application; in any other mode every config is
		// returned.
		if (d2Options.getMatrixEvaluationMode() == 1) {
			appName = D2fsThreadLocal.getApplicationName();
		}

		// application name is only looked up in matrix evaluation mode 1,
		// otherwise it's null and no filtering is done
		if (appName != null) {
			Iterator<ID2LinkedDocumentConfig> itr = linkedDocumentConfig
					.iterator();
			while (itr.hasNext()) {
				linkedDocConfig = itr.next();
				// A config with null application names is dropped whenever filtering applies.
				if (linkedDocConfig.getApplicationNames() != null
						&& linkedDocConfig.getApplicationNames().contains(
								appName)) {
					filteredLinkdDocConfigs.add(linkedDocConfig);
				}
			}
			return filteredLinkdDocConfigs;
		}

		// The input list itself is returned, not a copy.
		filteredLinkdDocConfigs = linkedDocumentConfig;
		return filteredLinkdDocConfigs;

	}
}

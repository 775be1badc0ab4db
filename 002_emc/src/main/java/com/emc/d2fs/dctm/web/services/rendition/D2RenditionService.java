/*
 * Removes renditions from an object and reports content entries it could not remove.
 * removeRendition merges the attributes and the explicit ids into the context's parameters, then
 * walks each contentId. Entries that are missing or have a rendition value of 0 only set a
 * warning; the others are removed from the first context object, saved and audited. Permission
 * failures become a dictionary-labelled failure, and a warning adds a title and message from the
 * RemoveRendition bundle.
 */
package com.emc.d2fs.dctm.web.services.rendition;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IRenditionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.rendition_result.RemoveRenditionResult;

import java.util.List;

@SuppressWarnings({ "unused", "deprecation", "rawtypes" })
public class D2RenditionService extends D2fsAbstractService implements
		IRenditionService {
	// Used both as the bundle name and as the suffix of the dictionary key
	// "rendition.RemoveRendition".
	private final static String DICTIONARY_BUNDLE = "RemoveRendition";

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	@Override
	public RemoveRenditionResult removeRendition(Context context,
			String objectId, String contentId, List<Attribute> attributes)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();

		boolean isWarning = false;

		// Attributes are loaded first, so explicit objectId and contentId arguments override any
		// same-named parameters they carry.
		d2fsContext.setParameterParser(attributes);
		if (objectId != null) {
			d2fsContext.getParameterParser()
					.setParameter("id", objectId);
		}

		if (contentId != null) {
			d2fsContext.getParameterParser().setParameter(
					"contentId", contentId);
		}

		// We would like to notify the user that some renditions have not been
		// deleted.
		List<String> contentIds = d2fsContext.getParameterParser()
				.getListParameter("contentId");
		// Several content ids may be listed and each is handled on its own, so a skipped entry
		// does not stop the rest.
		for (String contId : contentIds) {
			IDfPersistentObject dmrContent = d2fsContext.getObject(contId);
			if ((dmrContent == null) || dmrContent.getInt("rendition") == 0) {
				isWarning = true;
			} else {
				// The rendition is removed from the context's first object, not from an object
				// looked up through the content.
				IDfSysObject sysObject = (IDfSysObject) d2fsContext
						.getFirstObject();
				try {
					String formatName = dmrContent.getString("full_format");
					// Only the first page and the first page modifier values are used to identify
					// the rendition.
					int pageNumber = dmrContent.getRepeatingInt("page", 0);
					String pageModifier = dmrContent.getRepeatingString(
							"page_modifier", 0);
					sysObject.removeRenditionEx2(formatName, pageNumber,
							pageModifier, false);
					// Each removal is saved inside the loop, so renditions removed before a later
					// failure stay removed.
					sysObject.saveLock();
					IDfFormat format = session.getFormat(formatName);
					D2AuditConfig.apply(sysObject,
							"d2_rendition_destroy",
							format.getDescription(), null, null, null, null);
				} catch (DfException dfe) {
					String msgId = dfe.getMessageId();
					// Only missing write or version access is mapped to the insufficientPermit
					// label with the object name. Any other DfException, or one without a message
					// id, is rethrown as is.
					if (!StringUtil.isNullOrEmpty(msgId)
							&& (msgId.equals("DM_SYSOBJECT_E_NO_WRITE_ACCESS") || msgId
									.equals("DM_SYSOBJECT_E_NO_VERSION_ACCESS"))) {
						String objectName = sysObject.getObjectName();

						// Throw the exception with proper dictionary label
						D2fsExceptionManager
								.throwD2FailureException(
										d2fsContext,
										"insufficientPermit",
										new String[] { objectName });
					} else {
						throw dfe;
					}
				}
			}
		}

		// Set result
		RemoveRenditionResult result = new RemoveRenditionResult();
		result.setIsWarning(isWarning);
		// Warning text is loaded only when at least one content id was skipped; otherwise the
		// title and message are left unset.
		if (isWarning) {
			MultiResourceBundle dictionary = d2fsContext
					.getDictionaryBundle("rendition" + '.' + DICTIONARY_BUNDLE,
							DICTIONARY_BUNDLE);
			result.setTitle(dictionary.getString("warningTitle"));
			result.setMessage(dictionary.getString("warning"));
		}

		return result;
	}
}

package com.emc.d2fs.dctm.web.services.pdfrender;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.pdfrender.ID2PdfRenderConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderProfile;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPdfRenderService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.pdfrender_result.PdfQueueResult;
import com.emc.d2fs.models.pdfrender_result.PdfRenderResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class D2PdfRenderService extends D2fsAbstractService implements IPdfRenderService  {
	
	// Key for pdf render messages
	private static String DICTIONARY_BUNDLE = "PdfRenderService";

	/**
     * Get a profile to start an execution
     *
     * @param action the action to do
     * @param objectIdString the object to test on as a string
     * @param context the context containing the session
     * @return the profile ready to be used
	 * @throws D2fsException if the profile cannot be built
     */
    private D2PdfRenderProfile getProfile(D2fsContext context, D2PdfRenderProfile.PdfRenderAction action, String objectIdString) throws D2fsException
    {
        // Get the profile
        D2PdfRenderProfile profile = new D2PdfRenderProfile();
        profile.setAction(action);
        // Get the objectId of document
		ObjectIdentity<ObjectId> objectIdentity;
		try {
			String docbase = context.getSession().getDocbaseName();
			objectIdentity = new ObjectIdentity<ObjectId>(new ObjectId(objectIdString), docbase);
			profile.setObjectIdentity(objectIdentity);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
    	return profile;
    }
    
	@Override
	@InjectSession
	public PdfRenderResult testPdfRender(Context context, String objectId) throws D2fsException {
		// Defaults the action to QUEUE.
		return new D2PdfRenderService().testPdfRender(D2fsContext.revertToContext(context), objectId, D2PdfRenderProfile.PdfRenderAction.QUEUE);
	}

	@Override
	@InjectSession
	public PdfRenderResult testPdfRender(Context context, String objectId, D2PdfRenderProfile.PdfRenderAction action) throws D2fsException {
    	D2fsContext d2fsContext = (D2fsContext) context;

        ID2Service service = getDfsApiService(d2fsContext);
        D2PdfRenderProfile profile = getProfile(d2fsContext, action, objectId);
    	try {
    		PdfRenderResult result = new PdfRenderResult();
			D2PdfRenderResult apiResult = (D2PdfRenderResult)service.execute(profile);
			// The rendition id comes from the profile built for this document and action.
			result.setId(apiResult.getRenditionObjectId().getId());
			result.setIsQueued(apiResult.isQueued());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	/**
	 * Provides a human readable list of names from a list of string
	 * @param names the names to list
	 * @return the names, each on its own line prefixed by a dash
	 */
	private String getListOfNames(Set<String> names) {
		String result = "";
		for (Iterator<String> iterator = names.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			// Names are HTML-escaped because the message is HTML joined with <br/>. For {"a","b"}
			// this gives "<br/>- a<br/>- b"; an empty set gives "".
			result += "<br/>- " + StringEscapeUtils.escapeHtml(name);
		}
		return result;
	}

	@Override
	@InjectSession(redirectReference=RedirectReferenceType.SOURCE)
	public PdfQueueResult queuePdfRender(Context context, List<String> objectIds) throws D2fsException {
    	PdfQueueResult result = new PdfQueueResult();
    	D2fsContext d2fsContext = (D2fsContext) context;

		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle("pdfrender", DICTIONARY_BUNDLE);

		boolean bError = false;
		boolean bWarning = false;
		// TreeSets keep each list sorted and drop repeats, so documents sharing an object name
		// appear once.
		Set<String> errorsNoConfig = new TreeSet<String>();
		Set<String> warningNoReplace = new TreeSet<String>();
		Set<String> warningWaiting = new TreeSet<String>();
		Set<String> successDoc = new TreeSet<String>();
		// Starting title; it changes only when there are warnings and no error.
		String resultTitle = dictionary.getString("errorNoConfigTitle");
		StringBuilder resultMessage = new StringBuilder();
    	try {
    		for (Iterator<String> iterator = objectIds.iterator(); iterator.hasNext();) {
				String id = iterator.next();
				// Any failure on one id aborts the whole batch through D2fsException; no partial
				// result is returned.
				IDfSysObject document = (IDfSysObject) d2fsContext.getObject(id);
    			// Search for valid configuration for this document
    			@SuppressWarnings("unchecked")
				ArrayList<ID2PdfRenderConfig> configs = (ArrayList<ID2PdfRenderConfig>) D2PdfRenderConfig.findValidConfigs(document);
    			// So no configs can be applied to this object, error !
    			if (configs == null || configs.size() == 0) {
    				bError = true;
    				errorsNoConfig.add(document.getObjectName());
    			} else {
    				int numberOfTested = 0;
    				// Loop through each configuration
    				for (ID2PdfRenderConfig config : configs) {
    			        IDfId rendition = config.isRenditionWorkingInProgress(document);
    					String userSignOff = null;
    					// A non-null id means a rendition is already in progress for this config.
    					if (!rendition.isNull()) {
	    					// With "signoff" the user comes from the queue item; with "true" it is
	    					// "default". With any other option userSignOff stays null, so an
	    					// in-progress rendition is reported as waiting.
	    					if (D2fsOptions.getInstance().triggerRenditionRequest().equalsIgnoreCase("signoff"))
	    						userSignOff = ((IDfQueueItem) d2fsContext.getSession().getObject(rendition)).getSignOffUser();
	    					else if (D2fsOptions.getInstance().triggerRenditionRequest().equalsIgnoreCase("true"))
	    						userSignOff = "default";
    					}
		    			// No conversion in progress, queue a conversion
	    				if (StringUtils.isEmpty(userSignOff)) {
	    			        // When a sign-off user was found, this config is skipped without a
	    			        // warning, and the document can still count as a success.
	    			        if (rendition.isNull()) {
			    				// Try to queue a conversion, if the returned id is null, it failed
	    			    		IDfId queueItemId = config.queue(document);
			    				// A null queue item id means queuing failed. The config's replace
			    				// setting decides which list the name goes to.
			    				if (queueItemId.isNull()) {
			    					// It could fail if a rendition is in place and that no renditon replacement is set by configuration
			    					if (!config.isReplaceRendition()) {
			    						numberOfTested++;
			    						warningNoReplace.add(document.getObjectName());
			    					} else {
			    						numberOfTested++;
				    					errorsNoConfig.add(document.getObjectName());
			    					}
			    				}
	    			        } else {
		    			        numberOfTested++;
		    			        warningWaiting.add(document.getObjectName());
	    			        }
	    				}
    				}
    				// One counted config is enough to keep the document out of the success list.
    				if (numberOfTested > 0) {
        				bWarning = true;
    				} else {
    					successDoc.add(document.getObjectName());
    				}
    			}
    		} 
    		// Build the result message with errors first, warnings second and successes last
    		if (bError) {
    			resultTitle = dictionary.getString("errorNoConfigTitle");
    			resultMessage.append(dictionary.getString("errorNoConfig")).append(getListOfNames(errorsNoConfig)).append("<br/>");
    			result.setIsError(true);
    		} 
    		if (bWarning) {
    			// An error takes over the title and flag, but warning lists are still appended
    			// below the error list.
    			if (!bError) {
    				resultTitle = dictionary.getString("warningNoReplaceTitle");
    				result.setIsWarning(true);
    			}
    			if (warningNoReplace.size() > 0)
    				resultMessage.append(dictionary.getString("warningNoReplace")).append(getListOfNames(warningNoReplace)).append("<br/>");
    			if (warningWaiting.size() > 0)
    				resultMessage.append(dictionary.getString("warningWaiting")).append(getListOfNames(warningWaiting)).append("<br/>");
    		} 
    		if (successDoc.size() > 0) {
    			resultMessage.append(dictionary.getString("success")).append(getListOfNames(successDoc)).append("<br/>");
    		}
    		result.setTitle(resultTitle);
    		result.setMessage(resultMessage.toString());
    	} catch (Exception e) {
    		throw new D2fsException(e);
    	}
        return result;
	}

}

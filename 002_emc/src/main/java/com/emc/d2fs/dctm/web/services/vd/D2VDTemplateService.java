/*
 * Sends virtual-document template requests to the D2-FS API service and returns what it answers.
 * Both public methods call getProfile to build a D2VDTemplateProfile for the object id in the
 * context's current docbase. They execute that profile through the service obtained from
 * getDfsApiService and read the D2VDTemplateResult. setTemplate sends an APPLY profile carrying
 * the template name and returns the success flag. getTemplates sends a LIST profile and returns
 * the template names.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateProfile;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDTemplateService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.List;

/**
 * {@link D2VDTemplateService} calls the D2-FS API service for virtual
 * document template operations.
 */
public class D2VDTemplateService extends D2fsAbstractService implements
		IVDTemplateService {

	/**
	 * Fills only the action and the object identity, pairing the given id with the context's
	 * current docbase; callers add any action-specific fields such as the template name.
	 */
	private D2VDTemplateProfile getProfile(D2fsContext context,
			D2VDTemplateProfile.VDTemplateAction action, String objectId) {
		D2VDTemplateProfile profile = new D2VDTemplateProfile();
		profile.setAction(action);
		profile.setObjectIdentity(new ObjectIdentity(new ObjectId(objectId),
				context.getCurrentDocbase()));
		return profile;
	}

	@Override
	@InjectSession
	public boolean setTemplate(Context context, String id, String templateName)
			throws D2fsException {
		// The context must be a D2fsContext; the cast sits outside the try block, so a wrong type
		// is not wrapped as D2fsException.
		D2fsContext d2fsContext = (D2fsContext) context;
		D2VDTemplateProfile profile = getProfile(d2fsContext,
				D2VDTemplateProfile.VDTemplateAction.APPLY, id);
		profile.setTemplateName(templateName);
		ID2Service idfsService = getDfsApiService(d2fsContext);
		try {
			return ((D2VDTemplateResult) idfsService.execute(profile))
					.isSucceed();
		} catch (Exception e) {
			// Any exception from execute or from the result cast, including a result of another
			// type, is rethrown wrapped in D2fsException.
			throw new D2fsException(e);
		}
	}

	@Override
	@InjectSession
	public List<String> getTemplates(Context context, String id)
			throws D2fsException {
		D2fsContext d2fsContext = (D2fsContext) context;
		D2VDTemplateProfile profile = getProfile(d2fsContext,
				D2VDTemplateProfile.VDTemplateAction.LIST, id);
		ID2Service idfsService = getDfsApiService(d2fsContext);
		try {
			return ((D2VDTemplateResult) idfsService.execute(profile))
					.getTemplateNames();
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
}

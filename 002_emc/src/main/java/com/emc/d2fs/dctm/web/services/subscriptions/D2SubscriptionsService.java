/*
 * Runs subscription operations by casting the incoming context to D2fsContext, taking its session
 * and handing the work to D2cSubscription. Each operation has a session-only form and a form that
 * first loads the object with the given id and acts on that object. Every method returns true once
 * the delegate call finishes, so failures surface only as thrown exceptions.
 */
package com.emc.d2fs.dctm.web.services.subscriptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.modules.subscription.D2cSubscription;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ISubscriptionsService;
import com.emc.d2fs.models.context.Context;

public class D2SubscriptionsService extends D2fsAbstractService implements ISubscriptionsService {

	@InjectSession
	public boolean subscribe(Context context, String configName) throws Exception {
		// The cast throws ClassCastException if the caller passes a Context that is not a
		// D2fsContext.
		final D2fsContext d2fsCtx = (D2fsContext) context;
		final IDfSession session = d2fsCtx.getSession();

		D2cSubscription.subscribe(configName, session);
		return true;
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	@Override
	public boolean subscribe(Context context, String id, String configName) throws Exception {
		final D2fsContext d2fsCtx = (D2fsContext) context;
		final IDfSession session = d2fsCtx.getSession();

		// The loaded object must be a sysobject, or the cast throws before any subscription is
		// changed.
		final IDfSysObject object = (IDfSysObject) session.getObject(new DfId(id));
		D2cSubscription.subscribe(configName, object);
		return true;
	}

	@InjectSession
	public boolean unsubscribeAll(Context context) throws Exception {
		final D2fsContext d2fsCtx = (D2fsContext) context;
		final IDfSession session = d2fsCtx.getSession();

		D2cSubscription.unsubscribeAll(session);
		return true;
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	@Override
	public boolean unsubscribeAll(Context context, String id) throws Exception {
		final D2fsContext d2fsCtx = (D2fsContext) context;
		final IDfSession session = d2fsCtx.getSession();

		// The same lookup and cast rule as the id-based subscribe applies here.
		final IDfSysObject object = (IDfSysObject) session.getObject(new DfId(id));
		D2cSubscription.unsubscribeAll(object);
		return true;
	}
}

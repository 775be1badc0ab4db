package com.emc.d2fs.dctm.checkout;

import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.checkout.D2CheckoutProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;

/**
 * Checks out an object through the checkout service, as the context's user, and records the
 * client machine as the lock machine.
 */
public final class D2CheckoutServiceHandler {

	private D2CheckoutServiceHandler() {
	}

	/**
	 * Checks out the object; asNew marks a new document whose content was just set, so that it is
	 * labelled as new. Returns true once checked out; a refused checkout throws.
	 */
	public static boolean checkout(Context context, String id, boolean asNew) throws Exception {
		// The context must be a D2fsContext; any other Context fails this cast.
		D2fsContext d2fsContext = (D2fsContext) context;

		D2CheckoutProfile profile = new D2CheckoutProfile();
		// The id is taken in the context's current repository.
		profile.setObjectIdentity(new ObjectIdentity<ObjectId>(new ObjectId(id), d2fsContext.getCurrentDocbase()));
		profile.setIsNewFile(asNew);
		// The client host name is what the checkout records as the lock machine.
		profile.setComputerName(d2fsContext.getClientHostName());

		// The service runs with a context made from the user's own session, so the lock owner is
		// that user.
		IServiceContext serviceContext = D2DfsUtil.getServiceContext(d2fsContext.getSession());
		ID2Service service = D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
		service.execute(profile);
		return true;
	}
}

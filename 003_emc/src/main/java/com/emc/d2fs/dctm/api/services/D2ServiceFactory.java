package com.emc.d2fs.dctm.api.services;

import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.documentum.fs.rt.context.IServiceContext;

/**
 * Gives the service client ({@link D2ServiceClient}).
 */
public final class D2ServiceFactory {

	/**
	 * One instance made when the class loads; the factory holds no state, so all callers share it.
	 */
	private static final D2ServiceFactory INSTANCE = new D2ServiceFactory();

	private D2ServiceFactory() {
	}

	public static D2ServiceFactory getInstance() {
		return INSTANCE;
	}

	/** @return the client of a service interface (only {@link ID2Service}) in that context. */
	public <T> T getService(Class<T> serviceInterface, IServiceContext context) throws D2ServiceException {
		// Accepts any type a D2ServiceClient can be assigned to, such as ID2Service,
		// D2ServiceClient or Object; any other type fails here instead of at the cast.
		if (!serviceInterface.isAssignableFrom(D2ServiceClient.class)) {
			throw new D2ServiceException("No client for the service " + serviceInterface.getName());
		}
		// A new client on each call; clients are never cached or shared between contexts.
		D2ServiceClient client = new D2ServiceClient();
		client.setServiceContext(context);
		return serviceInterface.cast(client);
	}

	/** @return the client of the services, in the local process, for that context. */
	public ID2Service getLocalService(IServiceContext context) {
		D2ServiceClient client = new D2ServiceClient();
		client.setServiceContext(context);
		return client;
	}
}

/*
 * Runs a service profile in the local process. execute maps the profile's class to a service class
 * by name and builds that service by reflection. It then opens a session for the identity matching
 * the profile's repository, makes this client's context current, and calls the service's execute
 * method with the profile. setServiceContext must be called before execute, because getIdentity
 * reads the identities of that context. Whatever happens, the finally block restores the previous
 * context, aborts any open transaction, clears the profile's session and releases it.
 */
package com.emc.d2fs.dctm.api.services;

import java.lang.reflect.Method;

import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfLoginInfo;

/**
 * The client of the services, in the local process. It finds the service of a profile by its
 * name: the profile "x.y.D2NameProfile" is run by the class "x.y.D2NameService", an
 * {@link ID2ServiceMethod}, with a session opened from the identity that the context holds for
 * the repository of the profile.
 */
public class D2ServiceClient implements ID2Service {

	private static final String PROFILE_SUFFIX = "Profile";
	private static final String SERVICE_SUFFIX = "Service";

	private IServiceContext context;

	/** Sets the context of the calls (its identities open the sessions). */
	public void setServiceContext(IServiceContext context) {
		this.context = context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R extends D2ServiceResult> R execute(D2ServiceProfile serviceProfile) throws Exception {
		Object service = newService(serviceProfile.getClass());
		// getMethod needs a public execute whose parameter type is exactly the profile's runtime
		// class; if the service declares it only for a superclass, NoSuchMethodException
		// propagates unwrapped.
		Method method = service.getClass().getMethod("execute", serviceProfile.getClass());

		String repositoryName = serviceProfile.getRepositoryName();
		RepositoryIdentity identity = getIdentity(repositoryName);
		// Null here means no identity of the context matched the repository name.
		if (identity == null) {
			throw new D2ServiceException("No identity for the repository " + repositoryName);
		}
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		sessionManager.setIdentity(identity.getRepositoryName(),
			new DfLoginInfo(identity.getUserName(), identity.getPassword()));
		IDfSession session = sessionManager.getSession(identity.getRepositoryName());
		// The current context is saved so that it can be put back in the finally block, even when
		// the calls are nested.
		IServiceContext previous = ContextFactory.getInstance().getContext();
		ContextFactory.getInstance().setContext(context);
		try {
			serviceProfile.setSession(session);
			return (R) method.invoke(service, serviceProfile);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The service's own exception is rethrown instead of the reflection wrapper; a cause
			// that is an Error comes back wrapped in a D2ServiceException.
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw new D2ServiceException(cause);
		} finally {
			ContextFactory.getInstance().setContext(previous);
			// A transaction the service began but did not commit or abort is rolled back here,
			// before the session is released.
			if (sessionManager.isTransactionActive()) {
				sessionManager.abortTransaction();
			}
			serviceProfile.setSession(null);
			sessionManager.release(session);
		}
	}

	private RepositoryIdentity getIdentity(String repositoryName) {
		for (RepositoryIdentity identity : context.getIdentities()) {
			// A null repository name matches the first identity of the context.
			if (repositoryName == null || repositoryName.equals(identity.getRepositoryName())) {
				return identity;
			}
		}
		return null;
	}

	private static Object newService(Class<?> profileClass) throws D2ServiceException {
		String profileName = profileClass.getName();
		if (!profileName.endsWith(PROFILE_SUFFIX)) {
			throw new D2ServiceException("Not a service profile: " + profileName);
		}
		// For example, "x.y.D2ArchiveProfile" loses its seven-character "Profile" suffix and gains
		// "Service", giving "x.y.D2ArchiveService".
		String serviceName = profileName.substring(0, profileName.length() - PROFILE_SUFFIX.length()) + SERVICE_SUFFIX;
		try {
			Class<?> serviceClass = Class.forName(serviceName, true, profileClass.getClassLoader());
			if (!ID2ServiceMethod.class.isAssignableFrom(serviceClass)) {
				throw new D2ServiceException("Not a service method: " + serviceName);
			}
			// Each call builds a new instance through a no-argument constructor, so services keep
			// no state between calls; a missing or inaccessible constructor ends in a
			// D2ServiceException.
			return serviceClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new D2ServiceException(e);
		}
	}
}

package com.emc.documentum.fs.rt.context;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Gives the implementation of a service interface, found with {@link ServiceLoader}
 * ("META-INF/services/" + the interface name). When the implementation has a
 * setServiceContext(IServiceContext) method, it receives the context of the call.
 */
public class ServiceFactory {

	private static final ServiceFactory INSTANCE = new ServiceFactory();

	protected ServiceFactory() {
	}

	public static ServiceFactory getInstance() {
		return INSTANCE;
	}

	/** @return an implementation of the service interface, in this process, working in that context. */
	public <T> T getLocalService(Class<T> serviceInterface, IServiceContext context) {
		// Behaves exactly like getService.
		return getService(serviceInterface, context);
	}

	/**
	 * @return an implementation of the service interface working in that context.
	 * @throws IllegalStateException when the class path holds no implementation.
	 */
	public <T> T getService(Class<T> serviceInterface, IServiceContext context) {
		// The thread's context class loader comes first, so implementations on the web
		// application's class path are found. The interface's own loader is used only when the
		// thread has none.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Iterator<T> implementations = ServiceLoader.load(serviceInterface,
			classLoader != null ? classLoader : serviceInterface.getClassLoader()).iterator();
		// A new ServiceLoader runs on each call, so every call gives a new instance. When several
		// implementations are listed, only the first is used.
		if (!implementations.hasNext()) {
			throw new IllegalStateException("No implementation of the service " + serviceInterface.getName());
		}
		T result = implementations.next();
		try {
			// getMethod finds only public methods, including inherited ones. A non-public
			// setServiceContext counts as absent.
			Method setter = result.getClass().getMethod("setServiceContext", IServiceContext.class);
			// The context is passed as given, even when it is null.
			setter.invoke(result, context);
		} catch (NoSuchMethodException e) {
			// the implementation does not need the context
		} catch (ReflectiveOperationException e) {
			// An exception thrown inside the setter arrives here wrapped, and the service is not
			// returned.
			throw new IllegalStateException("Cannot give its context to the service " + serviceInterface.getName(), e);
		}
		return result;
	}
}

package com.emc.documentum.fs.rt.context;

import java.util.ArrayList;
import java.util.List;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;

/**
 * Makes new service contexts.
 */
public final class ContextFactory {

	private static final ContextFactory INSTANCE = new ContextFactory();

	/**
	 * Holds one context per thread. A pooled thread keeps its context for the next request until
	 * setContext(null) removes it.
	 */
	private static final ThreadLocal<IServiceContext> CURRENT = new ThreadLocal<IServiceContext>();

	private ContextFactory() {
	}

	public static ContextFactory getInstance() {
		return INSTANCE;
	}

	/** @return a new context without identity. */
	public IServiceContext newContext() {
		// The new context is not made current. Pass it to setContext for that.
		return new ServiceContext();
	}

	/** @return the context of the service call that the current thread runs, or null. */
	public IServiceContext getContext() {
		return CURRENT.get();
	}

	/** Sets the context of the service call that the current thread runs (null when it ends). */
	public void setContext(IServiceContext context) {
		if (context == null) {
			// remove drops the thread's entry entirely instead of keeping a null value in it.
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	private static final class ServiceContext implements IServiceContext {

		private final List<RepositoryIdentity> identities = new ArrayList<RepositoryIdentity>();

		@Override
		public void addIdentity(RepositoryIdentity identity) {
			identities.add(identity);
		}

		@Override
		public List<RepositoryIdentity> getIdentities() {
			// Returns the live list in the order identities were added, so callers' changes affect
			// the context.
			return identities;
		}
	}
}

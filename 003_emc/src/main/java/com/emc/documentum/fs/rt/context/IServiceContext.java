package com.emc.documentum.fs.rt.context;

import java.util.List;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;

/**
 * What a service call carries besides its parameters: the identities to log in with.
 */
public interface IServiceContext {

	void addIdentity(RepositoryIdentity identity);

	/**
	 * The context made by ContextFactory returns its own list, in the order of addIdentity calls.
	 */
	List<RepositoryIdentity> getIdentities();
}

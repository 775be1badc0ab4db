/*
 * Gathers name-value pairs through the append overloads and runs them against a session for a
 * projection object, returning the rows as a collection; getLength reports how much has been
 * gathered.
 */
package com.seldevia.fc.client.acs.impl.common.util;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.internal.IDocbaseId;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IApply 
{
	public abstract IDfCollection apply(IDfSession session, IDfId projectionObjectId) throws DfException;
	/**
	 * Same as the two-argument form, but also names the docbase to target.
	 */
	public abstract IDfCollection apply(IDfSession session, IDfId projectionObjectId, IDocbaseId docbaseId) throws DfException;
	
	public abstract void append(String command, int value);
	public abstract void append(String command, boolean value);
	public abstract void append(String command, IDfId value);
	public abstract void append(String command, String value);
	public abstract void append(String command, String succesfulSuffix, String unsuccesfulSuffix);
	public abstract int getLength();
}

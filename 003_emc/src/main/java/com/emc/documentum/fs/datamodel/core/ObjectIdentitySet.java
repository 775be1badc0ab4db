/*
 * Keeps object identities in the order they were added, duplicates and nulls included.
 */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of object identities.
 */
public class ObjectIdentitySet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>();

	public void addIdentity(ObjectIdentity identity) {
		identities.add(identity);
	}

	/**
	 * Returns the held list itself, so changes made through it change this set.
	 */
	public List<ObjectIdentity> getIdentities() {
		return identities;
	}
}

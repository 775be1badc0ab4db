/*
 * Holds a repository object id as text and compares ids by that text, so an ObjectId can key hash
 * maps and sets.
 */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

/**
 * The id of a repository object, as text.
 */
public class ObjectId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public ObjectId() {
	}

	public ObjectId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}

	/**
	 * A null id is compared and hashed as the text "null", so two ObjectIds whose ids are both
	 * null are equal.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof ObjectId && String.valueOf(id).equals(String.valueOf(((ObjectId) other).id));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}
}

package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

/**
 * Identifies a repository object: a value (usually an {@link ObjectId}) and the repository that
 * holds it.
 */
public class ObjectIdentity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Any type is accepted here. Only an ObjectId value is read specially by getValueAsString.
	 */
	private T value;

	private String repositoryName;

	public ObjectIdentity() {
	}

	public ObjectIdentity(T value, String repositoryName) {
		this.value = value;
		this.repositoryName = repositoryName;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	/** @return the text of the value (the id for an ObjectId), or null. */
	public String getValueAsString() {
		// An ObjectId gives its id text and any other value gives its toString. A null value gives
		// null rather than throwing.
		if (value instanceof ObjectId) {
			return ((ObjectId) value).getId();
		}
		return value == null ? null : value.toString();
	}
}

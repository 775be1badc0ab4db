package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

/**
 * A repository object as the services exchange it: its identity, its type, its properties and
 * its contents.
 */
public class DataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor. There is no setter, so the identity cannot change after the
	 * object is built.
	 */
	private ObjectIdentity identity;

	private String type;

	private PropertySet properties;

	private List<Content> contents;

	public DataObject(ObjectIdentity identity) {
		this.identity = identity;
	}

	public ObjectIdentity getIdentity() {
		return identity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** @return the properties, or null when none were set. */
	public PropertySet getProperties() {
		return properties;
	}

	public void setProperties(PropertySet properties) {
		this.properties = properties;
	}

	/** @return the contents (a new empty list when none were set). */
	public List<Content> getContents() {
		// The list is created on first call and kept, so items added to the returned list stay
		// with this object.
		if (contents == null) {
			contents = new ArrayList<Content>();
		}
		return contents;
	}

	public void setContents(List<Content> contents) {
		// After setContents(null), the next getContents gives a new empty list.
		this.contents = contents;
	}
}

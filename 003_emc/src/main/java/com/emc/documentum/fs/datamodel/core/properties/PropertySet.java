package com.emc.documentum.fs.datamodel.core.properties;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties of a data object, by name, in the order they were set.
 */
public class PropertySet implements Serializable, Iterable<Property> {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps the order of first insertion. Replacing a property of the same name
	 * keeps its first position.
	 */
	private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

	/** Sets a property, replacing the one of the same name. */
	public void set(Property property) {
		// The key is the name at the time of the call, so renaming the Property afterwards leaves
		// it under its old key. A null property throws NullPointerException.
		properties.put(property.getName(), property);
	}

	/** Sets a text property. */
	public void set(String name, String value) {
		set(new Property(name, value));
	}

	/** @return the property of that name, or null. */
	public Property get(String name) {
		return properties.get(name);
	}

	@Override
	public Iterator<Property> iterator() {
		// Iterates over the live values view, so the iterator's remove deletes the property from
		// the set.
		return properties.values().iterator();
	}
}

package com.emc.documentum.fs.datamodel.core.properties;

import java.io.Serializable;
import java.util.List;

/**
 * A named property value; a repeating property holds a list of values.
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Object value;

	public Property() {
	}

	public Property(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** @return the text of the value: repeating values joined with ", ", null for no value. */
	public String getValueAsString() {
		// Repeating values are joined in list order, and StringBuilder shows a null item as
		// "null". For example, [a, b, null] gives "a, b, null", and an empty list gives "" rather
		// than null.
		if (value instanceof List) {
			StringBuilder result = new StringBuilder();
			for (Object item : (List<?>) value) {
				// The separator goes only between items, never before the first.
				if (result.length() > 0) {
					result.append(", ");
				}
				result.append(item);
			}
			return result.toString();
		}
		return value == null ? null : value.toString();
	}
}

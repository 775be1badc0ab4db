package com.emc.d2fs.dctm.rest.services.displaytypes.model;

import java.io.Serializable;

/**
 * An attribute that a type shows in a list: its name, its label and whether a dictionary gives
 * its values.
 */
public class DisplayAttribute implements Serializable {

	/**
	 * The fixed id keeps serialized forms readable across changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String label;

	private boolean hasDictionary;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The bean property is "hasDictionary", and renaming this getter changes the property name
	 * that bean-based serializers see.
	 */
	public boolean isHasDictionary() {
		return hasDictionary;
	}

	public void setHasDictionary(boolean hasDictionary) {
		this.hasDictionary = hasDictionary;
	}
}

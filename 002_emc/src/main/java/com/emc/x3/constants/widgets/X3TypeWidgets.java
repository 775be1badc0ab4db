package com.emc.x3.constants.widgets;

/**
 * Types of the client's widgets, as the requests name them in their "widgetType" parameter.
 */
public enum X3TypeWidgets {
	DOCLIST("DoclistWidget"), DOCGALLERY("DocGalleryWidget"), SEARCH("SearchWidget"), VIRTUALDOC("VirtualDocWidget");

	private final String type;

	private X3TypeWidgets(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// Returns the request name, not the constant name, so that string joins give
		// "DoclistWidget" and never "DOCLIST".
		return type;
	}
}

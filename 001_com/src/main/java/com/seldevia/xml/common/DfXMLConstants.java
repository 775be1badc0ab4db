package com.seldevia.xml.common;

/**
 * Each option level collects more than the one before: 0 is data only, 1 adds subelement text, 2
 * also adds the markup.
 */
public interface DfXMLConstants
{
	//constants to control what to collect
	// only data
	public static final int SUBELEMENT_OPTION_NONE = 0;
	// and subelement text
	public static final int SUBELEMENT_OPTION_INCLUDE_CONTENT = 1;
	// entire element including open and close tags with attributes
	// and text from all the subelements
	public static final int SUBELEMENT_OPTION_INCLUDE_CONTENT_AND_MARKUP = 2;
}

/*
 * Every member is an implicitly public static final constant: node and item names, a format
 * version number and an entry name. Code that builds or reads the result-set XML can refer to
 * these constants so that each name is spelled the same way everywhere.
 */
package com.seldevia.fc.client.search.impl.result;

/**
 * XML format definitions used to serialize results sets
 */
public interface DfResultsSetXMLFormat {
	static public final int VERSION = 1;
	static public final String RESULTSETNODENAME = "ResultSet";
	static public final String RESULTSET_COUNT = "results";
	static public final String RESULTNODENAME = "result";
	static public final String RESULT_COUNT = "attrs";
	static public final String ATTRIBUTE_NODE_NAME = "attr";
	static public final String ATTRIBUTE_NODE_NAME_ITEM = "name";
	static public final String ATTIBUTE_NODE_REPEATING_ITEM = "repeating";
	static public final String ATTRIBUTE_NODE_VALUE_ITEM = "value";
	static public final String ATTIBUTE_NODE_TYPE_ITEM = "type";
	static public final String KEY_ITEM = "key";
	static public final String STATUS_ITEM = "status";
	static public final String ECI_OBJECT_REF_ITEM = "embeddedObjectRef";
	static public final String MATCHING_TERMS_ITEM = "matchingTerms";
	static public final String RESULTSETNODENAME_VERSION_ITEM = "version";

	static public final String ZIP_ENTRY_NAME = "results.xml";
}

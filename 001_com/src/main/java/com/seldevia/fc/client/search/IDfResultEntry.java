/*
 * Declares the read-only view of one search result, which holds identity and ranking data (key,
 * source, score, sequence numbers, matching terms) and a set of named attributes. Each attribute
 * can be single-valued or repeating. Callers reach attributes by name through typed getters and
 * find methods, or by position through getAttr(int) and getValueAt(int), with getAttrCount as the
 * bound. IDfResultsSet hands out these entries, and IDfResultObjectManager takes them as arguments
 * for repository lookups.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultEntry
{
	/**
	 * Three distinct status codes, 1 to 3, of the same int type that getStatus returns; no code 0
	 * is declared here, so a 0 from getStatus would match none of them.
	 */
	public static final int OLD = 1;
	public static final int NEW = 2;
	public static final int MODIFIED = 3;

	/**
	 * Gets the associated attribute definition.
	 * @param name the name of the attribute
	 */
	public IDfAttr getAttr(String name);
	/**
	 * IDfResultObjectManager declares checks of the same two kinds that take an entry as their
	 * argument.
	 */
	public boolean isUrlAddressible();
	public boolean isRepositoryObject();

	public String getKey();
	public String getSource();
	public double getScore();
        /**
         * The sequence-number, score and key accessors declare no exceptions, unlike the attribute
         * getters below.
         */
        public int getSeqNumber();
	public int getGlobalSeqNumber();
	public IDfEnumeration getMatchingTerms();
	/**
	 * The single-value typed getters declare IllegalArgumentException as their only failure, so a
	 * caller unsure of a name can test hasAttr first.
	 */
	public boolean getBoolean(String attr) throws IllegalArgumentException;
	public double getDouble(String name) throws IllegalArgumentException;
	public int getInt(String name) throws IllegalArgumentException;
	public String getString(String name) throws IllegalArgumentException;
	public IDfTime getTime(String name) throws IllegalArgumentException;
	public IDfId getId(String name) throws IllegalArgumentException;
	/**
	 * The repeating getters add IndexOutOfBoundsException for the position argument; getValueCount
	 * gives the number of values for a name and can bound that index.
	 */
	public boolean getRepeatingBoolean(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException;
	public double getRepeatingDouble(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException;
	public int getRepeatingInt(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException;
	public String getRepeatingString(String attr, int index) throws IllegalArgumentException, IndexOutOfBoundsException;
	public IDfTime getRepeatingTime(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException;
	public String getAllRepeatingStrings(String name, String separator ) throws IllegalArgumentException;
	/**
	 * Each find method returns an int and is typed by the value it compares; findValue accepts any
	 * IDfValue.
	 */
	public int findBoolean(String name, boolean value) throws IllegalArgumentException;
	public int findDouble(String name, double value) throws IllegalArgumentException;
	public int findId(String name, IDfId value) throws IllegalArgumentException;
	public int findInt(String name, int value) throws IllegalArgumentException;
	public int findString(String name, String value) throws IllegalArgumentException;
	public int findTime(String name, IDfTime value) throws IllegalArgumentException;
	public int findValue(String name, IDfValue value) throws IllegalArgumentException;


	/**
	 * Returns the number of values in the IDfValue for this name, or 0 if name not found.
	 * @param attrName The name of the attribute
	 * @return The number of values in the IDfValue for the attribute.
	 * If there is only a single value or a missing value, then either 1 or 0 is returned respectively.
	 */
	public int getValueCount(String attrName);

	/**
	 * getAttrCount bounds the index for getAttr(int) and getValueAt(int), both of which declare
	 * IndexOutOfBoundsException; findAttrIndex maps a name to an int index.
	 */
	public IDfEnumeration enumAttrs();
	public int findAttrIndex(String name);
	public IDfAttr getAttr(int index) throws IndexOutOfBoundsException;
	public int getAttrCount();
	public int getAttrDataType(String name) throws IllegalArgumentException;
	public boolean hasAttr(String name);
	public boolean isAttrRepeating(String name) throws IllegalArgumentException;
	public IDfValue getValueAt(int index) throws IndexOutOfBoundsException;
	/**
	 * The long getters follow the same exception pattern as their int counterparts.
	 */
	public long getLong( String name ) throws IllegalArgumentException;
	public long getRepeatingLong( String name, int index ) throws IllegalArgumentException,
	IndexOutOfBoundsException;
	public IDfValue getValue(String name) throws IllegalArgumentException;
	public IDfId getRepeatingId(String name, int index) throws IllegalArgumentException,	IndexOutOfBoundsException;
	public IDfValue getRepeatingValue(String name, int index ) throws IllegalArgumentException,
	IndexOutOfBoundsException;
	/**
	 * This accessor declares no exceptions; the OLD, NEW and MODIFIED constants above are int
	 * codes of the same type.
	 */
	public int getStatus() ;

}

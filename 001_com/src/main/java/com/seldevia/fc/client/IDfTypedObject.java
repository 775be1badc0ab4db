/*
 * Declares name-based access to an object's attributes. Callers can look up attribute metadata,
 * read and write single values through typed getters and setters, and work on repeating values by
 * index with get, set, append, insert, find, truncate and remove. Most data types have a
 * whole-attribute form and a valueIndex form, and getValue or setValue carry any type wrapped in
 * IDfValue. Every method except getSession and getSessionManager declares DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;


/**
 * An object made of named attributes, each holding one value (single) or a list of values
 * (repeating). Getters of a single value on a repeating attribute read its first value.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfTypedObject
{
    public IDfId getObjectId() throws DfException;

    public IDfSession getSession();



    /**
     * Used with getAttr(int), this lets a caller walk every attribute by position without knowing
     * their names.
     */
    public int getAttrCount() throws DfException;

    public IDfAttr getAttr(int attrIndex) throws DfException;

    /** The attribute of that name; null when the object has none. */
    public IDfAttr getAttr(String attrName) throws DfException;

    /**
     * Maps a name to the position that getAttr(int) takes.
     */
    public int findAttrIndex(String attrName) throws DfException;

    public boolean hasAttr(String attrName) throws DfException;

    /**
     * Shows which typed getter and setter fit the attribute.
     */
    public int getAttrDataType(String attrName) throws DfException;

    /**
     * When true, the valueIndex methods and getValueCount are the way to reach values past the
     * first.
     */
    public boolean isAttrRepeating(String attrName) throws DfException;


    public boolean isNull(String attrName) throws DfException;

    /**
     * Number of values the attribute holds, which bounds valueIndex in the repeating getters and
     * setters.
     */
    public int getValueCount(String attrName) throws DfException;

    public String getString(String attrName) throws DfException;

    public int getInt(String attrName) throws DfException;

    public long getLong(String attrName) throws DfException;

    public boolean getBoolean(String attrName) throws DfException;

    public double getDouble(String attrName) throws DfException;

    public IDfId getId(String attrName) throws DfException;

    public IDfTime getTime(String attrName) throws DfException;

    /**
     * Returns the value wrapped in IDfValue, so the caller need not know the data type beforehand.
     */
    public IDfValue getValue(String attrName) throws DfException;

    /**
     * The repeating getters read the value at valueIndex rather than the first one.
     */
    public String getRepeatingString(String attrName, int valueIndex) throws DfException;

    public int getRepeatingInt(String attrName, int valueIndex) throws DfException;


    public boolean getRepeatingBoolean(String attrName, int valueIndex) throws DfException;


    public IDfId getRepeatingId(String attrName, int valueIndex) throws DfException;

    public IDfTime getRepeatingTime(String attrName, int valueIndex) throws DfException;

    public IDfValue getRepeatingValue(String attrName, int valueIndex) throws DfException;

    /**
     * All values of the attribute joined by the separator (a comma when null).
     */
    public String getAllRepeatingStrings(String attrName, String separator) throws DfException;

    /**
     * The setters take the attribute name and write a single value of the matching type.
     */
    public void setString(String attrName, String value) throws DfException;

    public void setInt(String attrName, int value) throws DfException;


    public void setBoolean(String attrName, boolean value) throws DfException;

    public void setDouble(String attrName, double value) throws DfException;

    public void setId(String attrName, IDfId value) throws DfException;

    public void setTime(String attrName, IDfTime value) throws DfException;

    public void setValue(String attrName, IDfValue value) throws DfException;


    /**
     * The setRepeating forms overwrite the value held at valueIndex.
     */
    public void setRepeatingString(String attrName, int valueIndex, String value) throws DfException;

    public void setRepeatingInt(String attrName, int valueIndex, int value) throws DfException;

    public void setRepeatingBoolean(String attrName, int valueIndex, boolean value) throws DfException;

    public void setRepeatingDouble(String attrName, int valueIndex, double value) throws DfException;

    public void setRepeatingId(String attrName, int valueIndex, IDfId value) throws DfException;

    public void setRepeatingTime(String attrName, int valueIndex, IDfTime value) throws DfException;

    public void setRepeatingValue(String attrName, int valueIndex, IDfValue value) throws DfException;

    /**
     * The append forms add a value after the existing ones.
     */
    public void appendString(String attrName, String value) throws DfException;

    public void appendInt(String attrName, int value) throws DfException;

    public void appendBoolean(String attrName, boolean value) throws DfException;

    public void appendDouble(String attrName, double value) throws DfException;

    public void appendId(String attrName, IDfId value) throws DfException;

    public void appendTime(String attrName, IDfTime value) throws DfException;

    public void appendValue(String attrName, IDfValue value) throws DfException;



    /**
     * Unlike setRepeatingValue, this places the new value at valueIndex instead of overwriting the
     * value there.
     */
    public void insertValue(String attrName, int valueIndex, IDfValue value) throws DfException;

    /**
     * The find forms search a repeating attribute for an equal value and return an int position.
     */
    public int findString(String attrName, String value) throws DfException;

    public int findId(String attrName, IDfId value) throws DfException;


    public int findValue(String attrName, IDfValue value) throws DfException;


    /**
     * Clears the attribute of its values; truncate instead cuts its value list at valueIndex.
     */
    public void removeAll(String attrName) throws DfException;

    public void truncate(String attrName, int valueIndex) throws DfException;

    /**
     * Text listing every attribute with its values.
     */
    public String dump() throws DfException;

    /**
     * Typed forms of insertValue for boolean and time values.
     */
    public void insertBoolean(String attrName, int valueIndex, boolean value) throws DfException;

    public void insertTime(String attrName, int valueIndex, IDfTime value) throws DfException;

    /**
     * The session manager that the object's session came from; setting another one lets the
     * object be used through that manager's sessions.
     */
    public IDfSessionManager getSessionManager();

    /**
     * Unlike the getter, this can throw DfException.
     */
    public void setSessionManager(IDfSessionManager sessionManager) throws DfException;
}

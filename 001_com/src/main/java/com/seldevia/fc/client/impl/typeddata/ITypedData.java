package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.List;
import java.util.Set;

/**
 * Values are kept as strings by index, with typed accessors by name. Each attribute may hold one
 * value or a list of values.
 */
public interface ITypedData
{
   /** Return a copy of this typed data
   */
   public Object clone();

   /** Get number of attribute values
   */
   public int getValueCount(int attrIndex);
   public int getValueCount(String attrName);

   /** Get the first value as a non-repeating attribute value.
   */
   public String get(int attrIndex);
   /** Get the first value of a non-repeating attribute.
   */
   public boolean getBoolean(String attrName);
   public double getDouble(String attrName);
   public IDfId getId(String attrName);
   public int getInt(String attrName);
   public long getLong(String attrName);
   public String getString(String attrName);
   public IDfTime getTime(String attrName);
   /** Get the first value of a non-repeating attribute.
   */
   public Object getObject(String attrName);

   /** Get a value as a repeating attribute value.
   */
   public String getRepeating(int attrIndex, int valueIndex);
   /** Get a value of a repeating attribute.
   */
   public boolean getRepeatingBoolean(String attrName, int valueIndex);
   public double getRepeatingDouble(String attrName, int valueIndex);
   public IDfId getRepeatingId(String attrName, int valueIndex);
   public int getRepeatingInt(String attrName, int valueIndex);
   public long getRepeatingLong(String attrName, int valueIndex);
   public String getRepeatingString(String attrName, int valueIndex);
   public IDfTime getRepeatingTime(String attrName, int valueIndex);

   /** Set the first value as a non-repeating attribute.
   */
   public void set(int attrIndex, String value);

   /** Set the first value of a non-repeating attribute.
   */
   public void setBoolean(String attrName, boolean value);
   public void setDouble(String attrName, double value);
   public void setId(String attrName, IDfId value);
   public void setInt(String attrName, int value);
   public void setLong(String attrName, long value);
   public void setTime(String attrName, IDfTime value);
   public void setString(String attrName, String value);
   public void setObject(String attrName, Object value);

   /** Set a value as a repeating attribute.
   */
   public void setRepeating(int attrIndex, int valueIndex, String value);
   /** Set a value of a repeating attribute.
   */
   public void setRepeatingBoolean(String attrName, int valueIndex, boolean value);
   public void setRepeatingDouble(String attrName, int valueIndex, double value);
   public void setRepeatingId(String attrName, int valueIndex, IDfId value);
   public void setRepeatingInt(String attrName, int valueIndex, int value);
   public void setRepeatingLong(String attrName, int valueIndex, long value);
   public void setRepeatingTime(String attrName, int valueIndex, IDfTime value);
   public void setRepeatingString(String attrName, int valueIndex, String value);
   
   /** Append a string value to an attribute's values.
   */
   public void append(int attrIndex, String value);
   /** Append a value to an attribute's values.
   */
   public void appendBoolean(String attrName, boolean value);
   public void appendDouble(String attrName, double value);
   public void appendId(String attrName, IDfId value);
   public void appendInt(String attrName, int value);
   public void appendLong(String attrName, long value);
   public void appendTime(String attrName, IDfTime value);
   public void appendString(String attrName, String value);

   /** Insert a value at specific location.
   */
   public void insert(int attrIndex, int valueIndex, String value); 
   /** Insert a value at specific location.
   */
   public void insertBoolean(String attrName, int valueIndex, boolean value);
   public void insertDouble(String attrName, int valueIndex, double value);
   public void insertId(String attrName, int valueIndex, IDfId value);
   public void insertInt(String attrName, int valueIndex, int value);
   public void insertLong(String attrName, int valueIndex, long value);
   public void insertTime(String attrName, int valueIndex, IDfTime value);
   public void insertString(String attrName, int valueIndex, String value);
   
   /** Locate a value and return its index.
   */
   public int find(int attrIndex, String value);
   public int findBoolean(String attrName, boolean value);
   public int findDouble(String attrName, double value);
   public int findId(String attrName, IDfId value);
   public int findInt(String attrName, int value);
   public int findLong(String attrName, long value);
   public int findTime(String attrName, IDfTime value);
   public int findString(String attrName, String value);

   /** Remove a value by index from a repeating attribute.
   */
   public void remove(int attrIndex, int valueIndex);
   public void remove(String attrName, int valueIndex);
   /** Remove all values from an attribute.
   */
   public void removeAll(int attrIndex);
   public void removeAll(String attrName);
   /** Remove a value by value.
   */
   public void removeBoolean(String attrName, boolean value);
   public void removeDouble(String attrName, double value);
   public void removeId(String attrName, IDfId value);
   public void removeInt(String attrName, int value);
   public void removeLong(String attrName, long value);
   public void removeTime(String attrName, IDfTime value);
   public void removeString(String attrName, String value);

   /** Truncate an attribute's value to numValues
    * @throws NoSuchAttributeException can be thrown if attribute name is invalid
   */
   public void truncate(String attrName, int numValues) throws NoSuchAttributeException;
   
   /** Number of attributes
   */
   public int getAttrCount();

   /** Get an attribute's index
   */
   public int getAttrIndex(String attrName);
   /** Get an attribute's name 
   */
   public String getAttrName(int attrIndex);
   /** Returns true if this object has this attribute */
   public boolean hasAttr(String attrName);


   /** Add a new attribute
    * @param attrName name of new attribute
   */
   public void addAttr(String attrName, boolean isRepeating, int length, int precision);
   /** Add a new attribute
    * @param attribute instance of attribute
   */
   public void addAttr(Attribute attribute);

   /** Type getter and setter
   */
   public ILiteType getType();
   public void setType(ILiteType type);

   /** Object ID getter and setter
   */
   public IDfId getObjectId();
   public void setObjectId(IDfId objectId);

   /** ReadOnly getter and setter
   */
   public boolean isReadOnly();
   public void setReadOnly(boolean readOnly);

   /** Return missing status for attribute value(s).
   */
   public boolean isMissing(String attrName);
   public boolean isMissing(int attrIndex);

   //////////////////////////////////////////////////////
   // Modified & Validated status

   /**
    * Returns true, if any attribute value has changed.
    */
   public boolean isModified();

   /**
    * Returns true if any local values are modified.
    */
   public boolean isLocalModified();

   /**
    * Returns true if any global values are modified.
    */
   public boolean isGlobalModified();
   /** Returns true, if given attribute is modified.
   */
   public boolean isModified(String attrName);
   public boolean isModified(int attrIndex);

   /** Sets "modified" status for all attributes.
   */
   public void setModified(boolean b);
   /** Sets "modified" status for the specified attribute.
   */
   public void setModified(int attrIndex, boolean b);
   public void setModified(String attrName, boolean b);

   /** Returns all repeating value indexes that have been modified
   */
   public List<Integer> getModifiedIndexes(String attrName);
   public List<Integer> getModifiedIndexes(int attrIndex);

   /** Returns validated status
   */
   public boolean isValidated();
   public boolean isValidated(String attrName);
   public boolean isValidated(int attrIndex);

   public void setValidated(boolean b);
   public void setValidated(int attrIndex, boolean b);
   public void setValidated(String attrName, boolean b);

   /** Returns true, if modified w/o validation.
   */
   public boolean isModifiedButNotValidated(String attrName);
   public boolean isModifiedButNotValidated(int attrIndex);

   /** Get the time of the last fetch for this data 
    */
   public long getFetchTimestamp();

   /** Set the time of the last fetch for this data 
    */
   public void setFetchTimestamp(long fetchTimestamp);
   
   /** Gets auto-fill status.
    */
   public boolean isAutoFill();
   
   /** Sets auto-fill status.
   */
   public void setAutoFill(boolean autoFill);
   
   /**
    * Produces a copy that can be written, as opposed to one that is read-only.
    */
   public ITypedData newWritableCopy();
   
   /**
    * Copy modified values from the source typed data.
    */
   public void copyModifiedValuesFrom(ITypedData source);
   
   public void copyValuesFrom(ITypedData source);

   public void copyValuesFrom(ITypedData source, Set attrNames);

   /**
    * Copy values for the given attribute names from the source typed data
    * @param copyModIndexes - if true, the modifiedIndexes for the given attrs
    * will be copied from the source's modifiedIndexes.
    */
   public void copyValuesFrom(ITypedData source, Set attrNames, boolean copyModIndexes);
   
   /**
    * Compares attribute values but skips the attribute named by excluding.
    */
   public boolean equals(ITypedData other, String excluding);
   
   /** Copy the global values, i.e. the database's values, not the local or unsaved values.
    */
   public void copyGlobalValuesFrom(ITypedData source);
   
   
   /**
    * Returns true if a local value exists for the given index.
    */
   public boolean isLocal(int indexInAttr);
}

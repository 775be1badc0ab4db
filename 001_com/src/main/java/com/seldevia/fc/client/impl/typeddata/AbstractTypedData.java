/*
 * Turns typed access by attribute name into string access by attribute index. Each by-name method
 * looks up the index through the held type, converts the value to or from its text form, and calls
 * an abstract index method that a subclass implements over its own storage. Next to the values it
 * keeps the type, an object id that is never null, read-only, auto-fill and fetch-time fields, and
 * a global-modified flag. Whole-data states such as isModified and isValidated are folds over the
 * per-index flags. The copy and equality methods match attributes by name, so two data with
 * different types can exchange values.
 */
package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The part of typed data that does not depend on where the values live: the type, the object id,
 * the flags, and every access by attribute name and value type. Values are strings; subclasses
 * store them and implement the access by attribute index.
 * <p>
 * Text forms: booleans "T"/"F", integers and doubles in decimal, ids as their sixteen digits,
 * times in TIME_PATTERN ("nulldate" for none).
 */
public abstract class AbstractTypedData implements ITypedData, Externalizable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Pattern of times held as text.
     */
    public static final String TIME_PATTERN = IDfTime.DF_TIME_PATTERN26;

    /**
     * Gives names their indexes and each attribute its data type; every by-name method
     * dereferences it, so it must be set before any of them runs.
     */
    private ILiteType m_type;
    /**
     * Never null: the constructor, setObjectId and readExternal all store a real id, with
     * DF_NULLID standing in for a missing one, so writeExternal can call getId() on it directly.
     */
    private IDfId m_id;
    private boolean m_readOnly;
    /**
     * Only the getter, the setter and serialization touch it here.
     */
    private long m_fetchTimestamp;
    private boolean m_autoFill;
    /**
     * Set by copyGlobalValuesFrom and cleared only by setModified(false); it is not written by
     * writeExternal, so a deserialized copy starts with false.
     */
    private boolean m_globalModified;

    protected AbstractTypedData(ILiteType type, IDfId objectId)
    {
        m_type = type;
        // Null maps to DF_NULLID, the same rule setObjectId applies.
        m_id = objectId == null ? DfId.DF_NULLID : objectId;
    }

    // ---- access by index, implemented by the subclasses

    public abstract int getValueCount(int attrIndex);

    /**
     * Single value of the attribute at this index, as text.
     */
    public abstract String get(int attrIndex);

    /**
     * One value of an attribute, as text; the by-name getters, copyAttrValues and equals read
     * every value through it.
     */
    public abstract String getRepeating(int attrIndex, int valueIndex);

    public abstract void set(int attrIndex, String value);

    public abstract void setRepeating(int attrIndex, int valueIndex, String value);

    /**
     * Adds a value after the last one; copyAttrValues refills repeating attributes in source order
     * through it.
     */
    public abstract void append(int attrIndex, String value);

    public abstract void insert(int attrIndex, int valueIndex, String value);

    public abstract void remove(int attrIndex, int valueIndex);

    public abstract void removeAll(int attrIndex);

    /**
     * A negative result means not found, as removeValue relies on.
     */
    public abstract int find(int attrIndex, String value);

    /**
     * Grows the stored attributes; addAttr(String, ...) builds the Attribute and calls this.
     */
    public abstract void addAttr(Attribute attribute);

    public abstract boolean isMissing(int attrIndex);

    public abstract boolean isModified(int attrIndex);

    public abstract void setModified(int attrIndex, boolean b);

    /**
     * Value positions within one attribute that were changed.
     */
    public abstract List<Integer> getModifiedIndexes(int attrIndex);

    public abstract boolean isValidated(int attrIndex);

    public abstract void setValidated(int attrIndex, boolean b);

    public abstract boolean isModifiedButNotValidated(int attrIndex);

    // ---- text forms of the value types

    protected static String toText(boolean value)
    {
        // Booleans are stored as "T" or "F", the same text that findBoolean and removeBoolean
        // search for.
        return value ? "T" : "F";
    }

    protected static boolean toBoolean(String text)
    {
        if (text == null)
            return false;
        String t = text.trim();
        // Reads more forms than toText writes: "T", "true" and "Y" in any case, and "1". Anything
        // else reads false, including "F", "false" and "0". Example: " t " trims to "t" and gives
        // true.
        return t.equalsIgnoreCase("T") || t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("Y");
    }

    protected static int toInt(String text)
    {
        // Null or blank text reads 0; other non-integer text throws NumberFormatException.
        // Example: " 42 " gives 42, while "4.2" throws.
        return text == null || text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim());
    }

    protected static long toLong(String text)
    {
        // Same rule as toInt, but the range is that of long.
        return text == null || text.trim().length() == 0 ? 0L : Long.parseLong(text.trim());
    }

    protected static double toDouble(String text)
    {
        // Null or blank reads 0.0; Double.parseDouble also takes forms such as "1e3", which gives
        // 1000.0.
        return text == null || text.trim().length() == 0 ? 0.0 : Double.parseDouble(text.trim());
    }

    protected static IDfId toId(String text)
    {
        // Only null becomes the null id; any other text goes to DfId as it is.
        return text == null ? DfId.DF_NULLID : new DfId(text);
    }

    protected static String toText(IDfId value)
    {
        // A null id is written as the null id's text.
        return value == null ? DfId.DF_NULLID_STR : value.getId();
    }

    protected static IDfTime toTime(String text)
    {
        // Parsed with TIME_PATTERN, the pattern that toText(IDfTime) writes, so a stored time
        // reads back through the same pattern.
        return text == null ? DfTime.DF_NULLDATE : new DfTime(text, TIME_PATTERN);
    }

    protected static String toText(IDfTime value)
    {
        // Null and a null date both become NULLDATE; any other time is written in TIME_PATTERN.
        return value == null || value.isNullDate() ? DfTime.NULLDATE : value.asString(TIME_PATTERN);
    }

    protected Object toObject(int attrIndex, String text)
    {
        // The boxed type follows the attribute's declared data type, not the look of the text.
        // Example: an INTEGER attribute holding "7" yields Integer 7, and a BOOLEAN holding "Y"
        // yields Boolean.TRUE. Data types not listed come back as the text itself.
        switch (m_type.getAttr(attrIndex).getDataType())
        {
            case AttributeType.BOOLEAN: return Boolean.valueOf(toBoolean(text));
            case AttributeType.INTEGER: return Integer.valueOf(toInt(text));
            case AttributeType.ID: return toId(text);
            case AttributeType.TIME: return toTime(text);
            case AttributeType.DOUBLE: return Double.valueOf(toDouble(text));
            default: return text;
        }
    }

    /**
     * Inverse used by setObject: booleans become T/F, ids and times their text forms, and anything
     * else its toString, so Integer 7 becomes "7". Null stays null and reaches set unchanged.
     */
    protected static String toText(Object value)
    {
        if (value == null)
            return null;
        if (value instanceof Boolean)
            return toText(((Boolean)value).booleanValue());
        if (value instanceof IDfId)
            return toText((IDfId)value);
        if (value instanceof IDfTime)
            return toText((IDfTime)value);
        return value.toString();
    }

    private String single(String attrName)
    {
        // The name is resolved through the type on every call; what an unknown name does is
        // decided by the type's getAttrIndex.
        return get(getAttrIndex(attrName));
    }

    private String repeating(String attrName, int valueIndex)
    {
        return getRepeating(getAttrIndex(attrName), valueIndex);
    }

    // ---- access by name

    public int getValueCount(String attrName) { return getValueCount(getAttrIndex(attrName)); }

    /**
     * Typed getters convert the stored text on each read, so a null value reads as false, 0, 0.0,
     * the null id or the null date.
     */
    public boolean getBoolean(String attrName) { return toBoolean(single(attrName)); }

    public double getDouble(String attrName) { return toDouble(single(attrName)); }

    public IDfId getId(String attrName) { return toId(single(attrName)); }

    public int getInt(String attrName) { return toInt(single(attrName)); }

    public long getLong(String attrName) { return toLong(single(attrName)); }

    public String getString(String attrName) { return single(attrName); }

    public IDfTime getTime(String attrName) { return toTime(single(attrName)); }

    public Object getObject(String attrName)
    {
        int index = getAttrIndex(attrName);
        // Resolves the index once and hands it to toObject, so the conversion uses that
        // attribute's declared type.
        return toObject(index, get(index));
    }

    public boolean getRepeatingBoolean(String attrName, int valueIndex) { return toBoolean(repeating(attrName, valueIndex)); }

    public double getRepeatingDouble(String attrName, int valueIndex) { return toDouble(repeating(attrName, valueIndex)); }

    public IDfId getRepeatingId(String attrName, int valueIndex) { return toId(repeating(attrName, valueIndex)); }

    public int getRepeatingInt(String attrName, int valueIndex) { return toInt(repeating(attrName, valueIndex)); }

    public long getRepeatingLong(String attrName, int valueIndex) { return toLong(repeating(attrName, valueIndex)); }

    public String getRepeatingString(String attrName, int valueIndex) { return repeating(attrName, valueIndex); }

    public IDfTime getRepeatingTime(String attrName, int valueIndex) { return toTime(repeating(attrName, valueIndex)); }

    /**
     * Setters store the text form, and finds and removes later match by exact text. Example:
     * setDouble(1.0) stores "1.0", which findDouble(1.0) matches.
     */
    public void setBoolean(String attrName, boolean value) { set(getAttrIndex(attrName), toText(value)); }

    public void setDouble(String attrName, double value) { set(getAttrIndex(attrName), Double.toString(value)); }

    public void setId(String attrName, IDfId value) { set(getAttrIndex(attrName), toText(value)); }

    public void setInt(String attrName, int value) { set(getAttrIndex(attrName), Integer.toString(value)); }

    public void setLong(String attrName, long value) { set(getAttrIndex(attrName), Long.toString(value)); }

    public void setTime(String attrName, IDfTime value) { set(getAttrIndex(attrName), toText(value)); }

    public void setString(String attrName, String value) { set(getAttrIndex(attrName), value); }

    public void setObject(String attrName, Object value) { set(getAttrIndex(attrName), toText(value)); }

    public void setRepeatingBoolean(String attrName, int valueIndex, boolean value) { setRepeating(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void setRepeatingDouble(String attrName, int valueIndex, double value) { setRepeating(getAttrIndex(attrName), valueIndex, Double.toString(value)); }

    public void setRepeatingId(String attrName, int valueIndex, IDfId value) { setRepeating(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void setRepeatingInt(String attrName, int valueIndex, int value) { setRepeating(getAttrIndex(attrName), valueIndex, Integer.toString(value)); }

    public void setRepeatingLong(String attrName, int valueIndex, long value) { setRepeating(getAttrIndex(attrName), valueIndex, Long.toString(value)); }

    public void setRepeatingTime(String attrName, int valueIndex, IDfTime value) { setRepeating(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void setRepeatingString(String attrName, int valueIndex, String value) { setRepeating(getAttrIndex(attrName), valueIndex, value); }

    /**
     * Appends use the same text forms as the setters, so appended values can be found again by the
     * typed finds.
     */
    public void appendBoolean(String attrName, boolean value) { append(getAttrIndex(attrName), toText(value)); }

    public void appendDouble(String attrName, double value) { append(getAttrIndex(attrName), Double.toString(value)); }

    public void appendId(String attrName, IDfId value) { append(getAttrIndex(attrName), toText(value)); }

    public void appendInt(String attrName, int value) { append(getAttrIndex(attrName), Integer.toString(value)); }

    public void appendLong(String attrName, long value) { append(getAttrIndex(attrName), Long.toString(value)); }

    public void appendTime(String attrName, IDfTime value) { append(getAttrIndex(attrName), toText(value)); }

    public void appendString(String attrName, String value) { append(getAttrIndex(attrName), value); }

    /**
     * Inserts place the text form at valueIndex; how existing values move is up to the subclass's
     * insert.
     */
    public void insertBoolean(String attrName, int valueIndex, boolean value) { insert(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void insertDouble(String attrName, int valueIndex, double value) { insert(getAttrIndex(attrName), valueIndex, Double.toString(value)); }

    public void insertId(String attrName, int valueIndex, IDfId value) { insert(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void insertInt(String attrName, int valueIndex, int value) { insert(getAttrIndex(attrName), valueIndex, Integer.toString(value)); }

    public void insertLong(String attrName, int valueIndex, long value) { insert(getAttrIndex(attrName), valueIndex, Long.toString(value)); }

    public void insertTime(String attrName, int valueIndex, IDfTime value) { insert(getAttrIndex(attrName), valueIndex, toText(value)); }

    public void insertString(String attrName, int valueIndex, String value) { insert(getAttrIndex(attrName), valueIndex, value); }

    /**
     * Finds compare text exactly, so a value stored as "Y" is not found by findBoolean(true),
     * which searches for "T".
     */
    public int findBoolean(String attrName, boolean value) { return find(getAttrIndex(attrName), toText(value)); }

    public int findDouble(String attrName, double value) { return find(getAttrIndex(attrName), Double.toString(value)); }

    public int findId(String attrName, IDfId value) { return find(getAttrIndex(attrName), toText(value)); }

    public int findInt(String attrName, int value) { return find(getAttrIndex(attrName), Integer.toString(value)); }

    public int findLong(String attrName, long value) { return find(getAttrIndex(attrName), Long.toString(value)); }

    public int findTime(String attrName, IDfTime value) { return find(getAttrIndex(attrName), toText(value)); }

    public int findString(String attrName, String value) { return find(getAttrIndex(attrName), value); }

    /**
     * By-name remove and removeAll only resolve the index and delegate.
     */
    public void remove(String attrName, int valueIndex) { remove(getAttrIndex(attrName), valueIndex); }

    public void removeAll(String attrName) { removeAll(getAttrIndex(attrName)); }

    private void removeValue(String attrName, String value)
    {
        int index = getAttrIndex(attrName);
        // Removes only the one index that find returns; if the value is absent, nothing changes.
        int valueIndex = find(index, value);
        if (valueIndex >= 0)
            remove(index, valueIndex);
    }

    public void removeBoolean(String attrName, boolean value) { removeValue(attrName, toText(value)); }

    public void removeDouble(String attrName, double value) { removeValue(attrName, Double.toString(value)); }

    public void removeId(String attrName, IDfId value) { removeValue(attrName, toText(value)); }

    public void removeInt(String attrName, int value) { removeValue(attrName, Integer.toString(value)); }

    public void removeLong(String attrName, long value) { removeValue(attrName, Long.toString(value)); }

    public void removeTime(String attrName, IDfTime value) { removeValue(attrName, toText(value)); }

    public void removeString(String attrName, String value) { removeValue(attrName, value); }

    /**
     * Keeps the first numValues values of the attribute.
     */
    public void truncate(String attrName, int numValues) throws NoSuchAttributeException
    {
        int index = getAttrIndex(attrName);
        // Walks down from the last value so each remove leaves the lower indexes in place.
        // Example: with 5 values and numValues 2 it removes 4, 3, then 2. A numValues at or above
        // the count removes nothing, and 0 removes all.
        for (int i = getValueCount(index) - 1; i >= numValues; i--)
        {
            remove(index, i);
        }
    }

    // ---- type and attributes

    public int getAttrCount()
    {
        // The count and the name-to-index lookups all come from the held type.
        return m_type.getAttrCount();
    }

    public int getAttrIndex(String attrName)
    {
        return m_type.getAttrIndex(attrName);
    }

    public String getAttrName(int attrIndex)
    {
        return m_type.getAttrName(attrIndex);
    }

    public boolean hasAttr(String attrName)
    {
        return m_type.hasAttr(attrName);
    }

    /**
     * Adds an attribute of the given data type (AttributeType) and maximum length.
     */
    public void addAttr(String attrName, boolean isRepeating, int dataType, int length)
    {
        // The subclass's addAttr(Attribute) decides how storage grows for the new attribute.
        addAttr(new Attribute(attrName, dataType, isRepeating, length));
    }

    public ILiteType getType()
    {
        return m_type;
    }

    public void setType(ILiteType type)
    {
        // Only forwards to replaceType, which subclasses may override.
        replaceType(type);
    }

    /**
     * Puts another type in place; it must hold the attributes of the current one at the same
     * indexes.
     */
    protected void replaceType(ILiteType type)
    {
        // Swaps only the reference; stored values keep their indexes, which is why the new type
        // must keep the old attributes in place.
        m_type = type;
    }

    public IDfId getObjectId()
    {
        return m_id;
    }

    public void setObjectId(IDfId objectId)
    {
        // Same null mapping as the constructor.
        m_id = objectId == null ? DfId.DF_NULLID : objectId;
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        // Within this code only verifyWritability reads this flag.
        m_readOnly = readOnly;
    }

    /**
     * @throws UnsupportedOperationException when the data is read-only
     */
    protected void verifyWritability()
    {
        if (m_readOnly)
            throw new UnsupportedOperationException("data is read-only");
    }

    // ---- states

    public boolean isMissing(String attrName)
    {
        return isMissing(getAttrIndex(attrName));
    }

    public boolean isModified()
    {
        // True as soon as any index is modified; a type with no attributes gives false.
        for (int i = 0; i < getAttrCount(); i++)
        {
            if (isModified(i))
                return true;
        }
        return false;
    }

    /**
     * Values changed here and not yet stored.
     */
    public boolean isLocalModified()
    {
        // Same answer as isModified; values taken over from stored data are reported by
        // isGlobalModified instead.
        return isModified();
    }

    /**
     * Stored values taken over by copyGlobalValuesFrom since the modified flags were last cleared.
     */
    public boolean isGlobalModified()
    {
        return m_globalModified;
    }

    public boolean isModified(String attrName)
    {
        return isModified(getAttrIndex(attrName));
    }

    public void setModified(boolean b)
    {
        // Clearing also resets the global flag, but setting true leaves that flag as it was.
        for (int i = 0; i < getAttrCount(); i++)
        {
            setModified(i, b);
        }
        if (!b)
            m_globalModified = false;
    }

    public void setModified(String attrName, boolean b)
    {
        setModified(getAttrIndex(attrName), b);
    }

    public List<Integer> getModifiedIndexes(String attrName)
    {
        return getModifiedIndexes(getAttrIndex(attrName));
    }

    public boolean isValidated()
    {
        // True only when every index is validated, and vacuously true for a type with no
        // attributes.
        for (int i = 0; i < getAttrCount(); i++)
        {
            if (!isValidated(i))
                return false;
        }
        return true;
    }

    public boolean isValidated(String attrName)
    {
        return isValidated(getAttrIndex(attrName));
    }

    public void setValidated(boolean b)
    {
        for (int i = 0; i < getAttrCount(); i++)
        {
            setValidated(i, b);
        }
    }

    public void setValidated(String attrName, boolean b)
    {
        setValidated(getAttrIndex(attrName), b);
    }

    public boolean isModifiedButNotValidated(String attrName)
    {
        return isModifiedButNotValidated(getAttrIndex(attrName));
    }

    /**
     * A value of the attribute at this index was set here and is not stored yet.
     */
    public boolean isLocal(int indexInAttr)
    {
        // Answers with isModified for that index.
        return isModified(indexInAttr);
    }

    public long getFetchTimestamp()
    {
        return m_fetchTimestamp;
    }

    public void setFetchTimestamp(long fetchTimestamp)
    {
        m_fetchTimestamp = fetchTimestamp;
    }

    public boolean isAutoFill()
    {
        return m_autoFill;
    }

    public void setAutoFill(boolean autoFill)
    {
        m_autoFill = autoFill;
    }

    // ---- copies

    /**
     * A shallow copy; subclasses copy what they hold.
     */
    public Object clone()
    {
        try
        {
            // Object.clone copies the fields, so the copy shares the type and id objects with this
            // one.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not expected, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public ITypedData newWritableCopy()
    {
        // The clone keeps this data's flags and relies on the subclass's clone for the values;
        // only read-only is cleared afterwards.
        ITypedData copy = (ITypedData)clone();
        copy.setReadOnly(false);
        return copy;
    }

    /**
     * Copies the values of one attribute of source (same name) into this data, marking them
     * modified when they differ.
     */
    private void copyAttrValues(ITypedData source, String attrName, boolean copyModIndexes)
    {
        // The attribute is resolved separately in each type, because it may sit at different
        // indexes.
        int sourceIndex = source.getAttrIndex(attrName);
        int index = getAttrIndex(attrName);
        // A repeating attribute is cleared and refilled in source order, so an empty source
        // empties it. A single attribute is copied only when the source has a value; otherwise the
        // target keeps its own.
        if (m_type.getAttr(index).isRepeating())
        {
            removeAll(index);
            for (int i = 0; i < source.getValueCount(sourceIndex); i++)
            {
                append(index, source.getRepeating(sourceIndex, i));
            }
        }
        else if (!source.isMissing(sourceIndex))
        {
            set(index, source.get(sourceIndex));
        }
        // Only then does the source's modified flag overwrite the one here.
        if (copyModIndexes)
        {
            setModified(index, source.isModified(sourceIndex));
        }
    }

    public void copyModifiedValuesFrom(ITypedData source)
    {
        for (int i = 0; i < source.getAttrCount(); i++)
        {
            String name = source.getAttrName(i);
            // Only attributes modified in the source and present here are copied, together with
            // their flags.
            if (source.isModified(i) && hasAttr(name))
                copyAttrValues(source, name, true);
        }
    }

    public void copyValuesFrom(ITypedData source)
    {
        // A null set means every attribute the two types share; modified flags are not copied.
        copyValuesFrom(source, null, false);
    }

    public void copyValuesFrom(ITypedData source, Set attrNames)
    {
        copyValuesFrom(source, attrNames, false);
    }

    /**
     * Copies the attributes named in attrNames (all common ones when null).
     */
    public void copyValuesFrom(ITypedData source, Set attrNames, boolean copyModIndexes)
    {
        for (int i = 0; i < source.getAttrCount(); i++)
        {
            String name = source.getAttrName(i);
            // Source attributes that this type lacks are skipped.
            if (hasAttr(name) && (attrNames == null || attrNames.contains(name)))
                copyAttrValues(source, name, copyModIndexes);
        }
    }

    /**
     * Takes the stored values of source for every attribute not changed here.
     */
    public void copyGlobalValuesFrom(ITypedData source)
    {
        for (int i = 0; i < source.getAttrCount(); i++)
        {
            String name = source.getAttrName(i);
            // An attribute changed here keeps its local value. The others take the source's values
            // and are then marked unmodified, so taken-over values do not count as local changes.
            if (hasAttr(name) && !isModified(getAttrIndex(name)))
            {
                copyAttrValues(source, name, false);
                setModified(getAttrIndex(name), false);
            }
        }
        // Set even when no attribute was copied.
        m_globalModified = true;
    }

    private List<String> values(ITypedData data, int index)
    {
        // Every value is listed through getRepeating, for single and repeating attributes alike.
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < data.getValueCount(index); i++)
        {
            values.add(data.getRepeating(index, i));
        }
        return values;
    }

    /**
     * Same attributes (by name) with the same values, the attribute named excluding left out.
     */
    public boolean equals(ITypedData other, String excluding)
    {
        // The counts must match, and names are then checked from this side only.
        if (other == null || other.getAttrCount() != getAttrCount())
            return false;
        for (int i = 0; i < getAttrCount(); i++)
        {
            String name = getAttrName(i);
            // A null excluding skips nothing, since equals(null) is false.
            if (name.equals(excluding))
                continue;
            if (!other.hasAttr(name))
                return false;
            // Values are compared as ordered text lists, so the same values in another order, or
            // "1" against "1.0", make the data unequal.
            if (!values(this, i).equals(values(other, other.getAttrIndex(name))))
                return false;
        }
        return true;
    }

    // ---- text and serial forms

    protected String getTraceStringDetails(boolean bVerbose)
    {
        StringBuilder details = new StringBuilder();
        details.append("id=").append(m_id);
        // Guarded so a trace string can be built even when no type is held.
        if (m_type != null)
            details.append(", type=").append(m_type.getName());
        if (bVerbose && m_readOnly)
            details.append(", readOnly");
        return details.toString();
    }

    public String toString()
    {
        // Uses the short details, which leave out the read-only marker.
        return getClass().getSimpleName() + "[" + getTraceStringDetails(false) + "]";
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        // The write order must match the read order in readExternal exactly. The id is written as
        // its text and rebuilt as a new DfId on read.
        objectOutput.writeObject(m_type);
        objectOutput.writeObject(m_id.getId());
        objectOutput.writeBoolean(m_readOnly);
        objectOutput.writeLong(m_fetchTimestamp);
        objectOutput.writeBoolean(m_autoFill);
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException
    {
        // Reads in the same order that writeExternal wrote.
        m_type = (ILiteType)objectInput.readObject();
        m_id = new DfId((String)objectInput.readObject());
        m_readOnly = objectInput.readBoolean();
        m_fetchTimestamp = objectInput.readLong();
        m_autoFill = objectInput.readBoolean();
    }

    protected static List<Integer> noIndexes()
    {
        // One shared immutable empty list; callers must not add to it.
        return Collections.emptyList();
    }
}

package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.io.Externalizable;

/**
 * The set, append and insert methods create an attribute when first used; this
 * prevents a given container object from having to be "identified" (having its
 * type assigned) before querying the object.
 */
public final class DynamicallyTypedData extends TypedData implements Externalizable
{
    // create as needed methods

    /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendBoolean(String attrName, boolean value) throws ValueIndexException
    {
        // Append and insert create a repeating attribute when the name is absent, since they add
        // to a value list. Attributes created in this class get length 0.
        addAttrIfNecessary(attrName, true, AttributeType.BOOLEAN, 0);
        super.appendBoolean(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendDouble(String attrName, double value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.appendDouble(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendId(String attrName, IDfId value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.ID, 0);
        super.appendId(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendInt(String attrName, int value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.INTEGER, 0);
        super.appendInt(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendLong(String attrName, long value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.appendLong(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendString(String attrName, String value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.STRING, 0);
        super.appendString(attrName, value);
    }

     /**
     * Create attribute if necessary and add <code>value</code>.
     */
    public void appendTime(String attrName, IDfTime value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.TIME, 0);
        super.appendTime(attrName, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertBoolean(String attrName, int valueIndex, boolean value) throws ValueIndexException
    {
        // Insert creates the attribute as repeating when absent. An out-of-range valueIndex can
        // still raise ValueIndexException from the superclass.
        addAttrIfNecessary(attrName, true, AttributeType.BOOLEAN, 0);
        super.insertBoolean(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertDouble(String attrName, int valueIndex, double value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.insertDouble(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertId(String attrName, int valueIndex, IDfId value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.ID, 0);
        super.insertId(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertInt(String attrName, int valueIndex, int value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.INTEGER, 0);
        super.insertInt(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertLong(String attrName, int valueIndex, long value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.insertLong(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertString(String attrName, int valueIndex, String value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.STRING, 0);
        super.insertString(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and insert <code>value</code> at valueIndex.
     */
    public void insertTime(String attrName, int valueIndex, IDfTime value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.TIME, 0);
        super.insertTime(attrName, valueIndex, value);
    }

     /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setBoolean(String attrName, boolean value)
    {
        // A plain set creates a single-valued attribute when the name is absent. The setRepeating
        // variants create a repeating one.
        addAttrIfNecessary(attrName, false, AttributeType.BOOLEAN, 0);
        super.setBoolean(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setDouble(String attrName, double value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.DOUBLE, 0);
        super.setDouble(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setId(String attrName, IDfId value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.ID, 0);
        super.setId(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setInt(String attrName, int value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.INTEGER, 0);
        super.setInt(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setLong(String attrName, long value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.DOUBLE, 0);
        super.setLong(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingBoolean(String attrName, int valueIndex,
            boolean value) throws ValueIndexException
    {
        // setRepeating creates a repeating attribute when the name is absent and then sets the
        // value at valueIndex.
        addAttrIfNecessary(attrName, true, AttributeType.BOOLEAN, 0);
        super.setRepeatingBoolean(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingDouble(String attrName, int valueIndex,
            double value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.setRepeatingDouble(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingId(String attrName, int valueIndex,
            IDfId value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.ID, 0);
        super.setRepeatingId(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingInt(String attrName, int valueIndex,
            int value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.INTEGER, 0);
        super.setRepeatingInt(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingLong(String attrName, int valueIndex,
            long value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.DOUBLE, 0);
        super.setRepeatingLong(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public void setRepeatingString(String attrName, int valueIndex,
            String value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.STRING, 0);
        super.setRepeatingString(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code> at valueIndex.
     */
    public final void setRepeatingTime(String attrName, int valueIndex,
            IDfTime value) throws ValueIndexException
    {
        addAttrIfNecessary(attrName, true, AttributeType.TIME, 0);
        super.setRepeatingTime(attrName, valueIndex, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public void setString(String attrName, String value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.STRING, 0);
        super.setString(attrName, value);
    }

    /**
     * Create attribute if necessary and set <code>value</code>.
     */
    public final void setTime(String attrName, IDfTime value)
    {
        addAttrIfNecessary(attrName, false, AttributeType.TIME, 0);
        super.setTime(attrName, value);
    }

    // copies every attribute and its values from the source object into this one
    public void addValuesFrom(ITypedData sourceObject)
    {
        // Values are copied as strings through get and getRepeating, in source attribute order.
        for (int sIx = 0, limit = sourceObject.getAttrCount(); sIx < limit; ++sIx)
        {
            Attribute attr = sourceObject.getType().getAttr(sIx);
            addAttr(attr.getName(), attr.isRepeating(), attr.getDataType(), attr.getLength());

            // The target index is looked up by name because it can differ from the source index
            // sIx.
            int thisAttrIndex = getType().getAttr(attr.getName()).getIndex();
            if (attr.isRepeating())
            {
                // Repeating values are written by position from 0 up to the source value count, so
                // their order is kept.
                for (int vIx = 0, limit1 = sourceObject.getValueCount(sIx); vIx < limit1; ++vIx)
                    setRepeating(thisAttrIndex, vIx, sourceObject.getRepeating(sIx, vIx));
            }
            else
                set(thisAttrIndex, sourceObject.get(sIx));
        }
    }

    /**
     * The check and the add happen under one lock on this object, so concurrent calls through this
     * method add a given name at most once. An existing attribute is kept even if its type, length
     * or repeating flag differs from the call.
     */
    private synchronized void addAttrIfNecessary(String attrName, boolean repeating, int type, int length)
    {
        if (!hasAttr(attrName))
            addAttr(attrName, repeating, type, length);
    }

    // For externalization
    static final long serialVersionUID = 986915263054328371L;
}

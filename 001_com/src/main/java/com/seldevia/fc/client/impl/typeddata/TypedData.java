/*
 * Keeps one slot per attribute of the type, at the attribute's index, and creates a slot's holder
 * only on the first write. Every read and write first asks the type for the attribute, so a bad
 * attribute index fails with NoSuchAttributeException. Single and repeating attributes share one
 * API: set on a repeating attribute goes to setRepeating at index 0, and setRepeating or insert on
 * a single attribute accept only index 0. Adding an attribute swaps in a widened copy of the type,
 * and fit then pads the slots to the new attribute count.
 */
package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.IDfId;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed data that holds its own values: one ValueHolder per attribute of the type, null while the
 * attribute has no value (missing). A single attribute holds a string, a repeating one a list.
 * Every change marks the attribute modified, and for a repeating one the changed index.
 */
public class TypedData extends AbstractTypedData
{
    private static final long serialVersionUID = 1L;

    /**
     * Slot i belongs to attribute i of the type; a null slot means the attribute has never been
     * written.
     */
    private List<ValueHolder> m_values = new ArrayList<ValueHolder>();

    /**
     * Data of a new, empty type; attributes are added as needed.
     */
    public TypedData()
    {
        // The new type has no attributes, so fit adds no slots.
        this(new LiteType(), null);
    }

    public TypedData(ILiteType type, IDfId objectId)
    {
        super(type, objectId);
        // Pads the slots to the type's attribute count; a type with 3 attributes gives [null,
        // null, null].
        fit();
    }

    /**
     * One holder slot per attribute of the type.
     */
    private void fit()
    {
        // Only adds slots, never removes them.
        while (m_values.size() < getType().getAttrCount())
        {
            m_values.add(null);
        }
    }

    private Attribute attr(int attrIndex)
    {
        return getType().getAttr(attrIndex);
    }

    private ValueHolder holder(int attrIndex)
    {
        // Called only for its check, so an index outside the type throws NoSuchAttributeException
        // before m_values.get can throw IndexOutOfBoundsException.
        attr(attrIndex);
        return m_values.get(attrIndex);
    }

    private ValueHolder writableHolder(int attrIndex)
    {
        // If this check throws, no holder has been created yet, so the attribute stays missing.
        verifyWritability();
        ValueHolder holder = holder(attrIndex);
        if (holder == null)
        {
            holder = new ValueHolder();
            m_values.set(attrIndex, holder);
        }
        return holder;
    }

    private void checkLength(Attribute attr, String value)
    {
        // Checks only string attributes with a positive length limit, and a null value always
        // passes; with limit 10, a 12-character value throws ValueLengthException(name, 12, 10).
        if (value != null && attr.getDataType() == AttributeType.STRING && attr.getLength() > 0
            && value.length() > attr.getLength())
            throw new ValueLengthException(attr.getName(), value.length(), attr.getLength());
    }

    private ValueIndexException indexError(int attrIndex, int valueIndex)
    {
        // The last valid index is count - 1, so an attribute with no values reports -1.
        return new ValueIndexException(attr(attrIndex).getName(), valueIndex, getValueCount(attrIndex) - 1);
    }

    public int getValueCount(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        if (holder == null)
            return 0;
        if (attr(attrIndex).isRepeating())
            return holder.getList().size();
        // A single attribute set to null counts 0 values, yet it is not missing, because its
        // holder exists.
        return holder.getString() == null ? 0 : 1;
    }

    /**
     * The value of a single attribute, or the first value of a repeating one; null when none.
     */
    public String get(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        if (holder == null)
            return null;
        if (attr(attrIndex).isRepeating())
            return holder.getList().isEmpty() ? null : holder.getList().get(0);
        return holder.getString();
    }

    public String getRepeating(int attrIndex, int valueIndex)
    {
        // For a single attribute, only index 0 passes, and only while its string is not null.
        if (valueIndex < 0 || valueIndex >= getValueCount(attrIndex))
            throw indexError(attrIndex, valueIndex);
        if (attr(attrIndex).isRepeating())
            return holder(attrIndex).getList().get(valueIndex);
        return holder(attrIndex).getString();
    }

    /**
     * Sets a single attribute; on a repeating one, sets its first value.
     */
    public void set(int attrIndex, String value)
    {
        if (attr(attrIndex).isRepeating())
        {
            // Index 0 replaces the first value, or appends when the list is empty.
            setRepeating(attrIndex, 0, value);
            return;
        }
        // The length check runs before writableHolder, so a value that is too long creates no
        // holder and marks nothing modified.
        checkLength(attr(attrIndex), value);
        ValueHolder holder = writableHolder(attrIndex);
        holder.setString(value);
        holder.setModified(true);
    }

    /**
     * Sets the value at valueIndex; the index just past the last value appends.
     */
    public void setRepeating(int attrIndex, int valueIndex, String value)
    {
        Attribute attr = attr(attrIndex);
        if (!attr.isRepeating())
        {
            // Only index 0 is valid here; set does not call back into setRepeating, so the two
            // methods cannot loop.
            if (valueIndex != 0)
                throw indexError(attrIndex, valueIndex);
            set(attrIndex, value);
            return;
        }
        checkLength(attr, value);
        ValueHolder holder = writableHolder(attrIndex);
        List<String> list = holder.getList();
        // The index just past the end appends: with 2 values, index 2 appends and index 3 throws.
        if (valueIndex < 0 || valueIndex > list.size())
            throw indexError(attrIndex, valueIndex);
        if (valueIndex == list.size())
            list.add(value);
        else
            list.set(valueIndex, value);
        holder.setModified(true);
        holder.addModifiedIndex(valueIndex);
    }

    public void append(int attrIndex, String value)
    {
        if (!attr(attrIndex).isRepeating())
        {
            set(attrIndex, value);
            return;
        }
        // The current count is the append position: with 2 values, the new value goes to index 2.
        setRepeating(attrIndex, getValueCount(attrIndex), value);
    }

    public void insert(int attrIndex, int valueIndex, String value)
    {
        Attribute attr = attr(attrIndex);
        if (!attr.isRepeating())
        {
            // For a single attribute, insert only replaces the value at index 0.
            setRepeating(attrIndex, valueIndex, value);
            return;
        }
        checkLength(attr, value);
        ValueHolder holder = writableHolder(attrIndex);
        List<String> list = holder.getList();
        if (valueIndex < 0 || valueIndex > list.size())
            throw indexError(attrIndex, valueIndex);
        list.add(valueIndex, value);
        // Unlike setRepeating, this records no modified index, since the insert shifts every value
        // after valueIndex.
        holder.setModified(true, true);
    }

    public void remove(int attrIndex, int valueIndex)
    {
        // The count is 0 for a missing attribute, so removing from it always throws.
        if (valueIndex < 0 || valueIndex >= getValueCount(attrIndex))
            throw indexError(attrIndex, valueIndex);
        ValueHolder holder = writableHolder(attrIndex);
        if (attr(attrIndex).isRepeating())
        {
            holder.getList().remove(valueIndex);
            // Indexes recorded earlier are dropped, because the removal shifts the values after
            // valueIndex.
            holder.removeAllModifiedIndexes();
            holder.setModified(true, true);
        }
        else
        {
            holder.setString(null);
            holder.setModified(true);
        }
    }

    public void removeAll(int attrIndex)
    {
        // On a missing attribute this creates an empty holder, so afterwards the attribute is no
        // longer missing and counts as modified.
        ValueHolder holder = writableHolder(attrIndex);
        if (attr(attrIndex).isRepeating())
            holder.getList().clear();
        else
            holder.setString(null);
        holder.removeAllModifiedIndexes();
        holder.setModified(true);
    }

    /**
     * Index of the first value equal to value, or -1.
     */
    public int find(int attrIndex, String value)
    {
        for (int i = 0; i < getValueCount(attrIndex); i++)
        {
            String current = getRepeating(attrIndex, i);
            // Comparison that allows null, so a null value can be found too.
            if (current == null ? value == null : current.equals(value))
                return i;
        }
        return -1;
    }

    /**
     * Adds the attribute to a copy of the type, so that a type shared with other data stays as
     * it is.
     */
    public void addAttr(Attribute attribute)
    {
        verifyWritability();
        // The type is cloned before the new attribute is added; replaceType then gives the new
        // last attribute a null slot.
        ILiteType type = (ILiteType)getType().clone();
        type.addAttr(attribute);
        replaceType(type);
    }

    protected void replaceType(ILiteType type)
    {
        super.replaceType(type);
        // fit runs after the swap, so every attribute the new type adds gets a null slot.
        fit();
    }

    public boolean isMissing(int attrIndex)
    {
        // Missing means never written; set(i, null) leaves the attribute present.
        return holder(attrIndex) == null;
    }

    public boolean isModified(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        return holder != null && holder.isModified();
    }

    public void setModified(int attrIndex, boolean b)
    {
        ValueHolder holder = holder(attrIndex);
        if (holder != null)
        {
            // Passes b for both flags; clearing the flags also drops the recorded indexes, and a
            // missing attribute is left alone.
            holder.setModified(b, b);
            if (!b)
                holder.removeAllModifiedIndexes();
        }
    }

    public List<Integer> getModifiedIndexes(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        return holder == null ? noIndexes() : holder.getModifiedIndexes();
    }

    public boolean isValidated(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        // A missing attribute counts as validated, so it never needs validation.
        return holder == null || holder.isValidated();
    }

    public void setValidated(int attrIndex, boolean b)
    {
        ValueHolder holder = holder(attrIndex);
        if (holder != null)
            holder.setValidated(b);
    }

    public boolean isModifiedButNotValidated(int attrIndex)
    {
        ValueHolder holder = holder(attrIndex);
        return holder != null && holder.isModified() && !holder.isValidated();
    }

    /**
     * A deep copy: the holders are copied, the type is shared.
     */
    public Object clone()
    {
        TypedData copy = (TypedData)super.clone();
        copy.m_values = new ArrayList<ValueHolder>(m_values.size());
        for (ValueHolder holder : m_values)
        {
            // Null slots stay null, so attributes missing here are missing in the copy as well.
            copy.m_values.add(holder == null ? null : new ValueHolder(holder));
        }
        return copy;
    }

    protected String getTraceStringDetails(boolean bVerbose)
    {
        String details = super.getTraceStringDetails(bVerbose);
        if (!bVerbose)
            return details;
        StringBuilder text = new StringBuilder(details);
        for (int i = 0; i < getAttrCount(); i++)
        {
            // Verbose output adds each attribute's name and its holder's text, which is "null" for
            // a missing attribute.
            text.append(", ").append(getAttrName(i)).append('=').append(m_values.get(i));
        }
        return text.toString();
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        super.writeExternal(objectOutput);
        // The count goes first so readExternal knows how many holders to read; null slots are
        // written as null objects.
        objectOutput.writeInt(m_values.size());
        for (ValueHolder holder : m_values)
        {
            objectOutput.writeObject(holder);
        }
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException
    {
        super.readExternal(objectInput);
        int count = objectInput.readInt();
        m_values = new ArrayList<ValueHolder>(count);
        for (int i = 0; i < count; i++)
        {
            m_values.add((ValueHolder)objectInput.readObject());
        }
        // Pads again in case the type now has more attributes than the number of slots that were
        // written.
        fit();
    }
}

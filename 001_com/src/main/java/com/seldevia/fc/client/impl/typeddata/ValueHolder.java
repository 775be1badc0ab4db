/*
 * Holds one attribute's local value: either a single String, or a list of strings for a repeating
 * attribute. It also tracks a modified flag, a validated flag and a bit set of the list positions
 * that were modified. Setting modified to true always clears validated, and setting it to false
 * also drops the modified positions. equals and hashCode look only at the value. Externalization
 * writes and reads only the value, so flags and modified positions come back at their defaults
 * after a round trip.
 */
package com.seldevia.fc.client.impl.typeddata;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** This class holds all info about attribute values, which is used locally.
*/
final class ValueHolder implements Externalizable {
    // Holds either a String or a List<String>.
    private Object m_value;

    // Indexes of repeating attribute values that were modified. If none: null
    private BitSet m_modifiedIndexes;

    private boolean m_modified, m_validated;

    public ValueHolder() {
        m_value = null;
        m_modified = false;
        m_validated = false;
        m_modifiedIndexes = null;
    }

    /**
     * The copy constructor clones the bit set and copies a list value into a new ArrayList, so
     * later edits to the copy's list or positions never reach the source. A String value is
     * shared.
     */
    ValueHolder(ValueHolder rhs) {
        m_modified = rhs.m_modified;
        m_validated = rhs.m_validated;
        if (rhs.m_modifiedIndexes != null)
            this.m_modifiedIndexes = (BitSet) rhs.m_modifiedIndexes.clone();
        if (rhs.m_value != null && rhs.m_value instanceof List)
            this.m_value = new ArrayList((List) rhs.m_value);
        else
            this.m_value = rhs.m_value;
    }

    /**
     * If no value is set, it stores and returns a new empty list. If a String is held, the cast
     * throws ClassCastException.
     */
    public List<String> getList() {
        if (m_value == null)
            m_value = new ArrayList<String>();
        return (List<String>) m_value;
    }

    public String getString() {
        return (String) m_value;
    }

    public void setList(List<String> valueList) {
        this.m_value = valueList;
    }

    public void setString(String value) {
        this.m_value = value;
    }

    public boolean isModified() {
        return this.m_modified;
    }

    /**
     * The repeating part is defaulted to false
     */
    public void setModified(boolean modified) {
        setModified(modified, false);
    }

    /**
     * When indicesToo is set and the value is a list, every current position is marked; for
     * example, a three-item list sets bits 0 to 2. Each call to addModifiedIndex repeats modified
     * true and validated false.
     */
    public void setModified(boolean modified, boolean indicesToo) {
        this.m_modified = modified;
        if (modified) {
            // If modified, then it's not valid anymore
            this.m_validated = false;
            
            if (indicesToo && m_value instanceof List) {
                int limit = getList().size();
                for (int i = 0; i < limit; i++)
                    addModifiedIndex(i);
            }
        } else
            this.m_modifiedIndexes = null; // clear all modified indexes too
    }

    public boolean isValidated() {
        return this.m_validated;
    }

    public void setValidated(boolean validated) {
        this.m_validated = validated;
    }

    public void addModifiedIndex(int index) {
        m_modified = true;
        m_validated = false;
        if (m_modifiedIndexes == null)
            m_modifiedIndexes = new BitSet();
        m_modifiedIndexes.set(index);
    }
    
    /**
     * Clearing a position leaves the modified flag set, even when no positions remain.
     */
    public void removeModifiedIndex(int index) {
       if (m_modifiedIndexes == null)
           return;
        
       m_modifiedIndexes.clear(index);
    }

    public void removeAllModifiedIndexes() {
        // Just set to null, which also clears
        m_modifiedIndexes = null;
    }

    public List<Integer> getModifiedIndexes() {
        List<Integer> result = new ArrayList<Integer>();
        
        if (m_modifiedIndexes != null) {
           // Walks the set bits in ascending order. The result is an empty list whether the bit
           // set is null or merely emptied.
           for (int i = m_modifiedIndexes.nextSetBit(0); i>= 0; i = m_modifiedIndexes.nextSetBit(i+1)) {
             result.add(i);
           }
        }

        return result;
    }


    public String toString() {
        return "ValueHolder {" + "value=" + m_value + ", modified=" + m_modified + ", validated=" + m_validated
                + ", modifiedIndexes=" + m_modifiedIndexes + "}";
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || !(o instanceof ValueHolder))
            return false;

        ValueHolder that = (ValueHolder) o;

        // Null and an empty list count as equal values, so two holders with no values match.
        if (this.isValueEmpty())
            return that.isValueEmpty();
        
        // A non-empty value never equals a null one.
        if (!m_value.equals(that.m_value))
            return false;
        
        return true;
    }
    
    private boolean isValueEmpty() {
        if (m_value == null)
          return true;
        else if (m_value instanceof List && ((List) m_value).size() == 0)
           return true;
        else
           return false;        
    }

    public int hashCode() {
        int result = 44;
        result = 37 * result + (m_value != null ? m_value.hashCode() : 0);
        return result;
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(m_value);
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        m_value = objectInput.readObject();
    }

    private static final long serialVersionUID = 3909555658483711941L;
}

/*
 * Named attribute store shared by content-detector documents and references. Each name holds
 * either a single value or indexed repeating values. The queries isValue, isRepeatingValue and
 * getNameCount declare no exception. Every read, write and index lookup may throw DfException.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;

public interface IDfCDAttrs
{

    public abstract int getNameCount();

    public abstract boolean isValue(String name);

    public abstract boolean isRepeatingValue(String name);

    public abstract String getValue(String name)
        throws DfException;

    public abstract int getRepeatingValueCount(String name)
        throws DfException;

    /**
     * The index picks one entry among the getRepeatingValueCount(name) values.
     */
    public abstract String getRepeatingValue(String name, int index)
        throws DfException;

    public abstract void setValue(String name, String value)
        throws DfException;

    public abstract void setRepeatingValue(String name, String value, int index)
        throws DfException;

    public abstract void appendRepeatingValue(String name, String value)
        throws DfException;

    public abstract void removeRepeatingValue(String name, int index)
        throws DfException;

    /**
     * Indexed counterpart to getNameCount for walking the attribute names.
     */
    public abstract String getNameAt(int index)
        throws DfException;
}

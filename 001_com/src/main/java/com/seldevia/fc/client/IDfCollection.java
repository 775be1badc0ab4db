package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.ByteArrayInputStream;

/**
 * The cursor starts before the first row, so call next() before reading. Always close the
 * collection when done.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCollection extends IDfTypedObject
{
    /**
     * Values returned by getState. Once the state reaches 3, next() has no more rows.
     */
    public static final int DF_INITIAL_STATE = 0;
    public static final int DF_READY_STATE = 1;
    public static final int DF_CLOSED_STATE = 2;
    public static final int DF_NO_MORE_ROWS_STATE = 3;

    /**
     * Gets the next object of this collection.
     * @return True if next object is available, false otherwise.
     */
    public boolean next() throws DfException;

    /**
     * Gets the current object the collection cursor is positioned on.
     *
     * @return the current IDfTypedObject
     */
    public IDfTypedObject getTypedObject() throws DfException;

    /**
     * Closes the collection.
     */
    public void close() throws DfException;

    /**
     * Gets the current collection state.
     *
     * @return the current collection state
     */
    public int getState();
    /**
     * Separate from getState. The shown code defines no values for it.
     */
    public int getStateEx();
    public ByteArrayInputStream getBytesBuffer(String field_name, String key_value, String attr_name, int maxsize)
        throws DfException;
}

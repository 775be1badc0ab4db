package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.ByteArrayInputStream;

/**
 * An IDfContentCollection object returns a collection of content objects from the
 * repository.
 *
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfContentCollection extends IDfCollection
{
    /**
     * Gets the contents from the collection.
     *
     * @return a stream over the current buffer
     */
    
    public ByteArrayInputStream getCurrentBuffer() throws DfException;

    /**
     * Sets the current byte position within the content.
     *
     * @param seekPointer an indication of what position to seek from.
     * @param bytePosition the number of bytes from where this should seek.
     */
    
    public void seek(int seekPointer, int bytePosition) throws DfException;

    /**
     * Sets the current byte position within the content.
     *
     * @param bytePosition the number of bytes from where this should seek.
     * @param flag the origin to seek from
     * @exception error during operation
     */

    public void seekEx(long bytePosition, int flag) throws DfException;

    /**
     * Gets the buffer size.  The buffer size determines the amount of content retrieved
     * per iteration.
     *
     * @return the buffer size in bytes
     */
    
    public int getBufferSize() throws DfException;

    /**
     * Gets the length of the content in the buffer.
     *
     * @return the length of the buffer
     */
    
    public int getCurrentLength() throws DfException;
    
    /**
     * Gets the size of the content in bytes.
     *
     * @return the size of the content in bytes
     */
    
    public int getContentSize() throws DfException;
    /**
     * content size is returned
     *
     * @return long
     * @exception error during operation
     */
    public long getFullContentSize() throws DfException ;
    /**
     * can the repository seek
     *
     * @return boolean
     * @exception error during operation
     */
    public boolean isSeekable() throws DfException ;
    /**
     * Gets the current byte position.
     *
     * @return long
     * @exception error during operation
     */
    public long getBytePosition() throws DfException ;
}

package com.seldevia.fc.impl.util.appledouble;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds a whole resource fork entry as one byte array; the array is kept as given, not copied.
 */
public class DfResourceFork
{

    /**
     * Instantiates a new df resource fork.
     * 
     * @param bytes
     *            the bytes to use to create this DfResourceFork
     */
    DfResourceFork(byte[] bytes)
    {
        m_bytes = bytes;
    }

    /**
     * Instantiates a new df resource fork from a RandomAccessFile containing
     * the resource fork entry
     * 
     * @param raf
     *            random access file input stream
     * @param desc
     *            the entry descriptor of this resource fork
     */
    DfResourceFork(RandomAccessFile raf, DfEntryDescriptor desc)
            throws IOException
    {
        // Only the seek to the descriptor offset matters for the read position.
        raf.seek(0);
        // Jump to start of the entry.
        raf.seek(desc.getOffset());

        // Get the entry's data fork info.
        m_bytes = new byte[desc.getDataLength()];
        raf.readFully(m_bytes);
    }

    /**
     * Write the resource fork data to a RandomAccessFile output stream.
     * 
     * @param raf
     *            random access file output stream
     * @param desc
     *            This resource fork object's entry descriptor.
     * @exception java.io.IOException
     */
    public void write(RandomAccessFile raf, DfEntryDescriptor desc)
            throws IOException
    {
        raf.seek(0);
        // Jump to start of the entry.
        raf.seek(desc.getOffset());

        // And write the data.
        raf.write(m_bytes);
    }

    /**
     * Gets the bytes for the resource fork.
     */
    public byte[] getBytes()
    {
        return m_bytes;
    }

    // The bytes for the resource fork entry.
    private byte[] m_bytes;
}

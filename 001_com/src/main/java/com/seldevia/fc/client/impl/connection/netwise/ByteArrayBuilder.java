package com.seldevia.fc.client.impl.connection.netwise;

import java.util.Arrays;

/**
 * Joins byte arrays into one, growing as needed.
 */
public class ByteArrayBuilder
{
    public ByteArrayBuilder()
    {
        m_bytes = new byte[256];
    }

    public ByteArrayBuilder append(byte[] bytes)
    {
        return append(bytes, 0, bytes.length);
    }

    /** Appends count bytes of bytes, starting at offset. */
    public ByteArrayBuilder append(byte[] bytes, int offset, int count)
    {
        // Growth doubles or jumps to the exact size needed, whichever is larger. Example: capacity
        // 256 holding 200, appending 100, gives max(512, 300) = 512.
        if (m_length + count > m_bytes.length)
            m_bytes = Arrays.copyOf(m_bytes, Math.max(m_bytes.length * 2, m_length + count));
        // A bad offset or count throws here; the array may already have grown, but the length
        // stays unchanged.
        System.arraycopy(bytes, offset, m_bytes, m_length, count);
        m_length += count;
        return this;
    }

    /** A copy of the bytes appended so far. */
    public byte[] toByteArray()
    {
        // A copy, so later appends do not change an array already handed out.
        return Arrays.copyOf(m_bytes, m_length);
    }

    private byte[] m_bytes;
    private int m_length;
}

package com.seldevia.fc.impl.util.io;

import com.seldevia.fc.common.DfLogger;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.channels.SocketChannel;

/**
 * Provides communication across a <code>Socket</code> by requiring the length
 * of each message to arrive prior to its payload.
 * <p>
 * The four bytes holding the length of each message are stripped off by
 * <code>read</code> and inserted automatically by <code>write</code>. If
 * <code>NUMBER_OF_LENGTH_BYTES</code> bytes do not precede the buffer
 * contents, then <code>write</code> puts the length into an internal buffer
 * and performs a gathering write. Otherwise, the bytes in front of the buffer
 * contents are overwritten with the length.
 * <p>
 * All internal operations use <code>SocketChannel</code> methods. When a
 * <code>Socket</code>'s channel is <code>null</code>, <code>Socket</code>
 * stream methods are used instead.
 * <p>
 * A channel may perform a partial read or write of a message, so the methods
 * of this class loop until the expected number of bytes has been transferred.
 */
public final class MessageChannel
    implements ByteChannel, GatheringByteChannel, ScatteringByteChannel
{
    
    /**
     * The Constant NUMBER_OF_LENGTH_BYTES. Informs the number of bytes prepended to
     * each message for length
     */
    public final static int NUMBER_OF_LENGTH_BYTES = 4;

    /** The m_socket. */
    private Socket m_socket;
    
    /** The m_channel. */
    private final SocketChannel m_channel;
    
    /** The m_incoming message length. */
    private int m_incomingMessageLength;
    
    /** The m_length buffer. */
    private ByteBuffer m_lengthBuffer;

    /**
     * Constructs a new <code>MessageChannel</code> from a <code>Socket</code>.
     * If the socket's channel is <code>null</code>, then the socket's streams
     * are used instead of the channel.
     *
     * @param socket the socket to use
     */
    public MessageChannel(Socket socket)
    {
        if (socket == null)
        {
            throw new IllegalArgumentException("socket");
        }
        m_socket = socket;
        m_channel = m_socket.getChannel();
        // This four-byte buffer is shared by readLength and both write paths; the synchronized
        // read and write methods keep them from using it at the same time.
        m_lengthBuffer = ByteBuffer.allocate(NUMBER_OF_LENGTH_BYTES);
        m_incomingMessageLength = 0;
        // A failure here is only logged, so the channel still works, just with Nagle's batching
        // left on.
        disableTcpDelay();
    }

    /**
     * Disable tcp delay.
     */
    private void disableTcpDelay()
    {
        try
        {
            m_socket.setTcpNoDelay(true);
        }
        catch (IOException e)
        {
            DfLogger.warn(this, "DFC_CONNECTION_SOCKET_CONFIG_FAILED", null, e);
        }
    }

    /* (non-Javadoc)
     * @see java.nio.channels.Channel#isOpen()
     */
    public boolean isOpen()
    {
        return !m_socket.isClosed();
    }

    /* (non-Javadoc)
     * @see java.nio.channels.Channel#close()
     */
    public void close()
        throws IOException
    {
        m_socket.close();
    }

    /* (non-Javadoc)
     * @see java.nio.channels.ReadableByteChannel#read(java.nio.ByteBuffer)
     */
    public synchronized int read(ByteBuffer dst)
        throws IOException
    {
        int incomingLength = getIncomingMessageLength();
        int dstLength = dst.limit() - dst.position();
        // If the buffer is too small the length stays cached and nothing is consumed, so the
        // caller can retry with a larger buffer.
        if (incomingLength > dstLength)
        {
            throw new BufferSizeException(dstLength, incomingLength);
        }
        // The limit is cut to the message size so the socket read cannot take in bytes from the
        // next message.
        dst.limit(dst.position() + incomingLength);
        // The length must be cleared before the payload read; if that read fails the next call
        // reads a new length instead of reusing a stale one.
        consumeIncomingMessageLength();
        readSocket(dst, incomingLength);
        return incomingLength;
    }

    /**
     * Gets the incoming message length.
     *
     * @return the incoming message length
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private int getIncomingMessageLength()
        throws IOException
    {
        // Zero means no header is pending, so a message that really has length zero is read again
        // from the socket on every call.
        if (m_incomingMessageLength == 0)
        {
            m_incomingMessageLength = readLength();
        }
        return m_incomingMessageLength;
    }

    /**
     * Read length.
     *
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private int readLength()
        throws IOException
    {
        m_lengthBuffer.clear();
        readSocket(m_lengthBuffer, NUMBER_OF_LENGTH_BYTES);
        m_lengthBuffer.position(0);
        // The header is big-endian and the first get keeps its sign, so bytes 0x00 0x00 0x01 0x02
        // give 258 and a first byte of 0x80 or more gives a negative length.
        int toReturn = m_lengthBuffer.get();
        toReturn = (toReturn << 8) | (m_lengthBuffer.get() & 0xff);
        toReturn = (toReturn << 8) | (m_lengthBuffer.get() & 0xff);
        toReturn = (toReturn << 8) | (m_lengthBuffer.get() & 0xff);
        return toReturn;
    }

    /**
     * Consume incoming message length.
     */
    private void consumeIncomingMessageLength()
    {
        m_incomingMessageLength = 0;
    }

    /**
     * Read socket.
     *
     * @param buf the buf
     * @param numberOfBytesExpected the number of bytes expected
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void readSocket(ByteBuffer buf, int numberOfBytesExpected)
        throws IOException
    {
        int numberOfBytesRead;
        do
        {
            if (m_channel != null)
            {
                // Loops until the expected number of bytes has arrived
                numberOfBytesRead = m_channel.read(buf);
            }
            else
            {
                // This path needs buffers backed by an array and assumes an array offset of zero;
                // a direct buffer has no array to give.
                byte[] array = buf.array();
                int offset = buf.position();
                numberOfBytesRead = m_socket.getInputStream().read(array, offset, buf.limit() - offset);
                if (numberOfBytesRead >= 0)
                {
                    buf.position(offset + numberOfBytesRead);
                }
            }
            // End of stream partway through a header or payload leaves the protocol out of step,
            // so it is an error and not a short read.
            if (numberOfBytesRead < 0)
            {
                throw new IOException("Unexpected end-of-stream");
            }
            numberOfBytesExpected -= numberOfBytesRead;
        }
        while (numberOfBytesExpected > 0);
    }

    /* (non-Javadoc)
     * @see java.nio.channels.ScatteringByteChannel#read(java.nio.ByteBuffer[])
     */
    public long read(ByteBuffer[] dsts)
        throws IOException
    {
        return read(dsts, 0, dsts.length);
    }

    /* (non-Javadoc)
     * @see java.nio.channels.ScatteringByteChannel#read(java.nio.ByteBuffer[], int, int)
     */
    public synchronized long read(ByteBuffer[] dsts, int offset, int maximumCount)
        throws IOException
    {
        // Unlike the usual ScatteringByteChannel contract, an offset equal to the array length is
        // refused, so an empty array always throws.
        if (offset < 0 || offset >= dsts.length)
        {
            throw new IndexOutOfBoundsException("offset");
        }
        if (maximumCount < 0 || (offset + maximumCount) > dsts.length)
        {
            throw new IndexOutOfBoundsException("maximumCount");
        }

        int expectedLength = getIncomingMessageLength();
        maximumCount = prepareBufferArrayForRead(dsts, offset, maximumCount, expectedLength);
        consumeIncomingMessageLength();
        readSocket(dsts, offset, maximumCount, expectedLength);
        return expectedLength;
    }

    /**
     * Prepare buffer array for read.
     *
     * @param dsts the dsts
     * @param offset the offset
     * @param maximumCount the maximum count
     * @param expectedLength the expected length
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static int prepareBufferArrayForRead(ByteBuffer[] dsts, int offset, int maximumCount, int expectedLength)
        throws IOException
    {
        int lengthLeft = expectedLength;
        int returnedMaximumCount = 0;
        int i = offset;
        // This walks the buffers until the message fits and cuts the limit of the last buffer
        // used, so later buffers are left untouched.
        for (final int max = offset + maximumCount; i < max; ++i)
        {
            ++returnedMaximumCount;
            ByteBuffer dst = dsts[i];
            int dstLength = dst.limit() - dst.position();
            // With a 10-byte message and buffers of 4, 4 and 8 free bytes, the third buffer's
            // limit is cut to 2 and the count returned is 3.
            if (dstLength > lengthLeft)
            {
                dst.limit(dst.position() + lengthLeft);
                lengthLeft = 0;
                break;
            }
            lengthLeft -= dstLength;
        }
        if (lengthLeft > 0)
        {
            // Nothing has been consumed yet, so the cached length is kept and the caller can retry
            // with more space.
            throw new BufferSizeException(expectedLength - lengthLeft, expectedLength);
        }
        return returnedMaximumCount;
    }

    /**
     * Read socket.
     *
     * @param dsts the dsts
     * @param offset the offset
     * @param maximumCount the maximum count
     * @param numberOfBytesExpected the number of bytes expected
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void readSocket(ByteBuffer[] dsts, int offset, int maximumCount, int numberOfBytesExpected)
        throws IOException
    {
        int numberOfBytesRead;
        do
        {
            if (m_channel != null)
            {
                // Loops until the expected number of bytes has arrived
                numberOfBytesRead = (int)m_channel.read(dsts, offset, maximumCount);
                if (numberOfBytesRead < 0)
                {
                    throw new IOException("Unexpected end-of-stream");
                }
                numberOfBytesExpected -= numberOfBytesRead;
            }
            else
            {
                // Buffer limits were already fitted to the message length
                for (int i = offset, max = offset + maximumCount; i < max; ++i)
                {
                    // Each buffer's limit already matches its share of the message, so reading
                    // exactly its remaining bytes adds up to the whole message.
                    readSocket(dsts[i], dsts[i].limit() - dsts[i].position());
                }
                numberOfBytesExpected = 0;
            }
        }
        while (numberOfBytesExpected > 0);
    }

    /* (non-Javadoc)
     * @see java.nio.channels.WritableByteChannel#write(java.nio.ByteBuffer)
     */
    public synchronized int write(ByteBuffer src)
        throws IOException
    {
        int srcLength = src.limit() - src.position();
        // Overwrites the bytes in front of src's contents with the length
        if (doesRoomExistToInsertLength(src))
        {
            prependLength(src, srcLength);
            writeSocket(src);
        }
        else
        {
            // Putting position at four lets prependLength step back to zero and fill the whole
            // length buffer.
            m_lengthBuffer.position(NUMBER_OF_LENGTH_BYTES);
            prependLength(m_lengthBuffer, srcLength);
            writeSocket(new ByteBuffer[] {
                    m_lengthBuffer, src
            }, srcLength + NUMBER_OF_LENGTH_BYTES);
        }
        // The count returned leaves out the four header bytes, though the socket carries them too.
        return srcLength;
    }

    /**
     * Does room exist to insert length.
     *
     * @param src the src
     * @return true, if successful
     */
    private boolean doesRoomExistToInsertLength(ByteBuffer src)
    {
        // Any src with position four or more counts as having room, whatever those bytes hold.
        return (src.position() - NUMBER_OF_LENGTH_BYTES) >= 0;
    }

    /**
     * Prepend length.
     *
     * @param src the src
     * @param srcLength the src length
     */
    private static void prependLength(ByteBuffer src, int srcLength)
    {
        // The position is moved back first, so afterwards the buffer starts at the header; for 258
        // the bytes are 0x00 0x00 0x01 0x02.
        int offset = src.position() - NUMBER_OF_LENGTH_BYTES;
        src.position(offset);
        src.put(offset++, (byte)(srcLength >> 24));
        src.put(offset++, (byte)(srcLength >> 16));
        src.put(offset++, (byte)(srcLength >> 8));
        src.put(offset, (byte)(srcLength));
    }

    /**
     * Write socket.
     *
     * @param src the src
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void writeSocket(ByteBuffer src)
        throws IOException
    {
        int numberOfBytesExpected = src.limit() - src.position();
        do
        {
            if (m_channel != null)
            {
                // Loops until the whole buffer is written
                numberOfBytesExpected -= m_channel.write(src);
            }
            else
            {
                byte[] array = src.array();
                int offset = src.position();
                int limit = src.limit();
                int actualNumberOfBytes = limit - offset;
                // A stream write sends the whole range or throws, so one pass is enough.
                m_socket.getOutputStream().write(array, offset, actualNumberOfBytes);
                src.position(limit);
                numberOfBytesExpected -= actualNumberOfBytes;
            }
        }
        while (numberOfBytesExpected > 0);
    }

    /* (non-Javadoc)
     * @see java.nio.channels.GatheringByteChannel#write(java.nio.ByteBuffer[])
     */
    public long write(ByteBuffer[] srcs)
        throws IOException
    {
        return write(srcs, 0, srcs.length);
    }

    /* (non-Javadoc)
     * @see java.nio.channels.GatheringByteChannel#write(java.nio.ByteBuffer[], int, int)
     */
    public synchronized long write(ByteBuffer[] srcs, int offset, int maximumCount)
        throws IOException
    {
        // An empty array always throws, even with a count of zero.
        if (offset < 0 || offset >= srcs.length)
        {
            throw new IndexOutOfBoundsException("offset");
        }
        if (maximumCount < 0 || (offset + maximumCount) > srcs.length)
        {
            throw new IndexOutOfBoundsException("maximumCount");
        }

        // Step 1: Calculate total length of srcs parameter
        int srcLength = calculateLength(srcs, offset, maximumCount);

        // Step 2: Add that length to m_lengthBuffer
        m_lengthBuffer.position(NUMBER_OF_LENGTH_BYTES);
        prependLength(m_lengthBuffer, srcLength);

        // Step 3: Build buffer array with m_lengthBuffer in first cell
        srcs = buildBufferArrayForWrite(srcs, offset, maximumCount, m_lengthBuffer);

        // Step 4: Write buffer array (must write srcLength
        // plus NUMBER_OF_LENGTH_BYTES bytes to socket)
        writeSocket(srcs, srcLength + NUMBER_OF_LENGTH_BYTES);

        return srcLength;
    }

    /**
     * Calculate length.
     *
     * @param srcs the srcs
     * @param offset the offset
     * @param maximumCount the maximum count
     * @return the int
     */
    private static int calculateLength(ByteBuffer[] srcs, int offset, int maximumCount)
    {
        int toReturn = 0;
        // Calculates total length of srcs parameter
        for (int i = offset, max = offset + maximumCount; i < max; ++i)
        {
            toReturn += srcs[i].limit() - srcs[i].position();
        }
        return toReturn;
    }

    /**
     * Builds the buffer array for write.
     *
     * @param srcs the srcs
     * @param offset the offset
     * @param maximumCount the maximum count
     * @param lengthBuffer the length buffer
     * @return the byte buffer[]
     */
    private static ByteBuffer[] buildBufferArrayForWrite(ByteBuffer[] srcs, int offset, int maximumCount,
                                                         ByteBuffer lengthBuffer)
    {
        // Creates new buffer array large enough to hold m_lengthBuffer
        // and remaining buffer array cells
        ByteBuffer[] toReturn = new ByteBuffer[maximumCount + 1];
        int returnedIndex = 0;
        toReturn[returnedIndex++] = lengthBuffer;
        for (int i = offset, max = offset + maximumCount; i < max; ++i, ++returnedIndex)
        {
            toReturn[returnedIndex] = srcs[i];
        }
        return toReturn;
    }

    /**
     * Write socket.
     *
     * @param srcs the srcs
     * @param numberOfBytesExpected the number of bytes expected
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void writeSocket(ByteBuffer[] srcs, int numberOfBytesExpected)
        throws IOException
    {
        do
        {
            if (m_channel != null)
            {
                // Loops until all buffers are written
                numberOfBytesExpected -= m_channel.write(srcs);
            }
            else
            {
                // Assume the length is right, like it should be
                for (ByteBuffer src : srcs)
                {
                    writeSocket(src);
                }
                numberOfBytesExpected = 0;
            }
        }
        while (numberOfBytesExpected > 0);
    }
}

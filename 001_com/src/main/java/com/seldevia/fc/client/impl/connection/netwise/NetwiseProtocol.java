/*
 * Encodes and decodes the values of a tagged binary wire format in a ByteBuffer: each value starts
 * with a type byte, and the static methods read or write at the buffer's current position,
 * advancing it. Integers, strings, ids, byte arrays and integer arrays are built from two shared
 * pieces: serializeInteger/deserializeInteger, and the variable-width length written by
 * serializeLength and read by deserializeLength. Request and response headers are integer
 * sequences whose length byte is back-patched once the contents are written. Decoding failures
 * surface as ProtocolException, and the class keeps no state beyond the buffer passed in.
 */
package com.seldevia.fc.client.impl.connection.netwise;

import com.seldevia.fc.common.DfCriticalException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.impl.util.holders.IntHolder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class NetwiseProtocol
{  
    /**
     * Writes the null marker (bytes 5, 0) when source is null or length is 0. Otherwise it writes
     * type 22, the length, then the first length bytes of source, so callers can send a prefix of
     * a larger array. Unlike serializeString, no NUL terminator is added.
     */
    public static void serializeByteArray(ByteBuffer buffer, byte[] source, int length)
    {
        if ((source == null) || (length == 0))
        {
            buffer.put((byte) 5);
            buffer.put((byte) 0);
            
            return;
        }
        
        buffer.put((byte) 22);
        
        serializeLength(buffer, length);
        
        buffer.put(source, 0, length);
    }
    
    public static byte[] deserializeByteArray(ByteBuffer buffer, boolean isString)
            throws ProtocolException
    {
        byte type = buffer.get();
        
        // A 5 followed by 0 decodes to an empty array, so null and empty inputs both come back as
        // zero bytes. The second byte is consumed even when it isn't 0.
        if ((type == 5) && (buffer.get() == 0))
        {
            return new byte[0];
        }
        
        if (type == 22)
        {
            int length = deserializeLength(buffer);
            
            // Rejects negative or oversized lengths before allocating, so a corrupt length cannot
            // cause a huge allocation or a buffer underflow on get.
            if ((length < 0) || (length > buffer.remaining()))
                throw new ProtocolException("Bad length for NetwiseProtocol byte array");
        
            byte[] value = new byte[length];
            
            buffer.get(value);
            
            return value;
        }
        else if ((type == 54) && (buffer.get() == -128))
        {
            ByteArrayBuilder builder = new ByteArrayBuilder();
            
            int start = buffer.position();
            
            // Segments follow until a pair of zero bytes terminates the array
            while ((buffer.get() != 0) || (buffer.get() != 0))
            {
                // The probe consumed one or two bytes of the next segment's header, and rewinding
                // lets the recursive call read that segment from its type byte. When both probe
                // bytes are 0, the terminator stays consumed.
                buffer.position(start);
                
                byte[] nextbuffer = deserializeByteArray(buffer, isString);
                
                // For strings, each segment carries its own trailing NUL. Dropping it keeps NULs
                // from appearing between the joined pieces.
                if ((isString) && (nextbuffer[nextbuffer.length - 1] == '\0'))
                    builder.append(nextbuffer, 0, (nextbuffer.length - 1));
                else
                    builder.append(nextbuffer);
                
                start = buffer.position();
            }
            
            return builder.toByteArray();
        }
        else
            throw new ProtocolException("Wrong type for NetwiseProtocol byte array");
    }
    
    private static int deserializeLength(ByteBuffer buffer)
    {
        // Lengths up to 0x7f take one byte. Otherwise the low seven bits give how many big-endian
        // bytes follow, e.g. 0x82 0x01 0x2C reads as 300.
        int length = buffer.get() & 0xff;
        
        if (length <= 0x7f)
            return length;
        
        int size = length & 0x7f;
        
        length = buffer.get() & 0xff;
        
        while (--size > 0)
            length = (length << 8) | (buffer.get() & 0xff);
        
        return length;
    }
    
    public static double deserializeDouble(ByteBuffer buffer)
            throws ProtocolException
    {
        throw new DfCriticalException("Deserialization of NetwiseProtocol double is not supported yet");
    }
    
    public static DfId deserializeId(ByteBuffer buffer)
            throws ProtocolException
    {
        String value = deserializeString(buffer);
        
        return new DfId(value);
    }
    
    public static int deserializeInteger(ByteBuffer buffer)
            throws ProtocolException
    {
        if (buffer.get() != 2)
            throw new ProtocolException("Wrong type for NetwiseProtocol integer");
        
        int size = buffer.get();
        // The first value byte stays signed so the sign extends into the result, while later bytes
        // are masked to unsigned. For example, size 2 with bytes 0xFF 0x38 gives (-1 << 8) | 0x38
        // = -200.
        int value = buffer.get();
        
        while (--size > 0)
            value = (value << 8) | (buffer.get() & 0xff);
        
        return value;
    }
    
    public static int[] deserializeIntegerArray(ByteBuffer buffer)
            throws ProtocolException
    {
        if (buffer.get() != 0x30)
            throw new ProtocolException("Wrong type for NetwiseProtocol integer array");
        
        int length = deserializeLength(buffer);
        
        // The length counts the bytes of the encoded integers, not the number of elements, so
        // decoding stops at this byte offset.
        int end = buffer.position() + length;
        int count = 0;
        int[] values = new int[10];
        
        while (buffer.position() < end)
        {
            // Capacity doubles from 10 as needed and is trimmed afterwards, e.g. 25 elements grow
            // it to 10, 20, then 40, and an array of 25 is returned.
            if (count >= values.length)
            {
                int[] newvalues = new int[values.length * 2];
                System.arraycopy(values, 0, newvalues, 0, count);
                values = newvalues;
            }
            
            values[count++] = deserializeInteger(buffer);
        }
        
        if (count < values.length)
        {
            int[] newvalues = new int[count];
            System.arraycopy(values, 0, newvalues, 0, count);
            values = newvalues;
        }
        
        return values;
    }
    
    public static long deserializeLong(ByteBuffer buffer)
            throws ProtocolException
    {
        if (buffer.get() != 2)
            throw new ProtocolException("Wrong type for NetwiseProtocol integer");
        
        int size = buffer.get();
        // Same layout as deserializeInteger, but accumulates into a long so up to eight value
        // bytes fit without overflow.
        long value = buffer.get();
        
        while (--size > 0)
            value = (value << 8) | (buffer.get() & 0xff);
        
        return value;
    }
    
    public static boolean deserializeBoolean(ByteBuffer buffer)
            throws ProtocolException
    {
        // Any non-zero integer reads as true.
        return deserializeInteger(buffer) != 0;
    }
    
    public static void serializeResponseHeader(ByteBuffer buffer, int sequence, int status)
    {
        buffer.put((byte) 48);
        // Placeholder for the content length, patched at the end. Two integers take at most 12
        // bytes, so one short-form length byte suffices.
        buffer.put((byte) 0);
        
        int start = buffer.position();
        
        serializeInteger(buffer, sequence);
        serializeInteger(buffer, status);
        
        int end = buffer.position();
        int length = end - start;
        
        // start - 1 is the placeholder byte written just before the contents.
        buffer.put(start - 1, (byte) length);
    }
    
    public static void deserializeResponseHeader(ByteBuffer buffer, IntHolder sequence)
            throws ProtocolException
    {
        if (buffer.get() != 48)
            throw new ProtocolException("Wrong type for NetwiseProtocol response header");
        
        buffer.get();
        
        int value = deserializeInteger(buffer);
        
        // The sequence is stored before the status is checked, so the caller's holder is updated
        // even when a non-zero status throws.
        if (sequence != null)
            sequence.value = value;
        
        value = deserializeInteger(buffer);
        
        if (value != 0)
            throw new ProtocolException("Error status in NetwiseProtocol header: " + value);
    }
    
    public static String deserializeString(ByteBuffer buffer)
            throws ProtocolException
    {
        byte[] bytes = deserializeByteArray(buffer, true);
        
        return toString(bytes);
    }
    
    public static String toString(byte[] bytes)
    {
        try
        {
            int length = bytes.length;
            
            // Drops the single trailing NUL that serializeString appends, so encoding and then
            // decoding "abc" gives back the same text.
            if ((length > 0) && (bytes[length - 1] == 0))
                --length;
            
            return new String(bytes, 0, length, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new DfCriticalException("UTF-8 should always be supported", e);
        }
    }
    
    public static void serializeId(ByteBuffer buffer, IDfId id)
    {
        // A null id is written as the string form of DF_NULLID rather than as the null marker.
        if (id == null)
            id = DfId.DF_NULLID;
        
        serializeString(buffer, id.toString());
    }
    
    public static void serializeInteger(ByteBuffer buffer, int value)
    {
        buffer.put((byte) 2);
        
        // Writes type 2, a byte count, then the value in big-endian two's complement whose top bit
        // matches the sign. 200 falls in the two-byte branch and is written as 0x00 0xC8, so it
        // does not read back as negative.
        if (value >= 0)
        {
            if (value <= 127)
            {
                buffer.put((byte) 1);
                buffer.put((byte) value);
            }
            else if (value <= 32767)
            {
                buffer.put((byte) 2);
                buffer.put((byte) (value >> 8));
                buffer.put((byte) value);
            }
            else
            {
                int save = 0;
                int length = 1;
                
                // Collects low-order bytes into save in reverse order, leaving the top byte in
                // value. The loop below emits save lowest byte first, which restores big-endian
                // order.
                while (value > 0x7f)
                {
                    save = (save << 8) | (value & 0xff);
                    value >>= 8;
                    ++length;
                }
                
                buffer.put((byte) length);
                buffer.put((byte) value);
                
                for (int i = 1; i < length; ++i)
                {
                    buffer.put((byte) save);
                    save >>= 8;
                }
            }
        }
        else
        {
            int save = 0;
            int length = 1;
            
            // Stops once the remaining high part fits in a signed byte. For example, -200 leaves
            // save 0x38 and value -1, written as 2, 2, 0xFF, 0x38.
            while (value < -128)
            {
                save = (save << 8) | (value & 0xff);
                value >>= 8;
                ++length;
            }
            
            buffer.put((byte) length);
            buffer.put((byte) value);
            
            for (int i = 1; i < length; ++i)
            {
                buffer.put((byte) save);
                save >>= 8;
            }
        }
    }
    
    public static void serializeIntegerArray(ByteBuffer buffer, int[] values)
    {
        buffer.put((byte) 0x30);
        // Always uses the two-byte long length form with zeros to patch later, since the content
        // size isn't known until every integer is written. deserializeLength accepts this form
        // even for small lengths.
        buffer.put((byte) (0x80 | 2));
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        
        int start = buffer.position();
        
        for (int i = 0, max = values.length; i < max; ++i)
            serializeInteger(buffer, values[i]);
        
        int end = buffer.position();
        int length = end - start;
        
        // Back-patches the content length, big-endian, into the two placeholder bytes.
        buffer.put(start - 2, (byte) (length >> 8));
        buffer.put(start - 1, (byte) length);
    }
    
    public static void serializeString(ByteBuffer buffer, String source)
    {
        try
        {
            // Null and empty strings both become the null marker, which decodes to an empty
            // string.
            if ((source == null) || (source.length() == 0))
            {
                buffer.put((byte) 5);
                buffer.put((byte) 0);
                
                return;
            }
            
            byte[] value = source.getBytes("UTF-8");
            
            buffer.put((byte) 22);
            
            // The length includes the NUL written after the UTF-8 bytes, e.g. "abc" is written as
            // 22, 4, 'a', 'b', 'c', 0.
            int length = value.length + 1;
            
            serializeLength(buffer, length);
            
            buffer.put(value);
            buffer.put((byte) 0);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new DfCriticalException("UTF-8 should always be supported", e);
        }
    }
    
    private static void serializeLength(ByteBuffer buffer, int length)
    {
        // Uses the shortest form: one byte up to 0x7f, otherwise 0x80 plus a count of big-endian
        // bytes. For example, 300 becomes 0x82 0x01 0x2C.
        if (length <= 0x7f)
        {
            buffer.put((byte) length);
        }
        else if (length <= 0xff)
        {
            buffer.put((byte) (0x80 | 1));
            buffer.put((byte) length);
        }
        else if (length <= 0xffff)
        {
            buffer.put((byte) (0x80 | 2));
            buffer.put((byte) (length >> 8));
            buffer.put((byte) length);
        }
        else
        {
            long save = 0;
            int size = 1;
            
            // Same byte reversal as serializeInteger: 0x123456 leaves save 0x5634 and length 0x12,
            // and is written as 0x83 0x12 0x34 0x56.
            while (length > 0x7f)
            {
                save = (save << 8) | (length & 0xff);
                length >>= 8;
                ++size;
            }
            
            buffer.put((byte) (0x80 | size));
            buffer.put((byte) length);
            
            for (int i = 1; i < size; ++i)
            {
                buffer.put((byte) save);
                save >>= 8;
            }
        }
    }
    
    public static void serializeRequestHeader(ByteBuffer buffer, int sequence, int rpc,
            int version, int release, int patch)
    {
        buffer.put((byte) 48);
        // Five integers take at most 30 bytes, so the back-patched length fits the one-byte short
        // form.
        buffer.put((byte) 0);
        
        int start = buffer.position();
        
        serializeInteger(buffer, sequence);
        serializeInteger(buffer, rpc);
        serializeInteger(buffer, version);
        serializeInteger(buffer, release);
        serializeInteger(buffer, patch);
        
        int end = buffer.position();
        int length = end - start;
        
        buffer.put(start - 1, (byte) length);
    }
    
    public static void deserializeRequestHeader(ByteBuffer buffer, IntHolder sequence, IntHolder rpc,
            IntHolder version, IntHolder release, IntHolder patch)
            throws ProtocolException
    {
        if (buffer.get() != 48)
            throw new ProtocolException("Wrong type for NetwiseProtocol request header");
        
        buffer.get(); // skip header encoding length
        
        int value = deserializeInteger(buffer);
        
        if (sequence != null)
            sequence.value = value;
        
        value = deserializeInteger(buffer);
        
        if (rpc != null)
            rpc.value = value;
        
        // The last three fields are read only while bytes remain and default to 0 otherwise. The
        // check looks at the whole buffer's remaining bytes, not at the skipped header length.
        if (buffer.remaining() > 0)
            value = deserializeInteger(buffer);
        else
            value = 0;
        
        if (version != null)
            version.value = value;
        
        if (buffer.remaining() > 0)
            value = deserializeInteger(buffer);
        else
            value = 0;
        
        if (release != null)
            release.value = value;
        
        if (buffer.remaining() > 0)
            value = deserializeInteger(buffer);
        else
            value = 0;
        
        if (patch != null)
            patch.value = value;
    }
}

// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.macbinary;

import java.nio.charset.Charset;

/**
 * The 128-byte header that starts a MacBinary file: the file's name, type, creator, Finder flags,
 * dates and the lengths of its two forks.
 */
public class MacBinaryHeader
{
	/** The length of the header, and the block size that the forks are padded to. */
	public static final int LENGTH = 128;

	/** Seconds from the Mac epoch (1904-01-01) to the Java epoch (1970-01-01). */
	private static final long MAC_EPOCH_OFFSET = 2082844800L;

	public MacBinaryHeader(byte[] bytes)
	{
		if (bytes.length < LENGTH)
			throw new IllegalArgumentException("A MacBinary header has " + LENGTH + " bytes, not " + bytes.length);
		m_bytes = bytes.clone();
	}

	/**
	 * Reads the file name (Mac OS Roman) and the script code of the name from the header.
	 */
	public void loadNameAndEncoding()
	{
		int length = Math.min(m_bytes[1] & 0xFF, 63);
		m_name = new String(m_bytes, 2, length, Charset.forName("x-MacRoman"));
		m_script = m_bytes[106] & 0xFF;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * The MacBinary version of the header: 3 when it carries the "mBIN" signature and a good CRC,
	 * 2 with a good CRC only, 1 when only the basic fields are valid (not in strict mode), and 0
	 * when it is not a MacBinary header.
	 */
	public int checkFormat(boolean strict)
	{
		int nameLength = m_bytes[1] & 0xFF;
		if (m_bytes[0] != 0 || nameLength < 1 || nameLength > 63 || m_bytes[74] != 0 || m_bytes[82] != 0)
			return 0;
		if (getInt(83) < 0 || getInt(87) < 0)
			return 0;
		if (crc(m_bytes, 124) == getShort(124))
			return (getInt(102) == 0x6D42494E) ? 3 : 2;
		return strict ? 0 : 1;
	}

	public int getFileType()
	{
		return getInt(65);
	}

	public int getFileCreator()
	{
		return getInt(69);
	}

	/** The Finder flags: the high byte at offset 73, the low byte (MacBinary II) at 101. */
	public int getFinderFlags()
	{
		return ((m_bytes[73] & 0xFF) << 8) | (m_bytes[101] & 0xFF);
	}

	/** The length of the resource fork when isResFork, else of the data fork. */
	public long getForkLength(boolean isResFork)
	{
		return getInt(isResFork ? 87 : 83) & 0xFFFFFFFFL;
	}

	/** The length of the secondary header that follows this one (MacBinary II). */
	public int getSecondaryHeaderLength()
	{
		return getShort(120);
	}

	/** Creation time, in Java milliseconds. */
	public long getTimeCreated()
	{
		return toJavaTime(getInt(91));
	}

	/** Modification time, in Java milliseconds. */
	public long getTimeModified()
	{
		return toJavaTime(getInt(95));
	}

	private static long toJavaTime(int macSeconds)
	{
		return ((macSeconds & 0xFFFFFFFFL) - MAC_EPOCH_OFFSET) * 1000L;
	}

	private int getInt(int offset)
	{
		return ((m_bytes[offset] & 0xFF) << 24) | ((m_bytes[offset + 1] & 0xFF) << 16)
			| ((m_bytes[offset + 2] & 0xFF) << 8) | (m_bytes[offset + 3] & 0xFF);
	}

	private int getShort(int offset)
	{
		return ((m_bytes[offset] & 0xFF) << 8) | (m_bytes[offset + 1] & 0xFF);
	}

	/** The CRC-16/XMODEM (polynomial 0x1021, start 0) of the first count bytes. */
	private static int crc(byte[] bytes, int count)
	{
		int crc = 0;
		for (int i = 0; i < count; i++)
		{
			crc ^= (bytes[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++)
				crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
			crc &= 0xFFFF;
		}
		return crc;
	}

	private final byte[] m_bytes;
	private String m_name;
	private int m_script;
}

// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a RandomRW from its start to its end as a stream. Closing the stream closes the RandomRW.
 */
public class RandomRWInputStream extends InputStream
{
	public RandomRWInputStream(RandomRW source) throws IOException
	{
		m_source = source;
		m_source.seek(0L);
	}

	public int read() throws IOException
	{
		byte[] one = new byte[1];
		int count = read(one, 0, 1);
		return (count <= 0) ? -1 : (one[0] & 0xFF);
	}

	public int read(byte[] bytes, int offset, int count) throws IOException
	{
		if (count == 0)
			return 0;
		return m_source.read(bytes, offset, count);
	}

	public int available() throws IOException
	{
		return (int) Math.min(Integer.MAX_VALUE, m_source.length() - m_source.getFilePointer());
	}

	public void close() throws IOException
	{
		m_source.close();
	}

	private final RandomRW m_source;
}

// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomRW over a whole file, opened for reading only or for reading and writing.
 */
public class RandomRWFile implements RandomRW
{
	public RandomRWFile(File file, boolean writable) throws IOException
	{
		m_file = new RandomAccessFile(file, writable ? "rw" : "r");
	}

	public long length() throws IOException
	{
		return m_file.length();
	}

	public long getFilePointer() throws IOException
	{
		return m_file.getFilePointer();
	}

	public void seek(long place) throws IOException
	{
		m_file.seek(place);
	}

	public int read(byte[] bytes, int offset, int count) throws IOException
	{
		return m_file.read(bytes, offset, count);
	}

	public void close() throws IOException
	{
		m_file.close();
	}

	private final RandomAccessFile m_file;
}

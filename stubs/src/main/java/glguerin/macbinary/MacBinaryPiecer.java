// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.macbinary;

import glguerin.io.RandomRW;

import java.io.IOException;

/**
 * Splits a MacBinary file into its pieces: after the header (and any secondary header) come the
 * data fork and then the resource fork, each padded to a multiple of 128 bytes.
 */
public class MacBinaryPiecer
{
	/**
	 * Reads the header of the MacBinary file in. When strict, a header that is not of MacBinary
	 * version 2 or 3 is refused.
	 */
	public MacBinaryPiecer(RandomRW in, boolean strict) throws IOException
	{
		byte[] bytes = new byte[MacBinaryHeader.LENGTH];
		in.seek(0L);
		int done = 0;
		while (done < bytes.length)
		{
			int count = in.read(bytes, done, bytes.length - done);
			if (count < 0)
				throw new IOException("MacBinary header is truncated");
			done += count;
		}
		MacBinaryHeader header = new MacBinaryHeader(bytes);
		int format = header.checkFormat(strict);
		if (format < (strict ? 2 : 1))
			throw new IOException("Not a MacBinary file");
		m_in = in;
		m_header = header;
	}

	/**
	 * The resource fork when isResFork, else the data fork, as a RandomRW that reads only that
	 * fork. Closing the piece closes the whole file.
	 */
	public RandomRW getForkPiece(boolean isResFork)
	{
		long start = MacBinaryHeader.LENGTH + padded(m_header.getSecondaryHeaderLength());
		if (isResFork)
			start += padded(m_header.getForkLength(false));
		return new Piece(m_in, start, m_header.getForkLength(isResFork));
	}

	private static long padded(long length)
	{
		return (length + 127) / 128 * 128;
	}

	/** A window onto part of a RandomRW. */
	private static class Piece implements RandomRW
	{
		Piece(RandomRW whole, long start, long length)
		{
			m_whole = whole;
			m_start = start;
			m_length = length;
		}

		public long length()
		{
			return m_length;
		}

		public long getFilePointer()
		{
			return m_place;
		}

		public void seek(long place)
		{
			m_place = place;
		}

		public int read(byte[] bytes, int offset, int count) throws IOException
		{
			long left = m_length - m_place;
			if (left <= 0)
				return -1;
			m_whole.seek(m_start + m_place);
			int done = m_whole.read(bytes, offset, (int) Math.min(count, left));
			if (done > 0)
				m_place += done;
			return done;
		}

		public void close() throws IOException
		{
			m_whole.close();
		}

		private final RandomRW m_whole;
		private final long m_start;
		private final long m_length;
		private long m_place;
	}

	private final RandomRW m_in;
	private final MacBinaryHeader m_header;
}

// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.io;

import java.io.IOException;

/**
 * Random-access bytes that can be read at any position, such as a file or a piece of one.
 */
public interface RandomRW
{
	long length() throws IOException;

	long getFilePointer() throws IOException;

	void seek(long place) throws IOException;

	/** Reads up to count bytes at the current position; -1 at the end. */
	int read(byte[] bytes, int offset, int count) throws IOException;

	void close() throws IOException;
}

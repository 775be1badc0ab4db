// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class FileHelper
{
	/**
	 * Copies everything from in to out through the given buffer, then closes both, also when the
	 * copy fails.
	 */
	public static void writeAllThenClose(InputStream in, OutputStream out, byte[] buffer)
		throws IOException
	{
		try
		{
			int count;
			while ((count = in.read(buffer, 0, buffer.length)) >= 0)
				out.write(buffer, 0, count);
		}
		finally
		{
			try
			{
				in.close();
			}
			finally
			{
				out.close();
			}
		}
	}
}

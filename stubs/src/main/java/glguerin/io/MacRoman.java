// A small stand-in for the glguerin Mac file-format library, written from its callers
// (DfMacUtils, DfFinderInfo): only the members that they use.
package glguerin.io;

import java.nio.charset.Charset;

/**
 * Conversions between Mac OS Roman text and Java strings.
 */
public class MacRoman
{
	private static final Charset CHARSET = Charset.forName("x-MacRoman");

	/**
	 * The four characters of an OSType (file type or creator code), high byte first.
	 */
	public static String getOSTypeString(int osType)
	{
		byte[] bytes = new byte[] {
			(byte) (osType >>> 24), (byte) (osType >>> 16), (byte) (osType >>> 8), (byte) osType };
		return new String(bytes, CHARSET);
	}
}

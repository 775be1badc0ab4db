package com.seldevia.fc.impl.util.appledouble;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Static helpers that rebuild a header in the other layout and write it to a file. A header
 * already in the target layout is left alone, and nothing is written.
 */
public class DfAppleDoubleConverter
{
	/**
	 * Attempts to convert an appledouble header to an OS9 variant
	 * and writes it to the specified filename.
	 * 
	 * @param	os9Filename		OS9 header filename
	 * @param	osXHdr		AppleDouble object header
	 * 
	 * @throws IOException		throws an ioexception if
	 * 							it is unable to open the file
	 */
	public static void convertToOS9(String os9Filename,
	                                 DfAppleDoubleHeader osXHdr)
		throws IOException
	{

		// only convert if is not already an os9 header
		if (!osXHdr.isOS9())
		{
			// The OS9 layout also carries filename, comment and dates. Each null date is written
			// as the 0x80000000 "no date" marker, and the empty comment becomes 201 zero bytes.
			DfAppleDoubleHeader os9Hdr = new DfAppleDoubleHeader(true);
			os9Hdr.setFilename(osXHdr.getFilename());
			os9Hdr.setComment("");
			os9Hdr.setAccessDate(null);
			os9Hdr.setBackupDate(null);
			os9Hdr.setCreationDate(null);
			os9Hdr.setModificationDate(null);
			os9Hdr.setFinderInfo(osXHdr.getFinderInfo());
			os9Hdr.setExtendedFinderInfo(osXHdr.getExtendedFinderInfo());
			// Must come after construction, because setting the fork also sets the fork
			// descriptor's length in the new header data.
			os9Hdr.setResourceFork(osXHdr.getResourceFork());
			
			RandomAccessFile raf = new RandomAccessFile(os9Filename,"rw");
			// write closes raf itself in a finally block, even when it fails.
			os9Hdr.write(raf);
			raf.close();
		}

	}

	/**
	 * Attempts to convert an appledouble OS9 header
	 * to an OSX variant and writes it to the 
	 * specified filename.
	 * 
	 * @param	osXFilename		OS X header filename
	 * @param	os9Hdr		OS9 object header
	 * 
	 * @throws IOException		throws an ioexception if
	 * 							it is unable to open the file
	 */
	public static void convertToOSX(String osXFilename,
	                                 DfAppleDoubleHeader os9Hdr)
		throws IOException
	{

		// only convert if it is indeed an os9 header
		if (os9Hdr.isOS9())
		{
			// The OS X layout has only the finder and resource fork entries, so filename, comment,
			// dates and file attributes are dropped.
			DfAppleDoubleHeader osXHdr = new DfAppleDoubleHeader(false);
			osXHdr.setFinderInfo(os9Hdr.getFinderInfo());
			osXHdr.setExtendedFinderInfo(os9Hdr.getExtendedFinderInfo());
			osXHdr.setResourceFork(os9Hdr.getResourceFork());
			
			RandomAccessFile raf = new RandomAccessFile(osXFilename,"rw");
			osXHdr.write(raf);
			raf.close();
		}

	}

}

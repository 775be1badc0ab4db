package com.seldevia.fc.impl.util.appledouble;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * Reads a header back from a file. Each entry reader seeks to its own descriptor offset, so the
 * order of entries in the file does not matter.
 */
public class DfAppleDoubleHeaderParser
{
	/**
	 * Attempts to read the AppleDouble header
	 * from the specified file.
	 * 
	 * @param filename			file to read the header from
	 * 
	 * @return 	DfAppleDoubleHeader	the AppleDouble header
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed reading the source
	 */
	public DfAppleDoubleHeader parse(String filename) throws IOException
	{
		//open file
		RandomAccessFile raf = new RandomAccessFile(filename,"r");
		DfAppleDoubleHeader adHeader = null;
				
		try
		{
			adHeader = readHeader(raf);
		}

		finally
		{
			// A failure to close is swallowed, so it cannot replace the result or an exception
			// from reading.
			try 
			{
				raf.close();
			}
			catch (Exception couldntClose)
			{
				//ignore
			}
		}
		return adHeader;

	}

	private DfAppleDoubleHeader readHeader(RandomAccessFile raf)
        throws IOException
    {
		DfAppleDoubleHeaderData headerData = new DfAppleDoubleHeaderData(raf);
		
		//two descriptors mean an OS X style header, 
		//anything else is treated as OS9 style
		DfAppleDoubleHeader adHeader = null;
		// Two descriptors mean OS X. Any other count, zero included, is treated as OS9.
		if (headerData.getDescriptors().length == 2)
		{
			adHeader = new DfAppleDoubleHeader(false);
		}
		else
		{
			adHeader = new DfAppleDoubleHeader(true);
		}
		// Replaces the default descriptors with the parsed ones, so setResourceFork below updates
		// the parsed table.
		adHeader.setHeaderData(headerData);
		
		//read data 
		DfEntryDescriptor descriptor;
		for (int i = 0; i < headerData.getDescriptors().length; i++)
		{
			descriptor = headerData.getDescriptors()[i];
			
			//read entry
			switch (descriptor.getEntryID())
			{
				// Descriptors with other IDs are ignored. A repeated ID overwrites the earlier
				// value.
				case DfEntryDescriptorID.s_resourceForkID:
					DfResourceFork dmDescriptor = new DfResourceFork(raf,descriptor);
					adHeader.setResourceFork(dmDescriptor.getBytes());
					break;
					
				case DfEntryDescriptorID.s_commentID:
					adHeader.setComment(readDescriptorString(raf,descriptor));
					break;
					
				case DfEntryDescriptorID.s_filenameID:
					adHeader.setFilename(readDescriptorString(raf,descriptor));
					break;
					
				case DfEntryDescriptorID.s_datesID:
					adHeader.setCreationDate(readDescriptorDate(raf,descriptor,0));
					adHeader.setModificationDate(readDescriptorDate(raf,descriptor,1));
					adHeader.setBackupDate(readDescriptorDate(raf,descriptor,2));
					adHeader.setAccessDate(readDescriptorDate(raf,descriptor,3));
					break;

				case DfEntryDescriptorID.s_finderID:
					// One finder entry yields both parts: finder info, then extended finder info
					// from the offset plus 16.
					adHeader.setFinderInfo(new DfFinderInfo(raf,descriptor));
					adHeader.setExtendedFinderInfo(new DfExtendedFinderInfo(raf,descriptor));
					break;

				case DfEntryDescriptorID.s_fileAttribsID:
					adHeader.setFileAttributes(new DfFileAttributes(raf,descriptor));
					break;
			}
		}
		
		return adHeader;
    }
	
	/**
	 * Attempts to read the <i>trimmed</i> string from the 
	 * AppleDouble Header according to the Descriptor
	 * data bounds
	 * 
	 * @param raf			Random Access file to read from
	 * @param descriptor	Descriptor to find data information
	 * 
	 * @throws IOException thrown if unable to read file
	 */
	private String readDescriptorString(RandomAccessFile raf,DfEntryDescriptor descriptor)
		throws IOException
	{
		//read string
		raf.seek(0);
		raf.seek(descriptor.getOffset());
		int dataLength = descriptor.getDataLength();
		if (dataLength < 0)
		{
			throw new IOException("Invalid AppleDouble descriptor length: " + dataLength);
		}
		long available = raf.length() - descriptor.getOffset();
		// Reads at most the bytes left in the file. An offset past the end gives an empty string.
		int length = (int)Math.max(0L, Math.min((long)dataLength, available));
		byte[] buf1 = new byte[length];
		raf.read(buf1);

		// Decoded with the platform default charset. trim drops the zero padding along with
		// leading and trailing spaces and control characters.
		return (new String(buf1)).trim();

	}	
	
	/**
	 * Attempts to read the Date from the 
	 * appledouble Header according to the Descriptor
	 * data bounds
	 * 
	 * @param raf			Random Access file to read from
	 * @param descriptor	Descriptor to find data information
	 * @param	dateOffset	offset to find specific date
	 * 
	 * @throws IOException thrown if unable to read file
	 */
	private Calendar readDescriptorDate(RandomAccessFile raf,DfEntryDescriptor descriptor,int dateOffset)
		throws IOException
	{
		//read date
				
		raf.seek(0);
		// Each date is 4 bytes: index 0 creation, 1 modification, 2 backup, 3 access.
		raf.seek(descriptor.getOffset() + (dateOffset*4));
		int dateSeconds = raf.readInt();
		// Matches the 0x80000000 marker the writers use for a missing date.
		if (Integer.toHexString(dateSeconds).equals("80000000"))
		{
			return null;
		}
		
		//create date
		Calendar date = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));
		date.set(Calendar.YEAR,2000);
		date.set(Calendar.MONTH,0);
		date.set(Calendar.DAY_OF_MONTH,1);
		date.set(Calendar.HOUR_OF_DAY,0);
		date.set(Calendar.MINUTE,0);
		date.set(Calendar.SECOND,0);
		// Example: 86400 seconds gives 2000-01-02 00:00 GMT. Negative values give dates before
		// 2000.
		date.add(Calendar.SECOND,dateSeconds);
		
		return date;
	
	}

}

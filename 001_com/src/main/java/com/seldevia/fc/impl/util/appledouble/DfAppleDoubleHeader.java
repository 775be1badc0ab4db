package com.seldevia.fc.impl.util.appledouble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * In-memory AppleDouble header. The OS9 flag picks the entry layout both here and in the header
 * data. The writers emit entries in exactly the order of the offsets built by
 * DfAppleDoubleHeaderData. Adding, reordering or skipping a write moves every later entry away
 * from its recorded offset.
 */
public class DfAppleDoubleHeader
{
	
	//data members
	private DfFinderInfo m_finderInfo = null;
	private DfExtendedFinderInfo m_extendedFinderInfo = null;
	private String m_filename = "";
	private String m_comment = "";
	private Calendar m_creationDate = null;
	private Calendar m_modificationDate = null;
	private Calendar m_backupDate = null;
	private Calendar m_accessDate = null;
	private byte[] m_resourceFork = new byte[0];

	private DfAppleDoubleHeaderData m_headerData = null;
	private boolean m_OS9;
	
	/**
	 * In the OS9 layout this is written as 4 zero bytes unless it is replaced.
	 */
	private DfFileAttributes m_fileAttributes = new DfFileAttributes((short)0,(short)0);
	
	/**
	 * The flag is fixed for the object's life. setHeaderData may later swap in parsed data with a
	 * different descriptor count.
	 */
	public DfAppleDoubleHeader(boolean os9)
	{
		m_OS9 = os9;
		m_headerData = new DfAppleDoubleHeaderData(os9);
	}
	
	public DfAppleDoubleHeaderData getHeaderData()
	{
		return m_headerData;
	}
	
	public void setHeaderData(DfAppleDoubleHeaderData headerData)
	{
		m_headerData = headerData;
	}
	
	public DfFinderInfo getFinderInfo()
	{
		return m_finderInfo;
	}
	
	public void setFinderInfo(DfFinderInfo fInfo)
	{
		m_finderInfo = fInfo;
	}
	
	public DfExtendedFinderInfo getExtendedFinderInfo()
	{
		return m_extendedFinderInfo;
	}
	
	public void setExtendedFinderInfo(DfExtendedFinderInfo xFInfo)
	{
		m_extendedFinderInfo = xFInfo;
	}
	
	public String getFilename()
	{
		return m_filename;
	}
	
	public void setFilename(String filename)
	{
		m_filename = filename;
	}
	
	public String getComment()
	{
		return m_comment;
	}
	
	public void setComment(String comment)
	{
		m_comment = comment;
	}
	
	public Calendar getCreationDate()
	{
		return m_creationDate;
	}
	
	public void setCreationDate(Calendar creationDate)
	{
		m_creationDate = creationDate;
	}
	
	public Calendar getModificationDate()
	{
		return m_modificationDate;
	}
	
	public void setModificationDate(Calendar modificationDate)
	{
		m_modificationDate = modificationDate;
	}

	public Calendar getBackupDate()
	{
		return m_backupDate;
	}
	
	public void setBackupDate(Calendar backupDate)
	{
		m_backupDate = backupDate;
	}

	public Calendar getAccessDate()
	{
		return m_accessDate;
	}
	
	public void setAccessDate(Calendar accessDate)
	{
		m_accessDate = accessDate;
	}


	/**
	 * Keeps the fork descriptor length equal to the array length. A null array throws here, since
	 * its length is read.
	 */
	public void setResourceFork(byte[] resFork)
	{
		m_resourceFork = resFork;
		m_headerData.updateResourceForkDescriptor(resFork);
	}
	
	public byte[] getResourceFork()
	{
		return m_resourceFork;
	}
	
	public DfFileAttributes getFileAttributes()
	{
		return m_fileAttributes;
	}
	
	public void setFileAttributes(DfFileAttributes fileAttributes)
	{
		m_fileAttributes = fileAttributes;
	}

	/**
	 * Attempts to write the AppleDouble entry
	 * to the fileoutput stream, and closes
	 * the file afterwards.
	 * 
	 * @param	raf		file output destination
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	public void write(RandomAccessFile raf)
		throws IOException
	{
		// raf is always closed on exit, so the caller cannot keep writing to it. The
		// DataOutputStream overload leaves its stream open.
		try
		{
			// The descriptor table comes first: 98 bytes for OS9, 50 for OS X.
			m_headerData.write(raf);
			
			if (m_OS9)
			{
				//write metadata
				writeString(raf,getFilename(),DfAppleDoubleHeaderConstants.s_filenameLength);
				writeString(raf,getComment(),DfAppleDoubleHeaderConstants.s_commentLength);
				// The 201-byte comment ends at odd offset 331. This zero byte moves the dates to
				// 332, matching the extra 1 added to the offset in DfAppleDoubleHeaderData.
				raf.write(0);	//padding for 16 bit boundary
				
				// Four 4-byte dates fill the 16-byte dates entry in the order creation,
				// modification, backup, access. The parser reads them back by that index.
				writeDate(raf,getCreationDate());
				writeDate(raf,getModificationDate());
				writeDate(raf,getBackupDate());
				writeDate(raf,getAccessDate());

				//write finder info
				if (getFinderInfo() != null)
				{
					// Finder info plus the 16 extended bytes after it make up the 32-byte finder
					// entry. The parser reads the extended part from the entry offset plus 16.
					getFinderInfo().write(raf);
				}
				
				//write extended finder info (16 bytes)
				if (getExtendedFinderInfo() != null)
				{
					getExtendedFinderInfo().write(raf);
				}

				//write file attributes (4 bytes)
				if (getFileAttributes() != null)
				{
					getFileAttributes().write(raf);
				}

				//write resource fork (varies)
				raf.write(getResourceFork());

				//pad the end with zero bytes
				long curPos = raf.getFilePointer();
				// Padding target: round the size to whole KB, then add that count mod 4. Example:
				// 3000 bytes rounds to 3 KB, 3 % 4 = 3, so the target is 6144 and 3144 zeros are
				// written. At 4500 bytes the target is 4096, below the current size, so nothing is
				// written.
				int numKBytes = Math.round(curPos / 1024.0f);
				int padKByes = numKBytes % 4;
				int padding = (numKBytes + padKByes) * 1024; 
				// curPos is the absolute file position, so the target also counts any bytes that
				// precede the header in the file.
				for (long i=curPos;i<padding;i++) {raf.write(0);}
			}
			else
			{
				//write finder info
				if (getFinderInfo() != null)
				{
					getFinderInfo().write(raf);
				}

				//write extended finder info (16 bytes)
				if (getExtendedFinderInfo() != null)
				{
					getExtendedFinderInfo().write(raf);
				}
				
				//write resource fork (varies)
				raf.write(getResourceFork());
			}
		}

		finally
		{
			//close filestream
			raf.close();
		}
	}

	/**
	 * Attempts to write the AppleDouble entry
	 * to the output stream. The stream is
	 * left open.
	 * 
	 * @param	dos		outputstream destination
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	public void write(DataOutputStream dos)
		throws IOException
	{
		m_headerData.write(dos);
		
		if (m_OS9)
		{
			//write metadata
			writeString(dos,getFilename(),DfAppleDoubleHeaderConstants.s_filenameLength);
			writeString(dos,getComment(),DfAppleDoubleHeaderConstants.s_commentLength);
			dos.write(0);	//padding for 16 bit boundary
			
			writeDate(dos,getCreationDate());
			writeDate(dos,getModificationDate());
			writeDate(dos,getBackupDate());
			writeDate(dos,getAccessDate());

			//write finder info
			if (getFinderInfo() != null)
			{
				getFinderInfo().write(dos);
			}
			
			//write extended finder info (16 bytes)
			if (getExtendedFinderInfo() != null)
			{
				getExtendedFinderInfo().write(dos);
			}

			//write file attributes (4 bytes)
			if (getFileAttributes() != null)
			{
				getFileAttributes().write(dos);
			}

			//write resource fork (varies)
			dos.write(getResourceFork());

			//pad the end with zero bytes
			long curPos = dos.size();
			// size() counts only bytes written through this DataOutputStream, so the padding
			// target assumes the header starts the stream. A negative count is rejected before the
			// arithmetic.
			if ( curPos < 0 )
			{
				throw new IOException("AppleDouble Header exceeds Maximum size for DataOutputStream");
			}
			// Same rule as the file overload. Example: 1600 bytes rounds to 2 KB, 2 % 4 = 2, so
			// the target is 4096.
			int numKBytes = Math.round(curPos / 1024.0f);
			int padKByes = numKBytes % 4;
			int padding = (numKBytes + padKByes) * 1024; 
			for (long i=curPos;i<padding;i++) {dos.write(0);}
		}
		else
		{
			//write finder info
			if (getFinderInfo() != null)
			{
				getFinderInfo().write(dos);
			}

			//write extended finder info (16 bytes)
			if (getExtendedFinderInfo() != null)
			{
				getExtendedFinderInfo().write(dos);
			}
			
			//write resource fork (varies)
			dos.write(getResourceFork());
		}
	}
	
	public boolean isOS9()
	{
		return m_OS9;
	}
	
	/**
	 * Attempts to write a string to the
	 * output stream.
	 * This function also pads the string
	 * with 0's to the specified length.
	 * 
	 * @param	raf		file output destination
	 * @param 	str		string to write
	 * @param 	totalLength	the total length of the string
	 * 						to be padded for
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	private void writeString(RandomAccessFile raf,String str,int totalLength)
		throws IOException
	{
		// Precondition: the bytes in the platform default charset must fit in totalLength. Longer
		// text is written whole with no padding, which shifts every later entry.
		raf.write(str.getBytes());
		for (int i=str.getBytes().length; i<totalLength; i++)
		{
			raf.write(0);
		}
	}

	/**
	 * Attempts to write a string to the
	 * output stream.
	 * This function also pads the string
	 * with 0's to the specified length.
	 * 
	 * @param	dos		outputstream destination
	 * @param 	str		string to write
	 * @param 	totalLength	the total length of the string
	 * 						to be padded for
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	private void writeString(DataOutputStream dos,String str,int totalLength)
		throws IOException
	{
		// Same rule as the file overload: the string must encode to at most totalLength bytes.
		dos.write(str.getBytes());
		for (int i=str.getBytes().length; i<totalLength; i++)
		{
			dos.write(0);
		}
	}

	/**
	 * Attempts to write the calendar date as
	 * integer to the output stream.
	 * The value is the calendar time in seconds past
	 * 12:00am Jan 1, 2000 GMT.
	 * 
	 * @param	raf		file output destination
	 * @param 	date	date to write
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	private void writeDate(RandomAccessFile raf,Calendar date)
		throws IOException
	{
		// A null date becomes 0x80000000, which the parser turns back into null.
		if (date == null)
		{
			raf.writeInt(0x80000000);
		}
		else
		{
			Calendar jan12000 = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));
			jan12000.set(Calendar.YEAR,2000);
			jan12000.set(Calendar.MONTH,0);
			jan12000.set(Calendar.DAY_OF_MONTH,1);
			jan12000.set(Calendar.HOUR_OF_DAY,0);
			jan12000.set(Calendar.MINUTE,0);
			jan12000.set(Calendar.SECOND,0);
			
			long jan12000msec = jan12000.getTime().getTime();
			long datemsec = date.getTime().getTime();
			
			long offsetmsec = datemsec - jan12000msec;
			// Seconds since 2000-01-01 00:00 GMT, negative for earlier dates. Example: 2000-01-02
			// 00:00 GMT gives 86400.
			int seconds = (int)Math.round(offsetmsec / 1000.0d);
			
			raf.writeInt(seconds);
		}
	}

	/**
	 * Attempts to write the calendar date as
	 * integer to the output stream.
	 * The value is the calendar time in seconds past
	 * 12:00am Jan 1, 2000 GMT.
	 * 
	 * @param	dos		outputstream destination
	 * @param 	date	date to write
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	private void writeDate(DataOutputStream dos,Calendar date)
		throws IOException
	{
		// Mirrors the file overload, and the two encodings must stay identical.
		if (date == null)
		{
			dos.writeInt(0x80000000);
		}
		else
		{
			Calendar jan12000 = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));
			jan12000.set(Calendar.YEAR,2000);
			jan12000.set(Calendar.MONTH,0);
			jan12000.set(Calendar.DAY_OF_MONTH,1);
			jan12000.set(Calendar.HOUR_OF_DAY,0);
			jan12000.set(Calendar.MINUTE,0);
			jan12000.set(Calendar.SECOND,0);
			
			long jan12000msec = jan12000.getTime().getTime();
			long datemsec = date.getTime().getTime();
			
			long offsetmsec = datemsec - jan12000msec;
			int seconds = (int)Math.round(offsetmsec / 1000.0d);
			
			dos.writeInt(seconds);
		}
	}

}

/*
 * Models the fixed AppleDouble header: magic number, version, four filler ints and a table of
 * entry descriptors giving each entry's ID, offset and length. One constructor builds the default
 * OS9 or OS X layout, placing entries end to end after the table; the other reads the same fields
 * from a file at its current position. DfAppleDoubleHeader writes this block first and keeps the
 * fork length current through updateResourceForkDescriptor.
 */
package com.seldevia.fc.impl.util.appledouble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DfAppleDoubleHeaderData
{	
	//Data
	private int m_magicNumber;
	private int m_version;
	private int[] m_filler;
	private DfEntryDescriptor[] m_descriptors;
	private boolean m_OS9;
	
	DfAppleDoubleHeaderData(boolean os9)
	{
		m_OS9 = os9;
		
		//initialize values
		m_magicNumber = DfAppleDoubleHeaderConstants.s_magicNumber;
		m_version = DfAppleDoubleHeaderConstants.s_versionNumber;
		m_filler = new int[4];
		
		for (int i=0; i<m_filler.length; i++)
		{
			m_filler[i] = 0;
		}
		
		int offset ;
		
		if (m_OS9)
		{
			//Initialize default descriptors
			m_descriptors = new DfEntryDescriptor[6];
			// Entry data starts after the 26-byte header and 12 bytes per descriptor: 26+12*6=98,
			// so the filename sits at 98, the comment at 130, the dates at 332, the finder info at
			// 348, the attributes at 380 and the fork at 384.
			offset = DfAppleDoubleHeaderConstants.s_headerSize + (DfAppleDoubleHeaderConstants.s_descriptorEntryLength*m_descriptors.length);
			
			m_descriptors[0] = new DfEntryDescriptor(DfEntryDescriptorID.s_filenameID,offset,DfAppleDoubleHeaderConstants.s_filenameLength);
			offset +=  DfAppleDoubleHeaderConstants.s_filenameLength;
			
			m_descriptors[1] = new DfEntryDescriptor(DfEntryDescriptorID.s_commentID,offset,DfAppleDoubleHeaderConstants.s_commentLength);
			offset += DfAppleDoubleHeaderConstants.s_commentLength;
			// One pad byte, matching the zero byte written after the comment, moves the dates from
			// 331 to the even offset 332.
			offset += 1;
			
			m_descriptors[2] = new DfEntryDescriptor(DfEntryDescriptorID.s_datesID,offset,DfAppleDoubleHeaderConstants.s_datesLength);
			offset += DfAppleDoubleHeaderConstants.s_datesLength;
			
			m_descriptors[3] = new DfEntryDescriptor(DfEntryDescriptorID.s_finderID,offset,DfAppleDoubleHeaderConstants.s_finderLength);
			offset += DfAppleDoubleHeaderConstants.s_finderLength;
			
			m_descriptors[4] = new DfEntryDescriptor(DfEntryDescriptorID.s_fileAttribsID,offset,DfAppleDoubleHeaderConstants.s_fileAttribsLength);
			offset += DfAppleDoubleHeaderConstants.s_fileAttribsLength;
			
			// Fork length starts at 0 until updateResourceForkDescriptor sets it.
			m_descriptors[5] = new DfEntryDescriptor(DfEntryDescriptorID.s_resourceForkID,offset,0); 
		}
		else
		{
			//Initialize default descriptors
			m_descriptors = new DfEntryDescriptor[2];
	
			// OS X layout: 26+12*2=50, so the finder info is at 50 and the fork is at 82.
			offset = DfAppleDoubleHeaderConstants.s_headerSize + (DfAppleDoubleHeaderConstants.s_descriptorEntryLength*m_descriptors.length);
			m_descriptors[0] = new DfEntryDescriptor(DfEntryDescriptorID.s_finderID,offset,DfAppleDoubleHeaderConstants.s_finderLength);
			offset += DfAppleDoubleHeaderConstants.s_finderLength;
			
			m_descriptors[1] = new DfEntryDescriptor(DfEntryDescriptorID.s_resourceForkID,offset,0); 
		}
		
	}
	
	DfAppleDoubleHeaderData(RandomAccessFile raf)
		throws IOException
	{
		m_magicNumber = raf.readInt();
		m_version = raf.readInt();
		m_filler = new int[4];
		for (int i=0; i<m_filler.length; i++)
		{
			m_filler[i] = raf.readInt();
		}
		short numberOfEntries = raf.readShort();
		// A negative count would make the array allocation fail, so it is rejected with an
		// IOException; zero yields an empty table.
		if (numberOfEntries < 0)
		{
			throw new IOException("Invalid AppleDouble entry count: " + numberOfEntries);
		}
		//construct new fields
		m_descriptors = new DfEntryDescriptor[numberOfEntries];
		for (int i=0; i<numberOfEntries; i++)
		{
			m_descriptors[i] = new DfEntryDescriptor(raf);
		}
	}
	
	/**
	 * Attempts to write the ApppleDouble header data to
	 * the output stream.
	 * 
	 * @param	raf		file output destination
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	public void write(RandomAccessFile raf)
		throws IOException
	{
		raf.writeInt(m_magicNumber);
		raf.writeInt(m_version);
		for (int i=0; i<m_filler.length; i++)
		{
			raf.writeInt(m_filler[i]);
		}
		// The table follows the 26 bytes above, and entry data follows the table, as the default
		// offsets assume.
		raf.writeShort(m_descriptors.length);
		for (int i=0; i<m_descriptors.length; i++)
		{
			m_descriptors[i].write(raf);
		}
	}

	/**
	 * Attempts to write the ApppleDouble header data to
	 * the output stream.
	 * 
	 * @param	dos		outputstream destination
	 * 
	 * @throws IOException		throws an ioexception if 
	 * 							it failed writing to the destination
	 */
	public void write(DataOutputStream dos)
		throws IOException
	{
		dos.writeInt(m_magicNumber);
		dos.writeInt(m_version);
		for (int i=0; i<m_filler.length; i++)
		{
			dos.writeInt(m_filler[i]);
		}
		dos.writeShort(m_descriptors.length);
		for (int i=0; i<m_descriptors.length; i++)
		{
			m_descriptors[i].write(dos);
		}
	}
	
	public int getMagicNumber()
	{
		return m_magicNumber;
	}
	
	public int getVersion()
	{
		return m_version;
	}
	
	public DfEntryDescriptor[] getDescriptors()
	{
		return m_descriptors;
	}
	
	/**
	 * Relies on the default layouts, where the fork descriptor is index 5 for OS9 and index 1
	 * otherwise; a 1000-byte fork sets that length to 1000.
	 */
	public void updateResourceForkDescriptor(byte[] resFork)
	{
		if (m_OS9)
		{
			m_descriptors[5].setDataLength(resFork.length);
		}
		else
		{
			m_descriptors[1].setDataLength(resFork.length);
		}
	}
}

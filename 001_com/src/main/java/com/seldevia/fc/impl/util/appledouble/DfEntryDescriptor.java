package com.seldevia.fc.impl.util.appledouble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One 12-byte table entry: ID, offset from the start of the file, and length, each a big-endian
 * int.
 */
public class DfEntryDescriptor
{
	//Data
	private int m_entryID;
	private int m_offset;
	private int m_dataLength;
	
	DfEntryDescriptor(int entryID,int offset,int dataLength)
	{
		m_entryID = entryID;
		m_offset = offset;
		m_dataLength = dataLength;
	}
	
	/**
	 * Reads at the current position without checks. Validation is left to the entry readers.
	 */
	DfEntryDescriptor(RandomAccessFile raf)
		throws IOException
	{
		m_entryID = raf.readInt();
		m_offset = raf.readInt();
		m_dataLength = raf.readInt();
	}
	
	/**
	 * Attempts to write the descriptor to the output 
	 * stream.
	 * 
	 * @param raf	RandomAccessFile to write descriptor to
	 * 
	 * @throws IOException		throws an ioexception if
	 * 							it failed to write to the file
	 */	
	public void write(RandomAccessFile raf)
		throws IOException
	{
		raf.writeInt(m_entryID);
		raf.writeInt(m_offset);
		raf.writeInt(m_dataLength);		
	}

	/**
	 * Attempts to write the descriptor to the output 
	 * stream.
	 * 
	 * @param dos	DataOutputStream to write descriptor to
	 * 
	 * @throws IOException		throws an ioexception if
	 * 							it failed to write to the file
	 */	
	public void write(DataOutputStream dos)
		throws IOException
	{
		dos.writeInt(m_entryID);
		dos.writeInt(m_offset);
		dos.writeInt(m_dataLength);		
	}
	
	public int getEntryID()
	{
		return m_entryID;
	}
	
	public int getOffset()
	{
		return m_offset;
	}
	
	public int getDataLength()
	{
		return m_dataLength;
	}

	/**
	 * Only the resource fork length is changed after construction.
	 */
	public void setDataLength(int length) 
	{
		m_dataLength = length;
	}
}

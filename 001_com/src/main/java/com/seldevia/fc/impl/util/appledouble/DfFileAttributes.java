package com.seldevia.fc.impl.util.appledouble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Two shorts, 4 bytes in all, matching the attributes entry length.
 */
public class DfFileAttributes
{
	//Data
	private short m_protected = 0;
	private short m_locked = 0;
	
	/**
	 * The header uses (0, 0) until attributes are parsed or set.
	 */
	DfFileAttributes(short aProtected, short locked)
	{
		m_protected = aProtected;
		m_locked = locked;
	}
	
	DfFileAttributes(RandomAccessFile raf,DfEntryDescriptor descriptor)
		throws IOException
	{
		raf.seek(0);
		// Reads from the entry offset with no length check. A truncated file raises EOFException.
		raf.seek(descriptor.getOffset());
		m_protected = raf.readShort();
		m_locked = raf.readShort();
	}
	
	/**
	 * Ateempts to write the File attributes
	 * to the output stream.
	 * 
	 * @param raf	RandomAccessFile to write to
	 * 
	 * @throws IOException		throws an ioexception 
	 * 							if failed writing to the
	 * 							file
	 */
	public void write(RandomAccessFile raf)
		throws IOException
	{
		raf.writeShort(m_protected);
		raf.writeShort(m_locked);
	}

	/**
	 * Ateempts to write the File attributes
	 * to the output stream.
	 * 
	 * @param dos	DataOutputStream to write to
	 * 
	 * @throws IOException		throws an ioexception 
	 * 							if failed writing to the
	 * 							file
	 */
	public void write(DataOutputStream dos)
		throws IOException
	{
		dos.writeShort(m_protected);
		dos.writeShort(m_locked);
	}
	
	public short getProtected()
	{
		return m_protected;
	}
	
	public void setProtected(short aProtected)
	{
		m_protected = aProtected;
	}
	
	public short getLocked()
	{
		return m_locked;
	}
	
	public void setLocked(short locked)
	{
		m_locked = locked;
	}

}

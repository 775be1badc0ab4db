package com.seldevia.fc.impl.util.appledouble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 16 bytes: icon ID, three reserved shorts, script, flags, comment ID and home directory ID.
 * Together they fill the second half of the 32-byte finder entry.
 */
public class DfExtendedFinderInfo
{
	//Data
	private short m_iconID;
	private short[] m_reserved;
	private byte m_script;
	private byte m_xFlags;
	private short m_commentID;
	private int m_homeDirectoryID;
	
	public DfExtendedFinderInfo()
	{
		m_iconID = 0;
		m_reserved = new short[]{0,0,0};
		m_script = 0;
		m_xFlags = 0;
		m_commentID = 0;
		m_homeDirectoryID = 0;

	}
	
	public DfExtendedFinderInfo(RandomAccessFile raf,DfEntryDescriptor descriptor)
		throws IOException
	{
		raf.seek(0);
		// Skips the 16 bytes of plain finder info at the start of the entry.
		raf.seek(descriptor.getOffset() + 16);
		m_iconID = raf.readShort();
		m_reserved = new short[3];
		m_reserved[0] = raf.readShort();
		m_reserved[1] = raf.readShort();
		m_reserved[2] = raf.readShort();
		
		m_script = raf.readByte();
		m_xFlags = raf.readByte();
		m_commentID = raf.readShort();
		m_homeDirectoryID = raf.readInt();
	}
	
	/**
	 * Attemps to write the Extended FinderInfo
	 * to the output stream.
	 * 
	 * @param 	raf	destination to write to
	 * 
	 * @throws 	IOException	if there was problem writing to the
	 * 					output stream
	 */
	public void write(RandomAccessFile raf)
		throws IOException
	{
		// Field order and widths must match the reading constructor.
		raf.writeShort(m_iconID);
		raf.writeShort(m_reserved[0]);
		raf.writeShort(m_reserved[1]);
		raf.writeShort(m_reserved[2]);
		raf.writeByte(m_script);
		raf.writeByte(m_xFlags);
		raf.writeShort(m_commentID);
		raf.writeInt(m_homeDirectoryID);
	}

	/**
	 * Attemps to write the Extended FinderInfo
	 * to the output stream.
	 * 
	 * @param 	dos	DataOutputStream to write to
	 * 
	 * @throws 	IOException	if there was problem writing to the
	 * 					output stream
	 */
	public void write(DataOutputStream dos)
		throws IOException
	{
		dos.writeShort(m_iconID);
		dos.writeShort(m_reserved[0]);
		dos.writeShort(m_reserved[1]);
		dos.writeShort(m_reserved[2]);
		dos.writeByte(m_script);
		dos.writeByte(m_xFlags);
		dos.writeShort(m_commentID);
		dos.writeInt(m_homeDirectoryID);
	}
	
	public short getIconID()
	{
		return m_iconID;
	}
	
	/**
	 * Returns the internal array, so changes made through it alter what write emits.
	 */
	public short[] getReserved()
	{
		return m_reserved;
	}
	
	public byte getScript()
	{
		return m_script;
	}
	
	public byte getxFlags()
	{
		return m_xFlags;
	}
	
	public short getCommentID()
	{
		return m_commentID;
	}
	
	public int getHomeDirectoryID()
	{
		return m_homeDirectoryID;
	}

}

package com.seldevia.fc.impl.util.appledouble;

import glguerin.io.MacRoman;

import java.awt.Point;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Finder info for one AppleDouble entry: 16 bytes in fixed big-endian order (type 4, creator 4,
 * flags 2, x 2, y 2, folder 2); read and both writes keep that order.
 */
public class DfFinderInfo
{

    /**
     * Instantiates a new df finder info.
     */
    public DfFinderInfo()
    {
    }

    /**
     * Instantiates a new df finder info.
     * 
     * @param raf
     *            random access file input stream containing this entry
     * @param desc
     *            descriptor for this entry
     * @exception java.io.IOException
     */
    public DfFinderInfo(RandomAccessFile raf, DfEntryDescriptor desc)
            throws IOException
    {
        // The first seek has no effect on the result; the seek to the entry offset decides where
        // reading starts.
        raf.seek(0);
        // Jump to start of the entry.
        raf.seek(desc.getOffset());

        // And read in the FInfo fields.
        m_fileType = raf.readInt();
        m_creator = raf.readInt();
        m_flags = raf.readShort();
        // Location is stored as two signed shorts, x before y.
        short x = raf.readShort();
        short y = raf.readShort();
        m_location = new Point(x, y);
        m_folder = raf.readShort();
    }

    /**
     * Write the FInfo data to a RandomAccessFile output stream.
     * 
     * @param raf
     *            random access file positioned at location where data is to be
     *            written
     * @exception java.io.IOException
     */
    public void write(RandomAccessFile raf) throws IOException
    {
        // Write the FInfo fields to the entry.
        raf.writeInt(m_fileType);
        raf.writeInt(m_creator);
        raf.writeShort(m_flags);
        // Point coordinates are ints; writeShort keeps only the low 16 bits, so values outside the
        // short range come back changed on reread.
        raf.writeShort(m_location.x);
        raf.writeShort(m_location.y);
        raf.writeShort(m_folder);
    }

    /**
     * Write the FinderInfo data to a DataOutputStream (presumably byte array
     * output)
     * 
     * @param dos
     *            data output stream to write to
     * @exception java.io.IOException
     */
    public void write(DataOutputStream dos) throws IOException
    {
        // Write the FInfo fields to the entry.
        dos.writeInt(m_fileType);
        dos.writeInt(m_creator);
        dos.writeShort(m_flags);
        dos.writeShort(m_location.x);
        dos.writeShort(m_location.y);
        dos.writeShort(m_folder);
    }

    /**
     * Return string of file type for this FinderInfo object
     * 
     * @return java.lang.String - file type for this FinderInfo object
     */
    public String getOSFileTypeString()
    {
        // A zero code has no printable form, so it is shown as "????".
        if (m_fileType == 0)
        {
            return "????";
        }
        return MacRoman.getOSTypeString(m_fileType);
    }

    public int getFileType()
    {
        return m_fileType;
    }

    /**
     * Create an OS file integer type file type from a four-LetterString
     * 
     * @param fourLetterString
     *            java.lang.String the OS fileType string
     */
    public void setFileType(String fourLetterString)
    {
        if (fourLetterString == null)
        {
            // Null is stored as the code for "????", not as zero, so getOSFileTypeString then
            // returns "????" from the code itself.
            fourLetterString = "????";
        }
        m_fileType = DfFinderInfo.getMacRoman(fourLetterString);
    }

    /**
     * Create an OS file integer type file type from an existing OS type integer
     * 
     * @param numericOsFileType
     *            int the OS fileType integer
     */
    public void setFileType(int numericOsFileType)
    {
        m_fileType = numericOsFileType;
    }

    /**
     * Return a string for the OS creator type application for the file
     * 
     * @return String OS creator type application for the file
     */
    public String getOSCreatorString()
    {
        if (m_creator == 0)
        {
            return "????";
        }
        else
        {
            return MacRoman.getOSTypeString(m_creator);
        }
    }

    public int getCreator()
    {
        return m_creator;
    }

    /**
     * Set the integer OS creator type application for the file. Given a four
     * letter String.
     * 
     * @param fourLetterString
     *            java.lang.String the OS creator type string
     */
    public void setCreator(String fourLetterString)
    {
        if (fourLetterString == null)
        {
            // Same rule as setFileType: null becomes the code for "????".
            fourLetterString = "????";
        }
        m_creator = DfFinderInfo.getMacRoman(fourLetterString);

    }

    /**
     * Set the integer OS creator type application for the file. Given an
     * existing integer OS creator code
     * 
     * @param numericOsCreator
     *            the OS creator type integer of the file
     */
    public void setCreator(int numericOsCreator)
    {
        m_creator = numericOsCreator;
    }

    public short getFlags()
    {
        return m_flags;
    }

    public void setFlags(short m_flags)
    {
        this.m_flags = m_flags;
    }

    public Point getLocation()
    {
        return m_location;
    }

    public void setLocation(Point m_location)
    {
        this.m_location = m_location;
    }

    public short getFolder()
    {
        return m_folder;
    }

    public void setFolder(short m_folder)
    {
        this.m_folder = m_folder;
    }

    /**
     * Convert a 4 character String to its MacRoman integer representation
     * 
     * @param mString
     *            String
     * @return Integer MacRoman integer representation
     */
    public static int getMacRoman(String mString)
    {
        // Unused; the bytes come from the deprecated getBytes(int,int,byte[],int) below, which
        // keeps only the low 8 bits of each char.
        byte[] macRomans = mString.getBytes();
        byte[] b4 = new byte[4];

        // Strings longer than 4 keep only their first 4 chars; shorter ones are right-aligned with
        // leading zero bytes, e.g. "AB" gives 0x00004142. An empty string gives 0.
        int len = mString.length();
        if (len > 0)
        {
            if (len > 4)
            {
                len = 4;
            }
            int offset = 4 - len;
            mString.getBytes(0, len, b4, offset);
        }

        return bytesToInt(b4);
    }

    /**
     * Packs up to 4 bytes big-endian into an int; each byte is masked so a negative byte does not
     * sign-extend over the higher bytes.
     */
    private static int bytesToInt(byte[] aBytes)
    {
        int b = 0x00000000;
        int len = aBytes.length;
        if (len > 4)
        {
            len = 4;
        }
        for (int x = 0; x < len; x++)
        {
            if (x > 0)
            {
                b <<= 8;
            }
            b |= (0xFF & aBytes[x]);
        }
        return b;
    }

    // Four char code used as type signature.
    private int m_fileType;

    // Four char code signature of program used
    // to create the file.
    private int m_creator;

    // A 16 bit set of public flags used for file's
    // icon display.
    private short m_flags = (short) 0;

    // The location on the desktop in Macintosh screen
    // coordinates.
    private Point m_location = new Point(0, 0);

    // The Macintosh folder containing the file.
    private short m_folder = (short) 0;
}

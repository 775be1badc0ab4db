/*
 * Builds and reads AppleDouble headers for Macintosh files. Two writers assemble a minimal header
 * holding the Finder type and creator codes, with dates taken from the data file or from the
 * current time, and write it to a file or a stream. Two getters parse an existing AppleDouble
 * resource file and return its Finder type or creator, after checking through DfMacUtilHelper that
 * the text is readable. The extractor converts a MacBinary file into an AppleDouble file: it reads
 * the 128-byte MacBinary header, copies the resource fork out through a temporary file, and writes
 * the header and fork to the requested path. I/O failures are reported as DfException carrying the
 * underlying message.
 */
package com.seldevia.fc.impl.util;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.impl.util.appledouble.DfAppleDoubleHeader;
import com.seldevia.fc.impl.util.appledouble.DfAppleDoubleHeaderParser;
import com.seldevia.fc.impl.util.appledouble.DfExtendedFinderInfo;
import com.seldevia.fc.impl.util.appledouble.DfFinderInfo;

import glguerin.io.FileHelper;
import glguerin.io.RandomRW;
import glguerin.io.RandomRWFile;
import glguerin.io.RandomRWInputStream;
import glguerin.macbinary.MacBinaryHeader;
import glguerin.macbinary.MacBinaryPiecer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

/**
 * A utility class for Macintosh clients
 * 
 * @see com.seldevia.fc.impl.util.appledouble package
 */
public class DfMacUtils {

    /**
     * Creates a simple Apple Double header
     * 
     * @param macFileType
     *            file type of the Macintosh file
     * @param macCreatorType
     *            creator of the Macintosh file
     * @param os9Format
     *            indicating which flavor of Mac OS we are eyeing at. If the
     *            value is true, the header will be formatted for MacOS 9.
     *            Otherwise for MacOS X.
     * @return the simple Apple Double header
     */
    private static DfAppleDoubleHeader createSimpleAppleDoubleHeader(
            String macFileType, String macCreatorType, boolean os9Format) {
        // os9Format selects the MacOS 9 or MacOS X layout of the header; the extended Finder info
        // is a fresh default instance.
        DfAppleDoubleHeader header = new DfAppleDoubleHeader(os9Format);
        DfFinderInfo finderInfo = new DfFinderInfo();
        finderInfo.setCreator(macCreatorType);
        finderInfo.setFileType(macFileType);
        header.setFinderInfo(finderInfo);
        DfExtendedFinderInfo extInfo = new DfExtendedFinderInfo();
        header.setExtendedFinderInfo(extInfo);
        return header;
    }

    public static File createSimpleAppleDoubleHeaderFile(String macFileType,
            String macCreatorType, File dataFile, File headerFile,
            boolean os9Format) throws DfException {
        DfAppleDoubleHeader simpleHeader = createSimpleAppleDoubleHeader(
                macFileType, macCreatorType, os9Format);

        // Creation and modification dates are both set from dataFile's last-modified time; for a
        // missing file File.lastModified returns 0, so the header gets the epoch.
        long modify = dataFile.lastModified();
        Calendar modificationDate = Calendar.getInstance();
        Date theDate = new Date();
        theDate.setTime(modify);
        modificationDate.setTime(theDate);

        simpleHeader.setModificationDate(modificationDate);
        simpleHeader.setCreationDate(modificationDate);
        simpleHeader.setFilename(dataFile.getName());

        try {
            // Mode rw creates headerFile if it does not exist. An IOException is rethrown as a
            // DfException that holds only its message, not the exception as a cause.
            RandomAccessFile raf = new RandomAccessFile(headerFile, "rw");
            simpleHeader.write(raf);
            raf.close();
            return headerFile;
        } catch (IOException ioe) {
            DfException exception = new DfException();
            exception.setMessage(ioe.getMessage());
            throw exception;
        }
    }

    /**
     * Writes a minimal header to dos without closing it, so the caller keeps ownership of the
     * stream. Unlike the file variant, both dates are the current time, and a null dataFile is
     * recorded under the name unknown.
     */
    public static void createSimpleAppleDoubleHeaderStream(
            DataOutputStream dos, String macFileType, String macCreatorType,
            File dataFile, boolean os9Format) throws DfException {
        try {
            DfAppleDoubleHeader simpleHeader = createSimpleAppleDoubleHeader(
                    macFileType, macCreatorType, os9Format);

            Date theDate = new Date();

            Calendar modificationDate = Calendar.getInstance();
            modificationDate.setTime(theDate);
            simpleHeader.setModificationDate(modificationDate);
            simpleHeader.setCreationDate(modificationDate);

            String dataFileName = null;
            if (dataFile == null)
                dataFileName = "unknown";
            else
                dataFileName = dataFile.getName();
            simpleHeader.setFilename(dataFileName);

            simpleHeader.write(dos);

        } catch (IOException e) {
            DfException excp = new DfException();
            excp.setMessage(e.getMessage());
            throw excp;
        }
    }

    /**
     * Returns the Finder file type from the AppleDouble header at resourceForkPath, or null when
     * the path is null or names no existing file. A value with characters outside 0x20..0xfb
     * raises a DfException saying the header is damaged. A parse IOException becomes a DfException
     * whose message names the path and appends the cause's message when there is one.
     */
    public static String getMacFileType(String resourceForkPath)
            throws DfException {
        String macFileType;
        try {
            DfFinderInfo finderInfo = getFinderInfo(resourceForkPath);
            if (finderInfo == null)
                return null;
            macFileType = finderInfo.getOSFileTypeString();
            validateFinderInfoData(macFileType, resourceForkPath);
            return macFileType;
        } catch (IOException e) {
            DfException dfException = new DfException();
            String message = "Header format of resource file "
                    + resourceForkPath + " is invalid. ";
            if (e.getMessage() != null)
                message = message + e.getMessage();
            dfException.setMessage(message);
            throw dfException;
        }
    }

    /**
     * Follows the same flow and error handling as getMacFileType, but returns the Finder creator
     * code.
     */
    public static String getMacCreatorType(String resourceForkPath)
            throws DfException {
        try {
            DfFinderInfo finderInfo = getFinderInfo(resourceForkPath);
            if (finderInfo == null)
                return null;
            String crttype = finderInfo.getOSCreatorString();
            validateFinderInfoData(crttype, resourceForkPath);
            return crttype;

        } catch (IOException e) {
            DfException dfException = new DfException();
            String message = "Header format of resource file "
                    + resourceForkPath + " is invalid. ";
            if (e.getMessage() != null)
                message = message + e.getMessage();
            dfException.setMessage(message);
            throw dfException;
        }
    }

    /**
     * Throws when data fails the readable-character check; null or empty data passes, because the
     * helper treats it as readable.
     */
    private static void validateFinderInfoData(String data,
            String resourceForkPath) throws DfException {
        boolean resNotDamaged = DfMacUtilHelper.readableStringValue(data);
        if (!resNotDamaged) {
            DfException dfException = new DfException();
            dfException.setMessage("Header of resource file "
                    + resourceForkPath + " is damaged");
            throw dfException;
        }
    }

    /**
     * Returns null for a null path or a nonexistent file; otherwise it parses the whole
     * AppleDouble header at that path and hands back its Finder info.
     */
    private static DfFinderInfo getFinderInfo(String macResFilePath)
            throws IOException {
        if (macResFilePath != null) {
            File resFile = new File(macResFilePath);
            if (!resFile.exists())
                return null;
            DfAppleDoubleHeaderParser parser = new DfAppleDoubleHeaderParser();
            DfAppleDoubleHeader header = parser.parse(macResFilePath);
            return header.getFinderInfo();
        }
        return null;
    }

    /**
     * Converts macBinaryFile into an AppleDouble file at macResFilePath, storing dataFileName as
     * the file name inside the header, and returns that file. It fails unless the input exists,
     * its header checks as MacBinary format 3, and its resource fork length is above zero.
     */
    public static File extractAppleDoubleHeaderFromMacBinary(
            File macBinaryFile, String macResFilePath, String dataFileName)
            throws DfException {
        if (macBinaryFile == null || !macBinaryFile.exists()) {
            DfException exception = new DfException();
            exception
                    .setMessage("MacBinary file is not specfied or it does not exist. To extract apple doubleheader, mac binary file needs to be specified");
            throw exception;
        }
        /*
         * First check if the macbinary is with Macbinary header(listed as
         * format 3)
         */
        MacBinaryHeader macBinHeader = null;
        try {
            FileInputStream ins = new FileInputStream(macBinaryFile);
            try {
                ins.mark(130);
                // The first 128 bytes are parsed as the MacBinary header, and its name and
                // encoding are loaded before the stream closes. Any exception from this step is
                // reported as an unrecognized format.
                byte[] bytes = new byte[128];
                ins.read(bytes);
                MacBinaryHeader header = new MacBinaryHeader(bytes);
                macBinHeader = header;
                macBinHeader.loadNameAndEncoding();
            } finally {
                ins.close();
            }
        } catch (Exception e) {
            DfException excp = new DfException();
            excp.setMessage("Macbinary format not recognized. "
                    + e.getMessage());
            throw excp;
        }
        // checkFormat(false) must report 3; any other result is rejected with a DfException.
        int macBinaryFormat = macBinHeader.checkFormat(false);
        if (macBinaryFormat != 3) {
            DfException excp = new DfException();
            excp.setMessage("Macbinary format not recognized.");
            throw excp;
        }
        // A length of zero means there is no resource fork to carry over, and the else branch at
        // the end throws.
        long resourceLength = macBinHeader.getForkLength(true);
        if (resourceLength > 0) {
            /*
             * There is resource fork
             */
            DfAppleDoubleHeader header = new DfAppleDoubleHeader(true);
            // The header is built in the MacOS 9 layout (constructor flag true), and the stored
            // name is the caller's dataFileName rather than the name held in the MacBinary header.
            header.setFilename(dataFileName);

            /*
             * So far, there are three information that we need to put into the
             * resulting apple double header: modification date, filename and
             * finder information
             */
            Calendar modificationDate = Calendar.getInstance();
            Date theDate = new Date();
            // MacBinary modification and creation times are taken as epoch milliseconds and
            // wrapped in Calendars for the header.
            theDate.setTime(macBinHeader.getTimeModified());
            modificationDate.setTime(theDate);
            header.setModificationDate(modificationDate);

            Calendar createDate = Calendar.getInstance();
            theDate = new Date();
            theDate.setTime(macBinHeader.getTimeCreated());
            createDate.setTime(theDate);
            header.setCreationDate(createDate);

            DfFinderInfo finderInfo = new DfFinderInfo();
            finderInfo.setCreator(macBinHeader.getFileCreator());
            finderInfo.setFileType(macBinHeader.getFileType());
            // The Finder flags are narrowed to short, so only their low 16 bits are kept.
            short flags = (short) macBinHeader.getFinderFlags();
            finderInfo.setFlags(flags);
            header.setFinderInfo(finderInfo);

            DfExtendedFinderInfo extInfo = new DfExtendedFinderInfo();
            header.setExtendedFinderInfo(extInfo);

            /*
             * In order to glguerin package's programming model, we are splitting
             * resouce fork into a temporary file
             */
            byte[] resourceForkBytes = null;
            File tempResourceForkFile = null;
            try {
                // The temporary file sits beside the input and is named from the current epoch
                // milliseconds followed by the input's name; the outer finally deletes it.
                tempResourceForkFile = new File(macBinaryFile.getParentFile(),
                        new Long(new Date().getTime()).toString()
                                + macBinaryFile.getName());
                RandomRW in = null;
                try {
                    in = new RandomRWFile(macBinaryFile, false);
                    // MacBinaryPiecer exposes the forks of the random-access input;
                    // getForkPiece(true) returns the resource fork, which is copied to the
                    // temporary file through a 16 KiB buffer.
                    MacBinaryPiecer pieces = new MacBinaryPiecer(in, true);
                    OutputStream rscout = null;
                    InputStream rscin = null;
                    try {
                        rscout = new FileOutputStream(tempResourceForkFile);
                        rscin = new RandomRWInputStream(
                                pieces.getForkPiece(true));
                        FileHelper.writeAllThenClose(rscin, rscout,
                                new byte[16384]);
                    }

                    finally {
                        rscout.close();
                    }
                } catch (Throwable th) {
                    // Because Throwable is caught, any failure while splitting, including errors,
                    // becomes a DfException; the finally block below still closes the
                    // random-access input.
                    DfException excp = new DfException();
                    excp.setMessage("Can not split the MacBinary. "
                            + th.getMessage());
                    throw excp;
                }

                finally {
                    if (in != null)
                        in.close();
                }
                RandomAccessFile resrc = new RandomAccessFile(
                        tempResourceForkFile, "r");
                try {
                    resrc.seek(0l);
                    // The whole fork is read into memory, and the int cast requires the temporary
                    // file to be smaller than 2 GiB.
                    resourceForkBytes = new byte[(int) resrc.length()];
                    resrc.readFully(resourceForkBytes);
                } finally {
                    resrc.close();
                }
            } catch (Exception e) {
                DfException excp = new DfException();
                excp.setMessage("Resource Fork can not be read. "
                        + e.getMessage());
                throw excp;
            } finally {
                // The temporary copy is deleted on every path, whether the bytes were read into
                // memory or reading failed.
                if (tempResourceForkFile != null)
                    tempResourceForkFile.delete();
            }

            if (resourceForkBytes != null)
                header.setResourceFork(resourceForkBytes);

            /*
             * then, we need to write the apple double header out to a
             * disposition specified. Note: the original resource fork file's
             * name is overloaded ignoring its original semantic of resource
             * input
             */
            File adpFile = null;
            try {
                // macResFilePath is used as the output location for the finished AppleDouble file;
                // mode rw creates the file if it does not exist.
                adpFile = new File(macResFilePath);
                RandomAccessFile raf = new RandomAccessFile(adpFile, "rw");
                header.write(raf);
                raf.close();
                return adpFile;
            } catch (IOException ioe) {
                DfException excp = new DfException();
                excp.setMessage("IO exception encountered during creation of apple double resource fork. "
                        + ioe.getMessage());
                throw excp;
            }
        } else {
            DfException excp = new DfException();
            excp.setMessage("MacBinary file does not include Resource Information.");
            throw excp;
        }

    }
}

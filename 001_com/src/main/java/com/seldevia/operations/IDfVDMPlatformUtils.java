/*
 * Declares platform file services: integer attribute masks to read and set, a file-type code, a
 * class-ID lookup, file copying, OLE-link detection and event sending. Only copyFile and
 * getCLSIDForFile declare DfException. The others report through return values or declare no
 * checked exception.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfVDMPlatformUtils
{

    /**
     * Attribute bits for the masks used by setFileAttributes and getFileAttributes. Each value is
     * a distinct power of two, so flags combine with bitwise OR and are tested with AND; for
     * example, READONLY | HIDDEN gives 0x3.
     */
    public static final int FILE_ATTRIBUTE_READONLY = 0x1;
    public static final int FILE_ATTRIBUTE_HIDDEN = 0x2;
    public static final int FILE_ATTRIBUTE_SYSTEM = 0x4;
    public static final int FILE_ATTRIBUTE_DIRECTORY = 0x10;
    public static final int FILE_ATTRIBUTE_ARCHIVE = 0x20;
    public static final int FILE_ATTRIBUTE_NORMAL = 0x80;
    public static final int FILE_ATTRIBUTE_TEMPORARY = 0x100;
    public static final int FILE_ATTRIBUTE_COMPRESSED = 0x800;
    /**
     * Written in decimal. 4096 equals 0x1000, one bit above COMPRESSED's 0x800.
     */
    public static final int FILE_ATTRIBUTE_OFFLINE = 4096;
	public abstract int getAutorecFileTypeCode(String fileName);
	public abstract String getCLSIDForFile(String filename)
			throws DfException;
	public abstract void setFileAttributes(String file_path, int attributes);
	public abstract int getFileAttributes(String fileName);
	public abstract boolean sendEvent(int type, int id, String cookie, String vdm_service, String cmd, String err_msg, String data, String args[]);
	public abstract void copyFile(String src, String dest)
			throws DfException;
	public abstract boolean fileHasOLELinks(String file_path);

}

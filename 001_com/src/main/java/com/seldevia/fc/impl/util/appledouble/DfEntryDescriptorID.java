/*
 * Entry IDs stored in each descriptor; the parser switches on them to choose how to read an entry
 * and skips any other ID.
 */
package com.seldevia.fc.impl.util.appledouble;

public class DfEntryDescriptorID
{
	/*
	 * Constants for AppleDouble Descriptor entries ID's
	 */
	public static final int s_resourceForkID = 2;
	public static final int s_filenameID =  3;
	public static final int s_commentID	= 4;
	public static final int s_datesID =	8;
	public static final int s_finderID = 9;
	public static final int s_fileAttribsID = 10;
}

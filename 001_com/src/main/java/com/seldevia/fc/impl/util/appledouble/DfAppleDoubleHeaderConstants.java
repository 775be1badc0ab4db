/*
 * Fixed sizes and header values shared by the AppleDouble reader and writers; s_headerSize matches
 * the 4+4+16+2 bytes written before the descriptor table.
 */
package com.seldevia.fc.impl.util.appledouble;

public class DfAppleDoubleHeaderConstants 

	{
	//constants
	static final public int s_filenameLength = 32;
	static final public int s_commentLength = 201;
	static final public int s_datesLength = 16;
	static final public int s_finderLength = 32;
	static final public int s_fileAttribsLength = 4;
		
	static final public int s_magicNumber = 0x51607;	
	static final public int s_versionNumber = 0x20000;	
	public static final int s_descriptorEntryLength = 12;
	public static final int s_headerSize = 26;
	}

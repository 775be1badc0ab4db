/*
 * Command-string entry point to the DMCL API. get and getBytes return values, set and setBytes
 * store a string or bytes, exec reports success, and desc fills its IntHolders.
 */
package com.seldevia.dmcl.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.impl.util.holders.IntHolder;

/**
 * Basic DMCL API interface.
 */
public interface IDmclApi {
	String get(final String command) throws DfException;

	byte[] getBytes(final String command) throws DfException;

	boolean set(final String objId, final String indexVal) throws DfException;

	boolean setBytes(final String objId, final byte[] bytesVal) throws DfException;

	boolean exec(final String command) throws DfException;

	String desc(final String fileName, final IntHolder defNumPtr, final IntHolder defSizePtr, final IntHolder ifDepTypePtr)
		throws DfException;
}

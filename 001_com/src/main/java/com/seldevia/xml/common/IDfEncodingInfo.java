/*
 * Reports a MIME encoding name, whether a byte order mark was found, and that mark's encoding
 * name.
 */
package com.seldevia.xml.common;

public interface IDfEncodingInfo {

	public String getMIMEEncoding();
	public boolean getHasByteOrderMark();
	public String getByteOrderMarkEncodingName();
}

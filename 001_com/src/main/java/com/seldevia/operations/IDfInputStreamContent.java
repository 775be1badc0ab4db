/*
 * Pairs an InputStream with a size held as a long, so sizes beyond the int range fit.
 */
package com.seldevia.operations;

import java.io.InputStream;

public interface IDfInputStreamContent
{

	public long getSize();

	public InputStream getInputStream();
}

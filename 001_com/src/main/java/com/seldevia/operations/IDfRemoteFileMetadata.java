/*
 * Read-only description of a file: a class-ID string, a Unix-format flag, its length as a long,
 * whether it has a resource fork, and whether it is a directory.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRemoteFileMetadata
{
	public abstract String getClsid();

	public abstract boolean isUnixFormat();

	public abstract long getLength();

	public abstract boolean hasResourceFork();

	/**
	 * @return true if this object represents a directory
	 */
	public abstract boolean isDirectory();
}

package com.emc.d2fs.dctm.utils;

/**
 * The kinds of repository that the service lists.
 */
public enum RepositoryType
{
	/**
	 * The only kind; its name() is "DOCUMENTUM".
	 */
	DOCUMENTUM
}

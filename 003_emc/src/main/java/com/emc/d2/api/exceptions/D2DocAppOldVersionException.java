/*
 * Exception for a repository whose installed application is too old; its message ends with that
 * repository's name.
 */
package com.emc.d2.api.exceptions;

import com.emc.d2fs.exceptions.D2fsException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The application installed in the repository is too old.
 */
public class D2DocAppOldVersionException extends D2fsException {

	private static final long serialVersionUID = 1L;

	/**
	 * Declares DfException, which reading the repository name may raise; the session must not be
	 * null.
	 */
	public D2DocAppOldVersionException(IDfSession session) throws DfException {
		super("The application installed in the repository is too old: " + session.getDocbaseName());
	}
}

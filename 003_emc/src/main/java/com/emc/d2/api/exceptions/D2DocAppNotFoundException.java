/*
 * Exception for a repository that has no D2.docapp_version alias; its message ends with that
 * repository's name.
 */
package com.emc.d2.api.exceptions;

import com.emc.d2fs.exceptions.D2fsException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The repository has no application (no D2.docapp_version alias).
 */
public class D2DocAppNotFoundException extends D2fsException {

	private static final long serialVersionUID = 1L;

	/**
	 * Declares DfException, which reading the repository name may raise; the session must not be
	 * null.
	 */
	public D2DocAppNotFoundException(IDfSession session) throws DfException {
		super("The repository has no application (no D2.docapp_version alias): " + session.getDocbaseName());
	}
}

package com.emc.d2fs.dctm.exceptions;

import com.emc.d2fs.exceptions.D2fsException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The connection is refused: the pool of sessions of the repository is not active.
 */
public class D2ConnectNoPoolSessionException extends D2fsException {

	private static final long serialVersionUID = 1L;

	public D2ConnectNoPoolSessionException(IDfSession session) throws DfException {
		// The names are read from the session, so building this exception may itself fail with
		// DfException.
		super("The pool of sessions of the repository is not active: " + session.getDocbaseName() + " (" + session.getLoginUserName() + ")");
	}
}

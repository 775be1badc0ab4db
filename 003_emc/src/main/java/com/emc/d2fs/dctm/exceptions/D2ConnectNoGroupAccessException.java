package com.emc.d2fs.dctm.exceptions;

import com.emc.d2fs.exceptions.D2fsException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The connection is refused: the user is not a member of the client security group of the repository.
 */
public class D2ConnectNoGroupAccessException extends D2fsException {

	private static final long serialVersionUID = 1L;

	public D2ConnectNoGroupAccessException(IDfSession session) throws DfException {
		// Reading the repository and login names may throw DfException, so the constructor
		// declares it. The session must not be null.
		super("The user is not a member of the client security group of the repository: " + session.getDocbaseName() + " (" + session.getLoginUserName() + ")");
	}
}

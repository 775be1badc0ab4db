package com.emc.d2fs.dctm.ui.exceptions;

import com.seldevia.fc.common.DfException;

/**
 * No session could be had on the repository: the user must log in.
 */
public class D2MissingSessionException extends DfException {

	private static final long serialVersionUID = 1L;

	private final String docbase;

	public D2MissingSessionException(String docbase) {
		// A null docbase gives the message "No session on the repository null".
		super("No session on the repository " + docbase);
		this.docbase = docbase;
	}

	public String getDocbase() {
		return docbase;
	}
}

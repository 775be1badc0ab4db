package com.emc.common.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * An object that the repository does not hold (or that the user may not see).
 */
public class C6ObjectNotFoundException extends DfException implements IC6Exception {

	private static final long serialVersionUID = 1L;

	public C6ObjectNotFoundException(IDfSession session, IDfId id) {
		// A null id or session puts "null" into the message rather than failing.
		super("Object not found: " + (id == null ? null : id.getId()) + " in repository " + getDocbaseName(session));
	}

	private static String getDocbaseName(IDfSession session) {
		try {
			return session == null ? null : session.getDocbaseName();
		} catch (DfException e) {
			return null;
		}
	}

	@Override
	public String getTitle() {
		return "Object not found";
	}
}

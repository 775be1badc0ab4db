package com.emc.documentum.kerberos.utility;

import org.ietf.jgss.GSSCredential;

/**
 * What the acceptance of a Kerberos service token gives: the credential that the client
 * delegated.
 */
public class AcceptResult {

	/**
	 * Null when the client delegated no credential.
	 */
	private final GSSCredential delegatedCred;

	public AcceptResult(GSSCredential delegatedCred) {
		this.delegatedCred = delegatedCred;
	}

	public GSSCredential getDelegatedCred() {
		return delegatedCred;
	}
}

/*
 * Extends the BOCS config with its public key certificate: read as an X509Certificate or raw
 * value, saved as a new value, checked for presence, and dated.
 */
package com.seldevia.fc.client.acs.internal;

import com.seldevia.fc.client.acs.IDfBocsConfig;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfTime;

import java.security.cert.X509Certificate;

public interface IDfBocsConfigInternal extends IDfBocsConfig
{
	X509Certificate getPublicKeyCertificate() throws DfException;
	String getPublicKeyCertificateValue() throws DfException;
	
	void savePublicKeyCertificateValue(String certificateValue) throws DfException;
	
	boolean hasPublicKeyCertificate() throws DfException;
	IDfTime getPublicKeyCertificateModifyDate() throws DfException;
}

/*
 * Declares access to an identity string, its X.509 certificate and an alias, each of which may
 * throw DfException.
 */
package com.seldevia.fc.client.security.internal;

import com.seldevia.fc.common.DfException;

import java.security.cert.X509Certificate;

public interface IPublicIdentity {
    public String getIdentity()
            throws DfException;

    public X509Certificate getCertificate() 
            throws DfException;

    public String getAlias() 
            throws DfException;
}

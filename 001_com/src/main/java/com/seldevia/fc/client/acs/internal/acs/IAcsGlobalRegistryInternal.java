package com.seldevia.fc.client.acs.internal.acs;

import com.seldevia.fc.common.DfException;

import java.security.cert.X509Certificate;

/**
 * Looks up the X509 certificate registered under a raw public key or under a key id. Both forms
 * share the same single string parameter.
 */
public interface IAcsGlobalRegistryInternal
{


    /**
     * Get the certificate corresponding to a registered raw public key or key id
     *
     * @param rawPublicKeyOrKeyId  raw public key or key id
     * @return  the certificate
     * @throws DfException 
     */
    X509Certificate getPublicKeyCertificate(String rawPublicKeyOrKeyId) throws DfException;

}

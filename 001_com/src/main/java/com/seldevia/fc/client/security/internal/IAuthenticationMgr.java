/*
 * Declares how identity bundles and authentication info are built from strings, how the digital
 * signature on authentication info is verified, and how the public certificate is obtained. Each
 * operation reports failure as a DfException.
 */
package com.seldevia.fc.client.security.internal;

import com.seldevia.fc.client.security.IDfAuthenticationInfo;
import com.seldevia.fc.common.DfException;

import java.security.cert.Certificate;

public interface IAuthenticationMgr {
    /**
     * SHA1withRSA is the standard JCA name for an RSA signature over a SHA-1 digest.
     */
    public static final String MESSAGE_DIGEST_ALGORITHM_RSALEX = "SHA1/RSA/PKCS1Block01Pad";
    public static final String MESSAGE_DIGEST_ALGORITHM_JDKLEX = "SHA1withRSA";

    /**
     * Five consecutive indexes, 0 through 4, one for each named component.
     */
    public static final int IDENTITY_IX = 0;
    public static final int TIMESTAMP_IX = 1;
    public static final int HOSTNAME_IX = 2;
    public static final int CUSTOMDATA_IX = 3;
    public static final int SIGNATURE_IX = 4;

    public IDfAuthenticationInfo createAuthenticationInfo(String identityBundle,
                                                          String hostname) throws DfException;

    public String createIdentityBundle(String identity,
                                       String certificateAlias) throws DfException;

    /**
     * This overload takes a single bundle string, unlike the form above that takes an identity
     * bundle and a hostname.
     */
    public IDfAuthenticationInfo createAuthenticationInfo(
            String authenticationBundle) throws DfException;

    public boolean verifyDigitalSignature(IDfAuthenticationInfo authenticationBundle) 
            throws DfException;

    public Certificate getPublicCertificate() 
            throws DfException;

}

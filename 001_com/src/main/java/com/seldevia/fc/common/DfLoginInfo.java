/*
 * Holds one user's login settings as plain fields with getters and setters. A copy constructor
 * takes every field from another IDfLoginInfo, and matches compares only the identity fields.
 * Nothing is validated or defaulted: each string field starts null and each flag false until set.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Credentials and login options of one user for a repository.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfLoginInfo implements IDfLoginInfo
{
    private String m_user;
    private String m_password;
    private String m_domain;
    private String m_userArg1;
    private String m_userArg2;
    private String m_applicationId;
    private String m_applicationToken;
    private String m_securityMode;
    private boolean m_principalMode;
    private boolean m_forceAuthentication;
    private boolean m_periodicAuthentication;
    /**
     * An opaque credential of any type; this class only stores and returns it.
     */
    private Object m_binaryCredential;

    public DfLoginInfo()
    {
    }

    public DfLoginInfo(String user, String password)
    {
        m_user = user;
        m_password = password;
    }

    /**
     * A copy of the given login info.
     */
    public DfLoginInfo(IDfLoginInfo other)
    {
        // Copies each of the twelve fields through other's getters; object values, the binary
        // credential included, are stored as the getter returns them and are not duplicated here.
        // A null other raises NullPointerException.
        m_user = other.getUser();
        m_password = other.getPassword();
        m_domain = other.getDomain();
        m_userArg1 = other.getUserArg1();
        m_userArg2 = other.getUserArg2();
        m_applicationId = other.getApplicationId();
        m_applicationToken = other.getApplicationToken();
        m_securityMode = other.getSecurityMode();
        m_principalMode = other.getPrincipalMode();
        m_forceAuthentication = other.getForceAuthentication();
        m_periodicAuthentication = other.getPeriodicAuthentication();
        m_binaryCredential = other.getBinaryCredential();
    }

    public String getUser() { return m_user; }

    public void setUser(String name) { m_user = name; }

    public String getPassword() { return m_password; }

    public void setPassword(String password) { m_password = password; }

    public String getDomain() { return m_domain; }

    public void setDomain(String domain) { m_domain = domain; }

    public String getUserArg1() { return m_userArg1; }

    public void setUserArg1(String userArg1) { m_userArg1 = userArg1; }

    public String getUserArg2() { return m_userArg2; }

    public void setUserArg2(String userArg2) { m_userArg2 = userArg2; }

    public String getApplicationId() { return m_applicationId; }

    public void setApplicationId(String appId) { m_applicationId = appId; }

    public String getApplicationToken() { return m_applicationToken; }

    public void setApplicationToken(String appToken) { m_applicationToken = appToken; }

    public String getSecurityMode() { return m_securityMode; }

    public void setSecurityMode(String securityMode) { m_securityMode = securityMode; }

    public boolean getPrincipalMode() { return m_principalMode; }

    public void setPrincipalMode(boolean principalMode) { m_principalMode = principalMode; }

    public boolean getForceAuthentication() { return m_forceAuthentication; }

    public void setForceAuthentication(boolean forceAuthentication) { m_forceAuthentication = forceAuthentication; }

    public boolean getPeriodicAuthentication() { return m_periodicAuthentication; }

    public void setPeriodicAuthentication(boolean periodicAuthentication) { m_periodicAuthentication = periodicAuthentication; }

    public void setBinaryCredential(Object binaryCredential) { m_binaryCredential = binaryCredential; }

    public Object getBinaryCredential() { return m_binaryCredential; }

    /**
     * Same user, password and domain (the user and domain compared without case).
     */
    public boolean matches(IDfLoginInfo other)
    {
        // A null other never matches, even when this info has no fields set.
        if (other == null)
            return false;
        // User and domain ignore case, so ADMIN and admin match, but the password must match
        // exactly; on each field null matches only null. The user args, application fields, modes
        // and credential take no part.
        return equalsIgnoreCase(m_user, other.getUser()) && equalsIgnoreCase(m_domain, other.getDomain())
            && (m_password == null ? other.getPassword() == null : m_password.equals(other.getPassword()));
    }

    private static boolean equalsIgnoreCase(String a, String b)
    {
        // A null a equals only a null b, and a non-null a against a null b gives false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}

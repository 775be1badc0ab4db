/*
 * Holds the credentials of one HTTP-authenticated user as a java.security.Principal: default
 * repository, name, password, trusted flag, an extra user argument, and optionally a domain and a
 * binary credential. Each value is set only in a constructor and read back through getters, since
 * no setters exist. The four constructors fill progressively more fields and leave the rest null
 * or false.
 */
package com.emc.d2fs.authc;

import java.security.Principal;

public class HttpAuthPrincipal implements Principal {

    private final String m_defaultRepository;
    private final String m_principalName;
    private final String m_password;
    private final boolean m_isTrusted;
    private final String m_userArg1;

    /**
     * These two are not final, but only the seven-argument constructor assigns them; after any
     * other constructor they stay null.
     */
    private String m_domain;
    private Object m_binaryCredential;

    /**
     * Shortest form: the principal is untrusted and has no user argument.
     */
    public HttpAuthPrincipal(String defaultRepository, String principalName, String password) {
        this.m_defaultRepository = defaultRepository;
        this.m_principalName = principalName;
        this.m_password = password;
        this.m_isTrusted = false;
        this.m_userArg1 = null;
    }

    public HttpAuthPrincipal(String defaultRepository, String principalName, String password, boolean isTrusted) {
        this.m_defaultRepository = defaultRepository;
        this.m_principalName = principalName;
        this.m_password = password;
        this.m_isTrusted = isTrusted;
        this.m_userArg1 = null;
    }

    public HttpAuthPrincipal(String defaultRepository, String principalName, String password, boolean isTrusted, String userArg1) {
        this.m_defaultRepository = defaultRepository;
        this.m_principalName = principalName;
        this.m_password = password;
        this.m_isTrusted = isTrusted;
        this.m_userArg1 = userArg1;
    }

    public HttpAuthPrincipal(String defaultRepository, String principalName, String password, boolean isTrusted, String userArg1,
                             String domain, Object binaryCredential) {
        this.m_defaultRepository = defaultRepository;
        this.m_principalName = principalName;
        this.m_password = password;
        this.m_isTrusted = isTrusted;
        this.m_userArg1 = userArg1;
        this.m_domain = domain;
        this.m_binaryCredential = binaryCredential;
    }


    public String getDefaultRepository() {
        return m_defaultRepository;
    }

    /**
     * Returns the principal name, so callers that see only the Principal interface still get the
     * user name.
     */
    @Override
    public String getName() {
        return m_principalName;
    }

    public String getPassword() {
        return m_password;
    }

    public boolean isTrusted() {
        return m_isTrusted;
    }

    public String getUserArg1() {
        return m_userArg1;
    }

    public Object getBinaryCredential() {
        return m_binaryCredential;
    }

    public String getDomain() {
        return m_domain;
    }
}

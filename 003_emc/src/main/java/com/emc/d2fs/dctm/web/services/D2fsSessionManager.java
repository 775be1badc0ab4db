/*
 * Keeps one client session manager per context uid in a shared concurrent map. Managers are
 * created from the local client on first request and dropped on release once they have no active
 * sessions. getLoginInfo reads the identity a cached manager holds for the repository named before
 * the first dash of its key. At class load the code reads shiro.ini and, depending on the SSO
 * filter type, installs principal support with the trust manager on the local client.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfDefaultPrincipalSupport;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPrincipalSupport;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.models.context.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2fsSessionManager {
    private static final Logger LOG = LoggerFactory.getLogger(D2fsSessionManager.class);
    /**
     * Keys are context uids, and only non-null, non-empty keys are ever stored, so a manager
     * created without a key is never cached and cannot be released.
     */
    private static final ConcurrentMap<String, IDfSessionManager> s_sessionManagers = new ConcurrentHashMap<>();
    /**
     * Computed once during class initialization, after LOG is set, because initPrincipalSupport
     * logs while the class is still being set up.
     */
    private static IDfPrincipalSupport s_principalSupport = initPrincipalSupport();
    
    private D2fsSessionManager() {
    }

    private static String getKey(Context context) {
        return context.getUid();
    }

    public static IDfSessionManager getSessionManager(Context context)
            throws DfException {
        String key = getKey(context);
        // An empty uid is turned into null, so the overload below hands out a fresh, uncached
        // manager instead of caching one under the empty string.
        if ((key != null) && key.isEmpty()) {
            LOG.warn("Context has empty key");
            key = null;
        }
        return getSessionManager(key);
    }
    
    public static IDfSessionManager getSessionManager(String key)
            throws DfException {
        // The lock-free read serves a cache hit. On a miss the map is checked again under its own
        // lock, so two threads racing on the same key share one created manager.
        IDfSessionManager result = null;
        if (key != null) {
            result = s_sessionManagers.get(key);
            if (result != null) {
                return result;
            }
        }
        synchronized (s_sessionManagers) {
            if (key != null) {
                result = s_sessionManagers.get(key);
                if (result != null) {
                    LOG.debug("Session manager already created for {}", key);
                    return result;
                }
            }
            // A null key reaches here on every call and gets a new manager each time, which is
            // never stored.
            IDfClient dfClient = DfClient.getLocalClient();
            result = dfClient.newSessionManager();
            if (key != null) {
                LOG.debug("Created new session manager for {}", key);
                s_sessionManagers.put(key, result);
            } else {
                LOG.warn("Created new session manager without key, release might not be possible");
            }
            return result;
        }
    }
    
    public static IDfLoginInfo getLoginInfo(String key) {
        IDfSessionManager sessionManager = s_sessionManagers.get(key);
        if (sessionManager == null) {
            return null;
        }
        
        // Only keys of the form repository-suffix yield an identity; for example, key "repo1-abc"
        // asks the cached manager for its identity on "repo1".
        String docbase = getDocbaseFromKey(key);
        if (StringUtil.isNullOrEmpty(docbase)) {
            return null;
        }
        IDfLoginInfo loginInfo = sessionManager.getIdentity(docbase);
        return loginInfo;
    }
    
    

    private static String getDocbaseFromKey(String key) {
        if (StringUtil.isNullOrEmpty(key)) {
            return null;
        }
        // The first dash wins, so "repo1-abc-def" gives "repo1". "repo1" without a dash gives
        // null, and "-abc" gives an empty string, which getLoginInfo then rejects.
        int pos = key.indexOf("-");
        return pos != -1 ? key.substring(0, pos) : null;
    }

    public static boolean release(Context context) {
        List<Context> contexts = new ArrayList<Context>();
        contexts.add(context);
        return release(contexts);
    }
    
    /**
     * Returns true if at least one context's manager was flushed and removed. Contexts with no key
     * or no cached manager are skipped and leave the result unchanged.
     */
    public static boolean release(List<Context> contexts) {
        boolean result = false;

        for (Iterator<Context> iterator = contexts.iterator(); iterator.hasNext();) {
            Context context = iterator.next();
            String key = getKey(context);
            if ((key == null) || key.isEmpty()) {
                LOG.warn("Release session manager without key will not be possible");
                continue;
            }
            IDfSessionManager sessionManager = s_sessionManagers.remove(key);
            if (sessionManager != null) {
                // A manager that still has active sessions is put back under the same key, so a
                // later release can try again.
                if (sessionManager.getStatistics().hasActiveSessions()) {
                    s_sessionManagers.put(key, sessionManager);
                    LOG.debug("Re-put session manager for {} because some sessions are still active", key);
                } else {
                    sessionManager.flushSessions();
                    LOG.debug("Remove session manager for {}", key);
                    result = true;
                }
            }
        }
        return result;
    }


    private static boolean shouldUsePrincipalSupport() {
        boolean status = false;
        Properties shiroProperties = getShiroProperties();
        if (shiroProperties != null) {
            status = checkUsingPrinicipalSupport(shiroProperties);
        }
        LOG.info((status ? "Using" : "Not using") + " DFC Principal Support");
        return status;
    }
    
    private static boolean checkUsingPrinicipalSupport(Properties shiroProperties) {
        boolean status = false;
        String type = shiroProperties.getProperty("/**");
        if (type == null) {
            LOG.warn("Not using SSO: no filter type found in shiro.ini");
            return status;
        }
        
        String typeUpperCase = type.toUpperCase();
        // Matching ignores case, but the property names built below use the type as written; for
        // example, "x3-kerberos" looks up "x3-kerberos.endToEndSolution".
        if (typeUpperCase.equals("X3-BASIC") ||
                typeUpperCase.equals("X3-NTLM") ||
                typeUpperCase.equals("X3-SAML") ||
                typeUpperCase.equals("X3-OTDS")) {
            status = true;
            LOG.info("Using " + type + " shiro SSO filter");
        } else if (typeUpperCase.equals("X3-KERBEROS") || typeUpperCase.equals("X3-TRUSTEDREVERSEPROXY")) {
            String propName = type + ".endToEndSolution";
            String endToEndSolution = shiroProperties.getProperty(propName);
            // Principal support is on only when endToEndSolution is explicitly "false". A missing
            // property counts as true and turns it off.
            status = endToEndSolution != null && endToEndSolution.equalsIgnoreCase("false");
            LOG.info("Using " + type + " shiro SSO filter with " + propName + "=" + (status ? "false" : "true"));
        } else {
            String propName = type + ".enableDFCPrincipalMode";
            String enableDFCPrincipalMode = shiroProperties.getProperty(propName);
            status = enableDFCPrincipalMode != null && enableDFCPrincipalMode.equalsIgnoreCase("true");
            LOG.info("Using " + type + " shiro SSO filter with " + propName + "=" + (status ? "true" : "false"));
        }
        return status;
    }
    
    /**
     * Returns null only when shiro.ini is not on the classpath. If loading throws, the Properties
     * filled so far are returned and are still checked for a filter type.
     */
    private static Properties getShiroProperties() {
        Properties shiroProperties = new Properties();
        InputStream inputStream = null;
        try {
            ClassLoader parentClassLoader = Thread.currentThread().getContextClassLoader();
            inputStream = parentClassLoader.getResourceAsStream("shiro.ini");
            if (inputStream != null) {
                shiroProperties.load(inputStream);
                LOG.info("shiro.ini properties loaded");
            } else {
                return null;
            }
        } catch (Exception e) {
            LOG.info("Not using SSO: no shiro.ini file was found");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LOG.error("{}", e);
            }
        }
        return shiroProperties;
    }

    /**
     * Runs once from the static field initializer. A DfException leaves the result null, so
     * hasPrincipalSupport reports false while the class still loads.
     */
    static IDfPrincipalSupport initPrincipalSupport() {
        IDfPrincipalSupport principalSupport = null;
        if (shouldUsePrincipalSupport()) {
            try {
                IDfClient dfClient = DfClient.getLocalClient();
                principalSupport = new DfDefaultPrincipalSupport(dfClient, new D2fsTrustManager());
                dfClient.setPrincipalSupport(principalSupport);
                LOG.info("DFC Principal Support initialized with D2fsTrustManager");
            } catch (DfException e) {
                LOG.error("Unable to initialize DFC principal support", e);
            } 
        }
        return principalSupport;
    }

    public static boolean hasPrincipalSupport() {
        return s_principalSupport != null;
    }

}

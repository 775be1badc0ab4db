/*
 * Holds DCC connection settings in an eagerly created singleton. It reads the base URL from
 * D2fsOptions and, only when that URL is non-empty, reads the DCC user and password and the Core
 * client id and secret from the secure properties. All values are read once, in the constructor,
 * and exposed only through getters. isDCCConfigured reports whether the URL, user and password are
 * all non-empty.
 */
package com.emc.d2fs.dctm.externalshare;

import com.emc.common.java.utils.D2CoreBofServicesUtil;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DCCShareConfig {

    private String dccUrl;

    private String dccUser;
    private String dccPassword;

    private String coreClientId;
    private String coreClientSecret;

    /**
     * These are the keys looked up in the secure properties map, and a missing key leaves the
     * matching field null.
     */
    private String DCC_USER_KEY = "dcc.user";
    private String DCC_PASSWORD_KEY = "dcc.password";

    private String CORE_CLIENT_ID = "core.clientId";
    private String CORE_CLIENT_SECRET = "core.clientSecret";

    private static final Logger LOG = LoggerFactory.getLogger(DCCShareConfig.class.getName());

    private static DCCShareConfig s_instance = new DCCShareConfig();

    public String getDCCUrl() {
        return this.dccUrl;
    }

    private DCCShareConfig() {
        this.dccUrl = D2fsOptions.getInstance().getDCCUrl();

        // The credentials stay null when the URL is empty or when reading the secure properties
        // throws; the failure is only logged, so construction goes on and isDCCConfigured later
        // returns false.
        if (!StringUtils.isNullOrEmpty(this.dccUrl)) {
            // Read credentials from the secure properties.
            Map<String,String> properties;
            try {
                properties = D2CoreBofServicesUtil.getSecureProperties();

                this.dccUser = properties.get(DCC_USER_KEY);
                this.dccPassword = properties.get(DCC_PASSWORD_KEY);


                this.coreClientId = properties.get(CORE_CLIENT_ID);
                this.coreClientSecret = properties.get(CORE_CLIENT_SECRET);

            } catch (Exception ex) {
                LOG.error("Unable to retreive DCC/Core config details ", ex);
            }
        }
    }

    public String getDCCPassword() {
        return this.dccPassword;
    }

    public static DCCShareConfig getInstance() {
        return s_instance;
    }

    public String getDCCUserName() {
        return this.dccUser;
    }

    public String getCoreClientId() {
        return this.coreClientId;
    }

    public String getCoreClientSecret() {
        return this.coreClientSecret;
    }

    /**
     * Logs an error on every false result, so each failed configuration check in the manager
     * writes a log line; the Core client id and secret are not checked.
     */
    public boolean isDCCConfigured() {
        boolean isValid = false;
        isValid = !StringUtils.isNullOrEmpty(this.dccUrl) &&
                !StringUtils.isNullOrEmpty(this.dccUser) &&
                !StringUtils.isNullOrEmpty(this.dccPassword);
        if (!isValid) {
            LOG.error(" DCC url or user name or password is empty");
        }
        return isValid;
    }

    /**
     * Checks only the URL, so it can be true while isDCCConfigured is false.
     */
    public boolean isDCCUrlConfigured() {
        return !StringUtils.isNullOrEmpty(this.dccUrl);
    }

}

/*
 * Names the DCC REST endpoints as paths relative to the configured DCC base URL, and joins that
 * URL and the path with a slash each time a link is built.
 */
package com.emc.d2fs.dctm.externalshare;

public enum CoreResourcesLinks {
    SHARE("share"), DELETE_SHARE("share/delete"),
    SHARE_INFO("share/info"), COLLABORATORS("collaborators"),
    CORE_USERS_SEARCH("users");

    private final String link;

    // Constructor for the enum
    private CoreResourcesLinks(final String link) {
        this.link = link;
    }

    public String link() {
        // The base URL is read from the config singleton on every call, so a base of B gives
        // B/share/delete for DELETE_SHARE.
        return DCCShareConfig.getInstance().getDCCUrl() + "/" + link;
    }

    @Override
    public String toString() {
        return DCCShareConfig.getInstance().getDCCUrl() + "/" + link;
    }
}

/*
 * Describes parked content: the ACS server type, the server config name, and the content and
 * resource-fork locations.
 */
package com.seldevia.fc.client.content.internal;

public interface IParkedContentInfo {
    public abstract AcsServerType getServerType();

    public abstract String getServerConfigName();

    public abstract String getContentLocation();

    public abstract String getResourceForkLocation();
}

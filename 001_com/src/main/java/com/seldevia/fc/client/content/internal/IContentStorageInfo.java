/*
 * Read-only record of how content was stored: tickets, sizes, hash, handles, server type, parking
 * config and tokens, and turbo contents. IStorageApi builds it through separate factories for
 * store-accessor, push, CA, turbo, parked and external storage.
 */
package com.seldevia.fc.client.content.internal;

public interface IContentStorageInfo {
    public abstract int getDataTicket();

    public abstract int getOtherTicket();

    public abstract long getContentSize();

    public abstract long getOtherSize();

    public abstract String getEncodedContentAttrs();

    public abstract String getDataHash();

    public abstract String getContentHandle();

    public abstract String getOtherContentHandle();

    public abstract int getServerType();

    public abstract String getParkingServerConfigName();

    public abstract String getParkedContentToken();

    public abstract String getParkedOtherToken();

    public abstract String getTurboContents();
}

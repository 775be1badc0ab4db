/*
 * Returns the getDownloadUrls result as a top-level element listing URLs, one downloadUrls element
 * per string.
 */
package com.emc.d2fs.services.download_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getDownloadUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "downloadUrls" })
@XmlRootElement(name = "getDownloadUrlsResponse")
public class GetDownloadUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> downloadUrls;

    // Creates the list on the first call. There is no setter, so the result is built by adding to
    // the returned list, and an empty list writes no elements.
    public List<String> getDownloadUrls() {
        if (downloadUrls == null) {
            downloadUrls = new ArrayList<>();
        }
        return downloadUrls;
    }

}

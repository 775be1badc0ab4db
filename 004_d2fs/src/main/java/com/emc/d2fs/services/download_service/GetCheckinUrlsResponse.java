/*
 * Returns the getCheckinUrls result as a top-level element with one checkinUrls child element per
 * URL string.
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
 * Result of the download service's getCheckinUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "checkinUrls" })
@XmlRootElement(name = "getCheckinUrlsResponse")
public class GetCheckinUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> checkinUrls;

    // Creates the list when it is null. There is no setter, so callers fill the response by adding
    // to this live list, and an empty list writes no elements.
    public List<String> getCheckinUrls() {
        if (checkinUrls == null) {
            checkinUrls = new ArrayList<>();
        }
        return checkinUrls;
    }

}

/*
 * Returns the URLs produced by getExtractUrls as a JAXB root element, with one extractUrls element
 * per string, in list order.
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
 * Result of the download service's getExtractUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "extractUrls" })
@XmlRootElement(name = "getExtractUrlsResponse")
public class GetExtractUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> extractUrls;

    public List<String> getExtractUrls() {
        // Created on first access, so the server appends URLs to the returned list rather than
        // assigning a new one.
        if (extractUrls == null) {
            extractUrls = new ArrayList<>();
        }
        return extractUrls;
    }

}

/*
 * Returns the upload URLs from getUploadUrls. Every list entry becomes one uploadUrls element
 * beneath the root, in list order.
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
 * Result of the download service's getUploadUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "uploadUrls" })
@XmlRootElement(name = "getUploadUrlsResponse")
public class GetUploadUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> uploadUrls;

    public List<String> getUploadUrls() {
        // Creating the list here lets the server add URLs without first checking or assigning the
        // field.
        if (uploadUrls == null) {
            uploadUrls = new ArrayList<>();
        }
        return uploadUrls;
    }

}

/*
 * Returns one DownloadobjectInfo per entry from getObjectsDownloadUrls, marshalled as repeated
 * downloadobject_info elements in that type's models namespace. The list is the only state, and
 * its getter creates it on demand.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.downloadobjecturls_info.DownloadobjectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getObjectsDownloadUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "downloadobjectInfo" })
@XmlRootElement(name = "getObjectsDownloadUrlsResponse")
public class GetObjectsDownloadUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // The element name differs from the field name, so the annotation fixes the XML spelling.
    // propOrder still refers to the field name.
    @XmlElement(name = "downloadobject_info", namespace = "http://www.emc.com/d2fs/models/downloadobjecturls_info")
    protected List<DownloadobjectInfo> downloadobjectInfo;

    public List<DownloadobjectInfo> getDownloadobjectInfo() {
        // An empty or never-touched list marshals as an empty root element.
        if (downloadobjectInfo == null) {
            downloadobjectInfo = new ArrayList<>();
        }
        return downloadobjectInfo;
    }

}

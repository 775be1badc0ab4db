/*
 * Returns the getDownloadFileDetails result as a top-level element containing zero or more
 * FileDetails entries.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.file_details.FileDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getDownloadFileDetails operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileDetails" })
@XmlRootElement(name = "getDownloadFileDetailsResponse")
public class GetDownloadFileDetailsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Each entry becomes a file_details element in the file_details models namespace, repeated
    // with no wrapper element.
    @XmlElement(name = "file_details", namespace = "http://www.emc.com/d2fs/models/file_details")
    protected List<FileDetails> fileDetails;

    // Never returns null. With no setter available, callers build the response by adding to this
    // live list.
    public List<FileDetails> getFileDetails() {
        if (fileDetails == null) {
            fileDetails = new ArrayList<>();
        }
        return fileDetails;
    }

}

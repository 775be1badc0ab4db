/*
 * Returns the URLs from getImportStructureUrls. Each string in the list is written as its own
 * importStructureUrls element under the root, with no wrapper.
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
 * Result of the download service's getImportStructureUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "importStructureUrls" })
@XmlRootElement(name = "getImportStructureUrlsResponse")
public class GetImportStructureUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> importStructureUrls;

    public List<String> getImportStructureUrls() {
        // Because the list is created lazily, a response with no URLs marshals as an empty root
        // element, and the getter still returns an empty list.
        if (importStructureUrls == null) {
            importStructureUrls = new ArrayList<>();
        }
        return importStructureUrls;
    }

}

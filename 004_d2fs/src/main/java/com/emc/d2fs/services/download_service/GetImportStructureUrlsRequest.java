/*
 * Holds the inputs of getImportStructureUrls: context, baseUrl, masterId, folderPath,
 * structureConfigName and contentId, marshalled as child elements in exactly that order. JAXB
 * fills the fields by field access and the getters expose them read-only. Any element absent from
 * the message leaves its field null.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the download service's getImportStructureUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "baseUrl", "masterId", "folderPath", "structureConfigName", "contentId" })
@XmlRootElement(name = "getImportStructureUrlsRequest")
public class GetImportStructureUrlsRequest implements Serializable {

    // Fixed so that Java serialization of instances does not depend on a computed class
    // fingerprint.
    private static final long serialVersionUID = 1L;

    // Unlike the string fields, context belongs to the context models namespace and is declared
    // required.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected String baseUrl;

    protected String masterId;

    protected String folderPath;

    protected String structureConfigName;

    protected String contentId;

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getStructureConfigName() {
        return structureConfigName;
    }

    public String getContentId() {
        return contentId;
    }

}

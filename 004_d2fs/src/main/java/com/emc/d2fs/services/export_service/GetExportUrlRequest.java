/*
 * Holds the inputs of getExportUrl: an id attribute on the root element, then context, baseUrl,
 * contentType, columnType and exportType elements in that order. Every field except context is a
 * plain string; all are filled by JAXB field access and exposed through getters.
 */
package com.emc.d2fs.services.export_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the export service's getExportUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "baseUrl", "contentType", "columnType", "exportType" })
@XmlRootElement(name = "getExportUrlRequest")
public class GetExportUrlRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected String baseUrl;

    // An XML attribute in the common models namespace rather than a child element, which is why
    // propOrder does not list it. When absent, it stays null.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;

    protected String contentType;

    protected String columnType;

    protected String exportType;

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getExportType() {
        return exportType;
    }

}

/*
 * Holds the getImportValuesUrl arguments: baseUrl and separator as unqualified XML attributes,
 * plus a required context child element. It has the same shape as the export request without
 * format, and JAXB likewise fills it directly while callers read it through getters.
 */
package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getImportValuesUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
public class GetImportValuesUrlRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "baseUrl")
    protected String baseUrl;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // Null when the request omits the separator attribute.
    @XmlAttribute(name = "separator")
    protected String separator;

    public String getBaseUrl() {
        return baseUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getSeparator() {
        return separator;
    }

}

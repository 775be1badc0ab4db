/*
 * Holds the getCheckinUrls arguments as a top-level element whose children appear in the fixed
 * propOrder sequence. That sequence is context, then seven plain string elements, then the
 * attribute list, with pageNumber last. Unannotated fields use their field names as element names
 * and are read only through getters.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the download service's getCheckinUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "baseUrl", "objectId", "formatName", "eventName", "pageModifier", "configName", "linkId", "attributes", "pageNumber" })
@XmlRootElement(name = "getCheckinUrlsRequest")
public class GetCheckinUrlsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // This and each unannotated string field below map to an optional element of the same name; a
    // missing element leaves the field null.
    protected String baseUrl;

    protected String objectId;

    protected String formatName;

    protected String eventName;

    protected String pageModifier;

    protected String configName;

    protected String linkId;

    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    // Held as a String, not a number, and placed after the attribute elements by propOrder, so
    // reordering propOrder changes the element order in the XML.
    protected String pageNumber;

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getFormatName() {
        return formatName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPageModifier() {
        return pageModifier;
    }

    public String getConfigName() {
        return configName;
    }

    public String getLinkId() {
        return linkId;
    }

    // Creates the list on first access, so callers never see null and can append attributes to
    // this request directly.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        return attributes;
    }

    public String getPageNumber() {
        return pageNumber;
    }

}

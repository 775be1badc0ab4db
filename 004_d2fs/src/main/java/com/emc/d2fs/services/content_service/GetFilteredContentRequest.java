/*
 * Collects the arguments of getFilteredContent: one required context element plus seven string
 * attributes. Every attribute is a String, including checkChildren, so any parsing or defaulting
 * belongs to the code that reads the getters. An attribute absent from the XML leaves its field
 * null.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getFilteredContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getFilteredContentRequest")
public class GetFilteredContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // Only id is namespace-qualified. The other attributes are unqualified, because the package
    // setting qualifies elements but not attributes.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "contentTypeName")
    protected String contentTypeName;
    @XmlAttribute(name = "viewMode")
    protected String viewMode;
    // Kept as raw text, with no boolean conversion in this class.
    @XmlAttribute(name = "checkChildren")
    protected String checkChildren;
    @XmlAttribute(name = "filter")
    protected String filter;
    @XmlAttribute(name = "filterPropName")
    protected String filterPropName;
    @XmlAttribute(name = "locateId")
    protected String locateId;

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public String getViewMode() {
        return viewMode;
    }

    public String getCheckChildren() {
        return checkChildren;
    }

    public String getFilter() {
        return filter;
    }

    public String getFilterPropName() {
        return filterPropName;
    }

    public String getLocateId() {
        return locateId;
    }

}

/*
 * Holds the arguments of getMultiContent: a list of contexts, plus contentTypeName and viewMode
 * attributes that are set once for the whole request.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getMultiContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contexts" })
@XmlRootElement(name = "getMultiContentRequest")
public class GetMultiContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Without @XmlElement, each entry is a repeated contexts element in this package's namespace.
    // That differs from the context model namespace used by the single-context requests.
    protected List<Context> contexts;
    @XmlAttribute(name = "contentTypeName")
    protected String contentTypeName;
    @XmlAttribute(name = "viewMode")
    protected String viewMode;

    // Created on first call so it is never null; entries keep document order.
    public List<Context> getContexts() {
        if (contexts == null) {
            contexts = new ArrayList<Context>();
        }
        return this.contexts;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public String getViewMode() {
        return viewMode;
    }

}

/*
 * Holds the arguments of getFilteredTemplates: a required context element plus id, filter and
 * filterPropName attributes. Only id is namespace-qualified; the two filter attributes are
 * unqualified.
 */
package com.emc.d2fs.services.creation_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getFilteredTemplates operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getFilteredTemplatesRequest")
public class GetFilteredTemplatesRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    // Kept as raw text; matching against templates is left to the code that reads it. A missing
    // attribute gives null.
    @XmlAttribute(name = "filter")
    protected String filter;
    @XmlAttribute(name = "filterPropName")
    protected String filterPropName;

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getFilter() {
        return filter;
    }

    public String getFilterPropName() {
        return filterPropName;
    }

}

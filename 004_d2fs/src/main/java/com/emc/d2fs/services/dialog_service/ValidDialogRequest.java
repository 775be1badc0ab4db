/*
 * Holds the validDialog arguments, with the same shape as the getDialog request. baseUrl, id and
 * dialogName are XML attributes, and the required context element and the attribute elements
 * follow as children in that order. JAXB sets the fields directly, and only getters are offered.
 */
package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the validDialog operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "attributes" })
public class ValidDialogRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "baseUrl")
    protected String baseUrl;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // Only this attribute is qualified, with the common models namespace; baseUrl and dialogName
    // stay unqualified.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "dialogName")
    protected String dialogName;
    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public String getBaseUrl() {
        return baseUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getDialogName() {
        return dialogName;
    }

    // Creates the list when null and returns the live instance, so callers never get null and can
    // add attributes in place.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

}

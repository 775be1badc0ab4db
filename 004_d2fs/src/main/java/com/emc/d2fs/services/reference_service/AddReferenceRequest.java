/*
 * Request for addReference, which carries a source context, an id and a target context, plus a
 * target folder id, a binding rule and a binding value. JAXB binds the fields, writing elements in
 * propOrder order and the id as an attribute, and callers read every value through the getters.
 */
package com.emc.d2fs.services.reference_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the reference service's addReference operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "targetContext", "targetFolderId", "bindingRule", "bindingValue" })
@XmlRootElement(name = "addReferenceRequest")
public class AddReferenceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Mapped as an id attribute in the common model namespace rather than as an element, which is
    // why it does not appear in propOrder.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;

    // Uses the same Context type and namespace as context but its own element name, targetContext,
    // so the source and target contexts stay apart in the XML.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context targetContext;

    protected String targetFolderId;

    protected String bindingRule;

    protected String bindingValue;

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public Context getTargetContext() {
        return targetContext;
    }

    public String getTargetFolderId() {
        return targetFolderId;
    }

    public String getBindingRule() {
        return bindingRule;
    }

    public String getBindingValue() {
        return bindingValue;
    }

}

/*
 * Holds the arguments of getUIMaxSize: a required context element plus configName, mode,
 * inheritedId and contentId attributes. None of these attributes is namespace-qualified, unlike
 * the id attribute of sibling requests. All values stay Strings, and a missing attribute reads as
 * null.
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
 * Arguments of the getUIMaxSize operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getUIMaxSizeRequest")
public class GetUIMaxSizeRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "configName")
    protected String configName;
    // Raw text; this class checks no set of allowed values.
    @XmlAttribute(name = "mode")
    protected String mode;
    @XmlAttribute(name = "inheritedId")
    protected String inheritedId;
    @XmlAttribute(name = "contentId")
    protected String contentId;

    public Context getContext() {
        return context;
    }

    public String getConfigName() {
        return configName;
    }

    public String getMode() {
        return mode;
    }

    public String getInheritedId() {
        return inheritedId;
    }

    public String getContentId() {
        return contentId;
    }

}

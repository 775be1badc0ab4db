/*
 * Carries the templates returned by getVDTemplates, each written as one template element in the
 * template model namespace.
 */
package com.emc.d2fs.services.creation_service;

import com.emc.d2fs.models.template.Template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getVDTemplates operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "templates" })
@XmlRootElement(name = "getVDTemplatesResponse")
public class GetVDTemplatesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "template", namespace = "http://www.emc.com/d2fs/models/template")
    protected List<Template> templates;

    // Creates the list on first call, so it never returns null. With no setter, the list is filled
    // by adding to it.
    public List<Template> getTemplates() {
        if (templates == null) {
            templates = new ArrayList<Template>();
        }
        return this.templates;
    }

}

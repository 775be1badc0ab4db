/*
 * Result of the getTemplates call: repeated template elements, each bound to a Template. With no
 * accessors, the list is reached only through JAXB field access, this package or subclasses.
 */
package com.emc.d2fs.services.d2_template_service;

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
 * Result of the getTemplates operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "templates" })
@XmlRootElement(name = "getTemplatesResponse")
public class GetTemplatesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // When this is null or empty, JAXB writes no template elements at all.
    @XmlElement(name = "template", namespace = "http://www.emc.com/d2fs/models/template")
    protected List<Template> templates;

}

/*
 * Result of the getVdTemplates call: repeated template elements, each holding plain text rather
 * than a structured model. The class has no accessors, so the list is reached by field.
 */
package com.emc.d2fs.services.d2_vd_template_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getVdTemplates operation: the names of the templates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "templates" })
@XmlRootElement(name = "getVdTemplatesResponse")
public class GetVdTemplatesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // No namespace is given, so each template element takes this package's namespace through the
    // qualified default.
    @XmlElement(name = "template")
    protected List<String> templates;

}

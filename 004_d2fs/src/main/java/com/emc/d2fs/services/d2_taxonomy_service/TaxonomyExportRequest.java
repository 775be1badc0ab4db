/*
 * Arguments of the taxonomyExport call: a required context element plus taxonomyName, format and
 * separator attributes, read through getters. The class has no @XmlRootElement, so marshalling it
 * on its own needs a JAXBElement wrapper or an enclosing element.
 */
package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the taxonomyExport operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
public class TaxonomyExportRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // These three attributes have no namespace, so they are matched unqualified. Any that are
    // absent read back as null.
    @XmlAttribute(name = "taxonomyName")
    protected String taxonomyName;
    @XmlAttribute(name = "format")
    protected String format;
    @XmlAttribute(name = "separator")
    protected String separator;

    public Context getContext() {
        return context;
    }

    public String getTaxonomyName() {
        return taxonomyName;
    }

    public String getFormat() {
        return format;
    }

    public String getSeparator() {
        return separator;
    }

}

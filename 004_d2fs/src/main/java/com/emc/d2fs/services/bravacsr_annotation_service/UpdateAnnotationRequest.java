/*
 * Carries the input for updating an annotation: a required context element, then an optional
 * bravacsr_note element, as propOrder fixes, plus a content attribute. JAXB binds all three into
 * fields, and they are read through getters only.
 */
package com.emc.d2fs.services.bravacsr_annotation_service;

import com.emc.d2fs.models.bravacsr_note.BravacsrNote;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the updateAnnotation operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "bravacsrNote" })
@XmlRootElement(name = "updateAnnotationRequest")
public class UpdateAnnotationRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // The note element is optional, so getBravacsrNote returns null when the XML has none.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/bravacsr_note")
    protected BravacsrNote bravacsrNote;
    // The content attribute is unqualified and is carried apart from the note element; the code
    // here does not merge the two.
    @XmlAttribute(name = "content")
    protected String content;

    public Context getContext() {
        return context;
    }

    public BravacsrNote getBravacsrNote() {
        return bravacsrNote;
    }

    public String getContent() {
        return content;
    }

}

/*
 * Returns the fetched annotation as one optional bravacsr_note element. A null note is left out of
 * the marshalled response.
 */
package com.emc.d2fs.services.bravacsr_annotation_service;

import com.emc.d2fs.models.bravacsr_note.BravacsrNote;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the fetchAnnotation operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "bravacsrNote" })
@XmlRootElement(name = "fetchAnnotationResponse")
public class FetchAnnotationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/bravacsr_note")
    protected BravacsrNote bravacsrNote;

    // Stores the reference as given, replacing any earlier value.
    public void setBravacsrNote(BravacsrNote value) {
        this.bravacsrNote = value;
    }

}

package com.emc.d2fs.services.bravacsr_annotation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "createAnnotationResponse")
public class CreateAnnotationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}

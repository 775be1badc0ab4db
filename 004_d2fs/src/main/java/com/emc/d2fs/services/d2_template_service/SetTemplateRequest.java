package com.emc.d2fs.services.d2_template_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class SetTemplateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

}

package com.emc.d2fs.models.massupdateinformations;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * What a mass update would leave unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "massupdateinformations")
public class MassUpdateInformations implements Serializable {

    private static final long serialVersionUID = 1L;

}

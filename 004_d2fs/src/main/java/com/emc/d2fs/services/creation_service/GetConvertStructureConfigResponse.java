/*
 * Wraps the ConvertStructureConfig returned by getConvertStructureConfig as one element in the
 * structure model namespace. The caller assigns it with the setter, and the binder reads the
 * field.
 */
package com.emc.d2fs.services.creation_service;

import com.emc.d2fs.models.structure.ConvertStructureConfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getConvertStructureConfig operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "convertStructureConfig" })
@XmlRootElement(name = "getConvertStructureConfigResponse")
public class GetConvertStructureConfigResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Optional element: when null it is dropped from the output, so its absence in the XML means
    // no config was set.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/structure")
    protected ConvertStructureConfig convertStructureConfig;

    public void setConvertStructureConfig(ConvertStructureConfig value) {
        this.convertStructureConfig = value;
    }

}

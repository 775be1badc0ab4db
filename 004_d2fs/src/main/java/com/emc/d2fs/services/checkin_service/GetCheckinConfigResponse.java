/*
 * Returns the check-in configuration as one element in the checkin_config model namespace. The
 * field has no accessors, so only JAXB field access sets or reads it, and the class can also be
 * marshalled as a root element.
 */
package com.emc.d2fs.services.checkin_service;

import com.emc.d2fs.models.checkin_config.CheckinConfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getCheckinConfig operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "checkinConfig" })
@XmlRootElement(name = "getCheckinConfigResponse")
public class GetCheckinConfigResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/checkin_config")
    protected CheckinConfig checkinConfig;

}

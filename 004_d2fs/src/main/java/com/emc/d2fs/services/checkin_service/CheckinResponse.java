package com.emc.d2fs.services.checkin_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the checkin operation: the id of the new version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "checkinResponse")
public class CheckinResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Unannotated, so it binds as a result element in the service namespace. A null value omits
    // the element.
    protected String result;

}

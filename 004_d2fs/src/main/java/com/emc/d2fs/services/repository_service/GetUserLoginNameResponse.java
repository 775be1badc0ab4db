/*
 * Reply to getUserLoginName carrying the login name as a string, set through setLoginName; if it
 * is never set, no loginName element is written.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getUserLoginName operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "loginName" })
@XmlRootElement(name = "getUserLoginNameResponse")
public class GetUserLoginNameResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String loginName;

    public void setLoginName(String value) {
        this.loginName = value;
    }

}

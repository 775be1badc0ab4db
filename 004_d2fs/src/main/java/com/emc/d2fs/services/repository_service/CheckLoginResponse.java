/*
 * Reply to checkLogin with a boolean result and a user name, each set through its own setter and
 * written in propOrder order. An unset result is written as false, and an unset name is left out.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's checkLogin operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result", "userName" })
@XmlRootElement(name = "checkLoginResponse")
public class CheckLoginResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean result;

    protected String userName;

    public void setResult(boolean value) {
        this.result = value;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

}

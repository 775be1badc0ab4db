/*
 * Reply to getAppInfo wrapping an AppInfo set through setAppInfo; JAXB writes it from the field,
 * and the element is left out while it is unset.
 */
package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.app_info.AppInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getAppInfo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "appInfo" })
@XmlRootElement(name = "getAppInfoResponse")
public class GetAppInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // The element is named app_info and sits in the app info model namespace, so the field name
    // does not set the XML name.
    @XmlElement(name = "app_info", namespace = "http://www.emc.com/d2fs/models/app_info")
    protected AppInfo appInfo;

    public void setAppInfo(AppInfo value) {
        this.appInfo = value;
    }

}

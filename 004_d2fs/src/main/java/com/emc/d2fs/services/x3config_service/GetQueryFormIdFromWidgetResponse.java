/*
 * Returns the query form id found by getQueryFormIdFromWidget through a single setter.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getQueryFormIdFromWidget operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "queryFormId" })
@XmlRootElement(name = "getQueryFormIdFromWidgetResponse")
public class GetQueryFormIdFromWidgetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // A plain string element. If it is left null, the response carries no queryFormId element,
    // which is the only way to signal that nothing was found here.
    protected String queryFormId;

    public void setQueryFormId(String value) {
        this.queryFormId = value;
    }

}

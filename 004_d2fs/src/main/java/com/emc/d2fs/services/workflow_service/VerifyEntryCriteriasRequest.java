/*
 * Unmarshalled by field access: a context element, then one ids element per identifier, then
 * config, in that order. There is no id attribute, and the service reads everything through
 * getters.
 */
package com.emc.d2fs.services.workflow_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the workflow service's verifyEntryCriterias operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "ids", "config" })
@XmlRootElement(name = "verifyEntryCriteriasRequest")
public class VerifyEntryCriteriasRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected List<String> ids;

    protected String config;

    public Context getContext() {
        return context;
    }

    // Returns the live list of identifiers, creating an empty one if no ids elements were read, so
    // the result is never null.
    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        return ids;
    }

    public String getConfig() {
        return config;
    }

}

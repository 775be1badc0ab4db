/*
 * Returns the result of getConfigurationsNames as a list of strings, each marshalled as a repeated
 * workflows element.
 */
package com.emc.d2fs.services.workflow_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the workflow service's getConfigurationsNames operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "workflows" })
@XmlRootElement(name = "getConfigurationsNamesResponse")
public class GetConfigurationsNamesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> workflows;

    // Creates the list on the first call, so it is never null and service code fills it by adding
    // to the returned live list.
    public List<String> getWorkflows() {
        if (workflows == null) {
            workflows = new ArrayList<>();
        }
        return workflows;
    }

}

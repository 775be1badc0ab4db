/*
 * Carries the option list returned by getTemplateFilterOptions. With no setter, the result is
 * built by adding to the live list that getOptions returns.
 */
package com.emc.d2fs.services.creation_service;

import com.emc.d2fs.models.option.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getTemplateFilterOptions operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "options" })
@XmlRootElement(name = "getTemplateFilterOptionsResponse")
public class GetTemplateFilterOptionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Each entry becomes one option element in the option model namespace; an empty list writes
    // none.
    @XmlElement(name = "option", namespace = "http://www.emc.com/d2fs/models/option")
    protected List<Option> options;

    // Creates the list on first call, so it is never null.
    public List<Option> getOptions() {
        if (options == null) {
            options = new ArrayList<Option>();
        }
        return this.options;
    }

}

/*
 * Carries what a setColumnSelectSetting call sends: a context, a list of options, a column type
 * and a default flag. JAXB binds the fields directly and writes their elements in the propOrder
 * sequence, and the receiving code reads them back through the getters.
 */
package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.context.Context;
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
 * Arguments of the preference service's setColumnSelectSetting operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "options", "colType", "_default" })
@XmlRootElement(name = "setColumnSelectSettingRequest")
public class SetColumnSelectSettingRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Each entry is written as a repeated option element in the option model namespace; the field
    // stays null until getOptions first runs or unmarshalling fills it.
    @XmlElement(name = "option", namespace = "http://www.emc.com/d2fs/models/option")
    protected List<Option> options;

    protected String colType;

    // The leading underscore is there because default is a Java keyword; the element named default
    // maps to this field, and if the element is absent the flag stays false.
    @XmlElement(name = "default")
    protected boolean _default;

    public Context getContext() {
        return context;
    }

    // Creates an empty list on the first call, so callers get an empty list rather than null and
    // add entries to the returned live list.
    public List<Option> getOptions() {
        if (options == null) {
            options = new ArrayList<>();
        }
        return options;
    }

    public String getColType() {
        return colType;
    }

    public boolean isDefault() {
        return _default;
    }

}

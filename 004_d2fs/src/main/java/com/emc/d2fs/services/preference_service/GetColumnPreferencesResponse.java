/*
 * Carries the columns returned by getColumnPreferences; service code appends Column objects to the
 * list from getColumns, and JAXB marshals each as a column element in the preference-model
 * namespace.
 */
package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.preference.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the preference service's getColumnPreferences operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "columns" })
@XmlRootElement(name = "getColumnPreferencesResponse")
public class GetColumnPreferencesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "column", namespace = "http://www.emc.com/d2fs/models/preference")
    protected List<Column> columns;

    // Creates the list on first call, so it is never null, and returns the live field so additions
    // reach the marshalled output.
    public List<Column> getColumns() {
        if (columns == null) {
            columns = new ArrayList<>();
        }
        return columns;
    }

}

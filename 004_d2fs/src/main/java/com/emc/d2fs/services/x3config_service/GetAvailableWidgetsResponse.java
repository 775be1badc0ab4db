/*
 * Returns the widgets offered by getAvailableWidgets. Callers append to the list from the getter,
 * and JAXB writes each item as a repeated x3_widget element, despite the plural field name.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_widget.X3Widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getAvailableWidgets operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Widgets" })
@XmlRootElement(name = "getAvailableWidgetsResponse")
public class GetAvailableWidgetsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "x3_widget", namespace = "http://www.emc.com/d2fs/models/x3_widget")
    protected List<X3Widget> x3Widgets;

    // Creates the list on first call and stores it in the field, so items added through the
    // returned reference are the ones marshalled. An empty list yields no x3_widget elements.
    public List<X3Widget> getX3Widgets() {
        if (x3Widgets == null) {
            x3Widgets = new ArrayList<>();
        }
        return x3Widgets;
    }

}

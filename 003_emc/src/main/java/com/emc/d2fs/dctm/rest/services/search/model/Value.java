/*
 * Holds a list of strings as the element's text content, with no accessors.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class Value {

    @XmlValue
    private List<String> values;
}

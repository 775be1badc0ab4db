/*
 * Wrapper for the repeated "value" child elements of a property-list test.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Values {
    @XmlElement(name = "value", namespace = "http://identifiers.emc.com/vocab/documentum")
    private List<String> values;

    /**
     * Joins with commas, so ["a", "b"] gives "a,b". Returns null, not an empty string, when the
     * list is missing or empty.
     */
    public String getJoinedValues() {
        if (values != null && values.size() > 0) {
            return String.join(",", values);
        }
        return null;
    }

    public List<String> getValues() {
        return values;
    }

}

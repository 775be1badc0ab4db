/*
 * Holds one boolean that JAXB binds, through field access, to the "repeating" XML attribute. The
 * class is abstract, so only a subclass instance can carry that flag.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://identifiers.emc.com/vocab/documentum", propOrder = "isRepeated")
public abstract class AbstractExpression {
    @XmlAttribute(name = "repeating")
    private boolean isRepeated;

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }
}

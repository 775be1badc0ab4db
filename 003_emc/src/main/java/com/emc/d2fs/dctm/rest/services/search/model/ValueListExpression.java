/*
 * Tests one property against a list of candidate values with IN or NOT_IN. The attributes name,
 * operator and repeating sit on the element, and the candidates come from its nested "values"
 * element. Unlike SimpleValueExpression, it carries no case-sensitivity flag.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ValueListExpression {
    @XmlAttribute(name = "name")
    //attribute name define the actual property/column name of the target object for search
    private String property;

    /**
     * Bound from the enum constant names "IN" or "NOT_IN".
     */
    @XmlAttribute(name = "operator")
    private ValueListOperator operator;

    @XmlAttribute(name = "repeating")
    private boolean isRepeated;

    /**
     * Values wraps the candidate strings; its getJoinedValues turns them into one comma-separated
     * string.
     */
    @XmlElement(name = "values", namespace = "http://identifiers.emc.com/vocab/documentum")
    private Values values;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public ValueListOperator getOperator() {
        return operator;
    }

    public void setOperator(ValueListOperator operator) {
        this.operator = operator;
    }

    public Values getValues() {
        return values;
    }

    public void setValues(Values values) {
        this.values = values;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }
}

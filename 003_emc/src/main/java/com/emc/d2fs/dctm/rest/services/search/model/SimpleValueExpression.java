/*
 * One property test against a single value. It binds the XML attributes name, operator, repeating
 * and case-sensitive, plus the element's text as the compared value. The constructors fill only
 * property, operator and value; both flags are changed through setters or unmarshalling.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleValueExpression {
    @XmlAttribute(name = "name")
    private String property;

    /**
     * Unmarshalled from the enum constant name, for example "EQUAL". The accessors are getOperator
     * and setOperator rather than being named after this field.
     */
    @XmlAttribute(name = "operator")
    private SimpleValueOperator simpleValueOperator;

    @XmlValue
    private String value;

    @XmlAttribute(name = "repeating")
    private boolean isRepeated;

    /**
     * Defaults to true, so a test stays case-sensitive unless the attribute says false or
     * setCaseSensitive(false) is called.
     */
    @XmlAttribute(name = "case-sensitive")
    private boolean isCaseSensitive = true;

    /**
     * JAXB needs a no-argument constructor to instantiate the class while unmarshalling.
     */
    public SimpleValueExpression() {

    }

    public SimpleValueExpression(String property) {
        this.property = property;
    }

    public SimpleValueExpression(String property, SimpleValueOperator operator, String value) {
        this.property = property;
        this.simpleValueOperator = operator;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public SimpleValueOperator getOperator() {
        return simpleValueOperator;
    }

    public void setOperator(SimpleValueOperator simpleValueOperator) {
        this.simpleValueOperator = simpleValueOperator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        isCaseSensitive = caseSensitive;
    }
}

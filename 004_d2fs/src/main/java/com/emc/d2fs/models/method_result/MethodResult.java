/*
 * Binds a method's result code and message as two XML attributes through JAXB field access.
 */
package com.emc.d2fs.models.method_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result code and message of a server method.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "method_result")
public class MethodResult implements Serializable {

    /**
     * Fixed serial version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unset code is null and omitted from the XML rather than written as 0.
     */
    @XmlAttribute(name = "code")
    protected Integer code;
    @XmlAttribute(name = "message")
    protected String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer value) {
        this.code = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}

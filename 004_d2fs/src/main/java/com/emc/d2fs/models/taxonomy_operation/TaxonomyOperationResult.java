/*
 * Reports the outcome of one taxonomy operation as XML attributes of a serializable, field-bound
 * bean, with a getter and a setter for each value.
 */
package com.emc.d2fs.models.taxonomy_operation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of an operation on a taxonomy: its action and path, whether it was performed and,
 * when not, why.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_operation_result")
public class TaxonomyOperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the action string as given; it is not checked against the add and remove constants of
     * TaxonomyOperation.
     */
    @XmlAttribute(name = "action")
    protected String action;
    @XmlAttribute(name = "path")
    protected String path;
    /**
     * Primitive, so it defaults to false: a result never marked successful reads as failed, and
     * the attribute is always written.
     */
    @XmlAttribute(name = "success")
    protected boolean success;
    /**
     * A null message leaves the attribute out of the marshalled XML.
     */
    @XmlAttribute(name = "message")
    protected String message;

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}

/*
 * Carries the dialog produced by the getDialogForOperation operation as a
 * getDialogForOperationResponse root element. The value is text, and it is marshalled straight
 * from the field.
 */
package com.emc.d2fs.services.vdcontent_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the vdcontent service's getDialogForOperation operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dialog" })
@XmlRootElement(name = "getDialogForOperationResponse")
public class GetDialogForOperationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Null until set, and a null value leaves the dialog element out of the output.
    protected String dialog;

    public void setDialog(String value) {
        this.dialog = value;
    }

}

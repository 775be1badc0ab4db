/*
 * Returns a Dialog element in the dialog models namespace as the reply to a dialog cancellation.
 */
package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.dialog.Dialog;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the cancelDialog operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dialog" })
public class CancelDialogResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/dialog")
    protected Dialog dialog;

    // This is the only accessor; an unset dialog leaves the element out of the marshalled XML.
    public void setDialog(Dialog value) {
        this.dialog = value;
    }

}

/*
 * Arguments of the sendmail operation: a context, a list of object ids, a list of recipients, a
 * subject, a message, an attach flag and a preferred format, bound in that order. The two lists
 * are created on first access, and the other getters return the fields JAXB fills directly.
 */
package com.emc.d2fs.services.sendmail_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the sendmail service's sendmail operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "objIds", "recipients", "subject", "message", "attachFile", "preferredFormat" })
@XmlRootElement(name = "sendmailRequest")
public class SendmailRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // One objIds element per id, written as siblings with no wrapper.
    protected List<String> objIds;

    // One recipients element per entry, with the same repeated, unwrapped layout as objIds.
    protected List<String> recipients;

    protected String subject;

    protected String message;

    // A primitive, so an input without an attachFile element reads as false.
    protected boolean attachFile;

    // A preferredFormat element in the sendmail service namespace, null when absent.
    protected String preferredFormat;

    public Context getContext() {
        return context;
    }

    // Never returns null. An input with no objIds elements gives an empty list.
    public List<String> getObjIds() {
        if (objIds == null) {
            objIds = new ArrayList<>();
        }
        return objIds;
    }

    // Lazily created like getObjIds, so a request without recipients yields an empty list rather
    // than null.
    public List<String> getRecipients() {
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        return recipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAttachFile() {
        return attachFile;
    }

    public String getPreferredFormat() {
        return preferredFormat;
    }

}

/*
 * Lists the objects whose checkouts are cancelled in one call, together with the required context
 * element, in that order.
 */
package com.emc.d2fs.services.checkout_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the cancelCheckoutAll operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "ids" })
public class CancelCheckoutAllRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // Unannotated, so each id maps to a repeated ids element, which the package default qualifies
    // in the checkout service namespace.
    protected List<String> ids;

    public Context getContext() {
        return context;
    }

    // Returns the live list and creates it when null, so callers never see null; an empty list
    // marshals as zero ids elements.
    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return this.ids;
    }

}

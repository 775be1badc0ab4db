/*
 * Request for cleanupSearchData carrying a single context and a list of further contexts. Both are
 * written as elements in the context namespace, in propOrder order.
 */
package com.emc.d2fs.services.repository_service;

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
 * Arguments of the repository service's cleanupSearchData operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "contexts" })
@XmlRootElement(name = "cleanupSearchDataRequest")
public class CleanupSearchDataRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Each entry is written as a repeated contexts element in the context namespace; the required
    // flag affects a generated schema and does not stop an empty list.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected List<Context> contexts;

    public Context getContext() {
        return context;
    }

    // Creates an empty list on first access, so callers never see null and add contexts to the
    // list that is returned.
    public List<Context> getContexts() {
        if (contexts == null) {
            contexts = new ArrayList<>();
        }
        return contexts;
    }

}

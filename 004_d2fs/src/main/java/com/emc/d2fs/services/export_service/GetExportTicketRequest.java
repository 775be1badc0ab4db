/*
 * Holds the inputs of getExportTicket: a required context, a baseUrl and any number of ticket ids,
 * in that order. Each id is written as its own ticketIds element.
 */
package com.emc.d2fs.services.export_service;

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
 * Arguments of the export service's getExportTicket operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "baseUrl", "ticketIds" })
@XmlRootElement(name = "getExportTicketRequest")
public class GetExportTicketRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected String baseUrl;

    protected List<String> ticketIds;

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getTicketIds() {
        // Creates the list when first read, so a request with no ticket ids yields an empty list
        // and callers can add ids directly to it.
        if (ticketIds == null) {
            ticketIds = new ArrayList<>();
        }
        return ticketIds;
    }

}

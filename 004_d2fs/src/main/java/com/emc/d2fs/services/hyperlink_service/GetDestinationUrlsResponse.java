/*
 * Returns the hyperlink URLs of getDestinationUrls as repeated hyperlinkUrls elements under the
 * getDestinationUrlsResponse root, one per string.
 */
package com.emc.d2fs.services.hyperlink_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the hyperlink service's getDestinationUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "hyperlinkUrls" })
@XmlRootElement(name = "getDestinationUrlsResponse")
public class GetDestinationUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Filled only through getHyperlinkUrls, since the class offers no setter.
    protected List<String> hyperlinkUrls;

    // Creates the list on the first call. Later calls return the same list, so strings added
    // through any call all end up in the output.
    public List<String> getHyperlinkUrls() {
        if (hyperlinkUrls == null) {
            hyperlinkUrls = new ArrayList<>();
        }
        return hyperlinkUrls;
    }

}

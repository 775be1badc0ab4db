/*
 * JAXB-bound bean for the searchResults complex type that carries document items and a facet node.
 * With field access, JAXB reads and writes the two fields directly, in propOrder order (docItems,
 * then facetNode). The accessors store and return references as given, with no copying or null
 * checks.
 */
package com.emc.d2fs.models.search_results;

import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.node.Node;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>searchResults complex type
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchResults", propOrder = {
    "docItems",
    "facetNode"
})
public class SearchResults implements Serializable {

    private final static long serialVersionUID = 1L;
    // A null value leaves the docItems element out of the marshalled XML.
    protected DocItems docItems;
    protected Node facetNode;

    public DocItems getDocItems() {
        return docItems;
    }

    public void setDocItems(DocItems value) {
        this.docItems = value;
    }

    public Node getFacetNode() {
        return facetNode;
    }

    public void setFacetNode(Node value) {
        this.facetNode = value;
    }

}

/*
 * Describes one listing for JAXB and Java serialization: the items shown, with the context that
 * travels alongside them. The elements are written in propOrder sequence, with the repeated item
 * elements last, while uid, menuType and count are unqualified attributes. count is set apart from
 * the items list, so it need not equal the number of items held.
 */
package com.emc.d2fs.models.item;

import com.emc.d2fs.models.context.PagingParam;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.models.workflow_details.WorkflowDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A page of list items, with the item above them, the column settings and the total count.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "docItems", propOrder = { "repository", "upperItem", "columnPreference", "workflowDetails", "pageDetails", "items" })
public class DocItems implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository")
    protected Repository repository;
    // Unannotated, so it maps to an upperItem element and is left out when null.
    protected Item upperItem;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/preference")
    protected ColumnPreference columnPreference;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/workflow_details")
    protected WorkflowDetails workflowDetails;
    protected PagingParam pageDetails;
    @XmlElement(name = "item")
    protected List<Item> items;
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "menuType")
    protected String menuType;
    // A primitive int, so it is always written and reads as 0 when the attribute is missing.
    @XmlAttribute(name = "count")
    protected int count;

    public Repository getRepository() {
        return repository;
    }

    public void setRepository(Repository value) {
        this.repository = value;
    }

    public Item getUpperItem() {
        return upperItem;
    }

    public void setUpperItem(Item value) {
        this.upperItem = value;
    }

    public ColumnPreference getColumnPreference() {
        return columnPreference;
    }

    public void setColumnPreference(ColumnPreference value) {
        this.columnPreference = value;
    }

    // workflowDetails and pageDetails have setters only; their values reach the XML through field
    // binding.
    public void setWorkflowDetails(WorkflowDetails value) {
        this.workflowDetails = value;
    }

    public void setPageDetails(PagingParam value) {
        this.pageDetails = value;
    }

    // Created on first call and never null; items are added through the returned live list and
    // written in that order.
    public List<Item> getItems() {
        if (items == null) {
            items = new ArrayList<Item>();
        }
        return this.items;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public void setMenuType(String value) {
        this.menuType = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }

}

/*
 * Binds a column type name as an attribute and its Column list as repeated column elements.
 */
package com.emc.d2fs.models.preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The columns of a list type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "columnPreference", propOrder = { "columns" })
public class ColumnPreference implements Serializable {

    // Fixed serial version for Java serialization.
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "colType")
    protected String colType;
    @XmlElement(name = "column")
    protected List<Column> columns;

    public String getColType() {
        return colType;
    }

    public void setColType(String value) {
        this.colType = value;
    }

    // Lazy getter: the list is made on first call and returned live, so columns are added through
    // it.
    public List<Column> getColumns() {
        if (columns == null) {
            columns = new ArrayList<Column>();
        }
        return this.columns;
    }

}

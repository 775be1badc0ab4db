/*
 * Holds the terms of a saved search as a field-bound JAXB bean that is marshalled to and from XML
 * and is also Java-serializable. Scalar settings are XML attributes set through plain setters.
 * Repeated values are child elements, written in propOrder and filled through getters that create
 * each list on first use. Binding reads and writes the fields directly, so values set here reach
 * the XML even where no getter exists.
 */
package com.emc.d2fs.models.search_query_term;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The terms of a saved search: types, conditions, full-text words, paths, columns and order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "search_query_term", propOrder = { "searchedTypes", "conditionLogicalList", "conditionOpenBracketList", "conditionAttributeNameList", "conditionOperatorList", "conditionAttributeValueList", "conditionCloseBracketList", "pathList", "colNames", "facets" })
public class SearchQueryTerm implements Serializable {

    // Java serialization compares this on read; keep it fixed while stored serialized forms must
    // stay readable.
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "objectId")
    protected String objectId;
    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "fullTextCondition")
    protected String fullTextCondition;
    @XmlAttribute(name = "fullTextOperator")
    protected String fullTextOperator;
    @XmlAttribute(name = "fullTextWords")
    protected String fullTextWords;
    // Primitive, so a missing descend attribute reads as false, and the flag is always written on
    // marshalling.
    @XmlAttribute(name = "descend")
    protected boolean descend;
    @XmlAttribute(name = "orderBy")
    protected String orderBy;
    @XmlAttribute(name = "orderByDirection")
    protected String orderByDirection;
    // Each entry becomes its own searchedType element, first among the child elements in
    // propOrder.
    @XmlElement(name = "searchedType")
    protected List<String> searchedTypes;
    // The six condition lists are separate lists, and nothing in this class keeps their lengths
    // equal, so code that pairs them by index must fill each one together.
    @XmlElement(name = "conditionLogical")
    protected List<String> conditionLogicalList;
    @XmlElement(name = "conditionOpenBracket")
    protected List<String> conditionOpenBracketList;
    @XmlElement(name = "conditionAttributeName")
    protected List<String> conditionAttributeNameList;
    @XmlElement(name = "conditionOperator")
    protected List<String> conditionOperatorList;
    @XmlElement(name = "conditionAttributeValue")
    protected List<String> conditionAttributeValueList;
    @XmlElement(name = "conditionCloseBracket")
    protected List<String> conditionCloseBracketList;
    @XmlElement(name = "path")
    protected List<String> pathList;
    @XmlElement(name = "colName")
    protected List<String> colNames;
    // Last in propOrder, so the facet elements come after all colName elements.
    @XmlElement(name = "facet")
    protected List<String> facets;

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public void setFullTextCondition(String value) {
        this.fullTextCondition = value;
    }

    public void setFullTextOperator(String value) {
        this.fullTextOperator = value;
    }

    public void setFullTextWords(String value) {
        this.fullTextWords = value;
    }

    // Set apart from orderByDirection; this class does not relate the two values.
    public void setDescend(boolean value) {
        this.descend = value;
    }

    public void setOrderBy(String value) {
        this.orderBy = value;
    }

    public void setOrderByDirection(String value) {
        this.orderByDirection = value;
    }

    // Returns the live list, not a copy. There is no setter, so adding to this list is how entries
    // get in. When the field is null, an empty list is stored first, so callers never see null.
    public List<String> getSearchedTypes() {
        if (searchedTypes == null) {
            searchedTypes = new ArrayList<String>();
        }
        return this.searchedTypes;
    }

    // Same lazy creation as the other list getters; the list is the field itself, so edits change
    // what gets marshalled.
    public List<String> getConditionLogicalList() {
        if (conditionLogicalList == null) {
            conditionLogicalList = new ArrayList<String>();
        }
        return this.conditionLogicalList;
    }

    public List<String> getConditionOpenBracketList() {
        if (conditionOpenBracketList == null) {
            conditionOpenBracketList = new ArrayList<String>();
        }
        return this.conditionOpenBracketList;
    }

    public List<String> getConditionAttributeNameList() {
        if (conditionAttributeNameList == null) {
            conditionAttributeNameList = new ArrayList<String>();
        }
        return this.conditionAttributeNameList;
    }

    public List<String> getConditionOperatorList() {
        if (conditionOperatorList == null) {
            conditionOperatorList = new ArrayList<String>();
        }
        return this.conditionOperatorList;
    }

    public List<String> getConditionAttributeValueList() {
        if (conditionAttributeValueList == null) {
            conditionAttributeValueList = new ArrayList<String>();
        }
        return this.conditionAttributeValueList;
    }

    public List<String> getConditionCloseBracketList() {
        if (conditionCloseBracketList == null) {
            conditionCloseBracketList = new ArrayList<String>();
        }
        return this.conditionCloseBracketList;
    }

    public List<String> getPathList() {
        if (pathList == null) {
            pathList = new ArrayList<String>();
        }
        return this.pathList;
    }

    public List<String> getColNames() {
        if (colNames == null) {
            colNames = new ArrayList<String>();
        }
        return this.colNames;
    }

    // Returns the facets, first storing an empty list when the field is null.
    public List<String> getFacets() {
        if (facets == null) {
            facets = new ArrayList<String>();
        }
        return this.facets;
    }

}

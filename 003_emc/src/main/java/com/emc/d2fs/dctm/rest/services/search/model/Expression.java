/*
 * Container for a parsed search condition. JAXB fills three lists from child elements in the
 * documentum vocabulary namespace: nested expression-set groups, single-value property tests and
 * property-list tests. There are no setters, so the lists are filled by unmarshalling. Unlike
 * ExpressionSet.getExpressions, these getters return the stored list as it is, with no empty
 * default.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://identifiers.emc.com/vocab/documentum")
public class Expression {
    /**
     * ExpressionSet extends this class, so an expression-set element can itself hold further
     * expression-set children and nest groups.
     */
    @XmlElement(name = "expression-set", namespace = "http://identifiers.emc.com/vocab/documentum")
    private List<ExpressionSet> expressionSets;

    @XmlElement(name = "property", namespace = "http://identifiers.emc.com/vocab/documentum")
    private List<SimpleValueExpression> simpleValueExpressions;

    @XmlElement(name = "property-list", namespace = "http://identifiers.emc.com/vocab/documentum")
    private List<ValueListExpression> valueListExpressions;


    public List<ExpressionSet> getExpressionSets() {
        return expressionSets;
    }

    public List<SimpleValueExpression> getSimpleValueExpressions() {
        return simpleValueExpressions;
    }

    public List<ValueListExpression> getValueListExpressions() {
        return valueListExpressions;
    }
}

/*
 * Groups conditions under one operator attribute, AND or OR. It also inherits Expression's three
 * child lists, so one set can mix nested sets, property tests and property-list tests. It is bound
 * as the root element "expression-set", and its "expressions" children are a further list of
 * Expression objects.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "expression-set", namespace = "http://identifiers.emc.com/vocab/documentum")
public class ExpressionSet extends Expression {
    @XmlAttribute(name = "operator")
    private ExpressionSetOperator operator;

    @XmlElement(name = "expressions", namespace = "http://identifiers.emc.com/vocab/documentum")
    private List<Expression> expressions;

    public ExpressionSetOperator getOperator() {
        return operator;
    }

    public void setOperator(ExpressionSetOperator operator) {
        this.operator = operator;
    }

    /**
     * Creates and stores an empty list on first call when none was set or unmarshalled, so callers
     * can add to the result directly. After setExpressions(null), the next call creates a fresh
     * empty list.
     */
    public List<Expression> getExpressions() {
        if (null == expressions) {
            expressions = new ArrayList<>();
        }
        return expressions;
    }

    public void setExpressions(List<Expression> expressions) {
        this.expressions = expressions;
    }
}

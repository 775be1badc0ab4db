package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;

/**
 * The DfXPathConditionEx interface adds the ability to declare XPath
 * namespaces used in evaluating an XPath condition
 */
public interface IDfXPathConditionEx extends IDfXPathCondition
{
        /**
         * Binds a prefix to a namespace URI for use in the XPath expression.
         */
        public void setXPathNamespace(String pcPrefix, String pcURI)
        throws DfException;

        public void removeXPathNamespace(String pcPrefix)
        throws DfException;

        public String getXPathNamespace(String pcPrefix)
        throws DfException;

        public IDfProperties getXPathNamespaces()
        throws DfException;

        /**
         * URI applied to names in the expression that carry no prefix.
         */
        public void setDefaultXPathNamespace(String pcURI)
        throws DfException;

        public String getDefaultXPathNamespace()
        throws DfException;
}

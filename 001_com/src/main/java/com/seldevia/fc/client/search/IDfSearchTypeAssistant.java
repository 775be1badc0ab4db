/*
 * Describes one repository type for building search conditions: its name, label, supertype and
 * IDfType, and its attributes with their labels, repeating flags and data types. For each
 * attribute it gives the allowed search operators with their labels, a default operator and
 * default values. Value assistance and value lists can be fetched per attribute or from an
 * expression context, and getValueLabel gives display text for a value under an operator. Every
 * method except getTypeName and the full-text flag pair declares DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfValueAssistance;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchTypeAssistant
{
	public String getTypeName();
	public String getTypeLabel() throws DfException;
	public IDfType getType() throws DfException;
	public String getSuperName() throws DfException;
	public boolean isFulltextCompliant();
	public void setFulltextCompliant(boolean compliant);
	public String getDefaultAttribute() throws DfException;
	public IDfEnumeration getAttributeNames() throws DfException;
	public boolean hasAttribute(String attrName) throws DfException;
	public String getAttributeLabel(String attrName) throws DfException;
	public boolean isAttributeRepeated(String attrName) throws DfException;
	public int getAttrDataType(String attrName) throws DfException;
	/**
	 * Here operators are strings, not the int codes of IDfSearchOperation, and the labels,
	 * defaults and value lists below take that string form.
	 */
	public String getDefaultSearchOp(String attrName) throws DfException;
	public IDfEnumeration getSearchOps(String attrName) throws DfException;
	public IDfEnumeration getSearchOpLabels(String attrName) throws DfException;
	public String getSearchOpLabel(String attrName, String searchOp) throws DfException;
	public String getDefaultValue(String attrName) throws DfException;
	/**
	 * This overload takes the chosen operator, so the default value can differ per operator.
	 */
	public String getDefaultValue(String attrName, String searchOp) throws DfException;
	public boolean hasValueAssistance(String attrName) throws DfException;
	public boolean hasValueAssistanceDependencies(String attrName) throws DfException;
	public IDfValueAssistance getValueAssistance(String attrName) throws DfException;
	/**
	 * Unlike the name-based overload, this one takes an expression and an attribute expression
	 * instead of an attribute name.
	 */
	public IDfValueAssistance getValueAssistance(IDfExpression expression, IDfAttrExpression attrExpression) throws DfException;
	public IDfEnumeration getValues(String attrName, String searchOp) throws DfException;
	public String getValueLabel(String attrName, String value, String searchOp) throws DfException;
}

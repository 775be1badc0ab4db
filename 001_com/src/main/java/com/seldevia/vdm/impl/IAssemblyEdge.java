/*
 * Declares one edge of an assembly, with a getter and setter for each of its fields: book, parent,
 * component and component chronicle, depth, order number, and containment type and description.
 * Every accessor may throw DfException.
 */
package com.seldevia.vdm.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IAssemblyEdge {
   IDfId getBookId() throws DfException;

   void setBookId(IDfId bookId) throws DfException;

   IDfId getParentId() throws DfException;

   void setParentId(IDfId parentId) throws DfException;

   IDfId getComponentChronicleId() throws DfException;

   void setComponentChronicleId(IDfId componentChronicleId) throws DfException;

   IDfId getComponentId() throws DfException;

   void setComponentId(IDfId componentId) throws DfException;

   int getDepth() throws DfException;

   void setDepth(int depth) throws DfException;

   double getOrderNumber() throws DfException;

   void setOrderNumber(double orderNumber) throws DfException;

   String getContainType() throws DfException;

   void setContainType(String containType) throws DfException;

   String getContainDescription() throws DfException;

   void setContainDescription(String containDescription) throws DfException;

   /**
    * The version label and the object ID have no setter here, so this interface treats them as
    * read-only.
    */
   String getVersionLabel() throws DfException;

   IDfId getObjectId() throws DfException;
}

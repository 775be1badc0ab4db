package com.seldevia.fc.client.attributehandler;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

/**
 * Overrides the default processing of the values of an attribute.
 * <p>
 * 	The <code>obj</code> parameter passed in an Attribute Handler method is the object on which
 * 	the operation is performed.
 * </p>
 */
public interface IDfAttributeHandler
{
   /**
    * The get Attribute Handler method is invoked each time the object is asked to compute and expose the value of a given attribute.
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is needed.
    * @param i If the attribute is repeating, this parameter specifies the array index of the requested value.
    */
   String get(IDfTypedObject obj, String attrName, int i) throws DfException;

   /**
    * The set Attribute Handler method is invoked each time the object is asked to register the value of a given attribute.
    *
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is specified.
    * @param i If the attribute is repeating, this parameter specifies the array index of the requested value.
    * @param value The value specified for this attribute.
    */
   void set(IDfTypedObject obj, String attrName, int i, String value) throws DfException;

   /**
    * The insert Attribute Handler method is invoked each time the object is asked to insert a value at a given position for a given attribute.
    *
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is specified.
    * @param i If the attribute is repeating, this parameter specifies the array index of the requested value.
    * @param value The value specified for this attribute.
    */
   void insert(IDfTypedObject obj, String attrName, int i, String value) throws DfException;

   /**
    * The remove Attribute Handler method is invoked each time the object is asked to remove values of a given attribute at a given index.
    *
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is specified.
    * @param i The index within the list of value where values must be removed.
    * @param count The amount of value to be removed.
    *
    */
   void remove(IDfTypedObject obj, String attrName, int i, int count) throws DfException;

   /**
    * The getValueCount Attribute Handler method is invoked each time the object is asked to return the count of values for a given attribute.
    *
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is specified.
    */
   int getValueCount(IDfTypedObject obj, String attrName) throws DfException;

   /**
    * The find Attribute Handler method is invoked each time the object is asked to return the index within the list of value
    * of a given value for a given attribute.
    *
    * @param obj The object on which the operation is performed.
    * @param attrName The name of the attribute whose value is specified.
    * @param value The value to be looked for.
    */
   int find(IDfTypedObject obj, String attrName, String value) throws DfException;
}

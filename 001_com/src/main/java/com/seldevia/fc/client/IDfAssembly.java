package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The DfAssembly class contain all the relevant information of assemblies.
 * 
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAssembly extends IDfPersistentObject
{
	/**
	 * Gets the id of a document which is parent of the assembly chosen. 
	 * @return The id of a document which is parent of the assembly chosen. 
	 */
	public IDfId getBookId() throws DfException;
	
	/**
	 * Sets the id of a document which is parent of the assembly chosen. 
	 * @param id  New id of a document which is parent of the assembly chosen. 
	 */
	public void setBookId(IDfId id) throws DfException;
	
	/**
	 * Gets the id of a direct parent node. 
	 * @return The id of a direct parent node
	 */
	public IDfId getParentId() throws DfException;
	
	/**
	 * Sets the id of the direct parent node. 
	 * @param id  The id of a direct parent node.
	 */
	public void setParentId(IDfId id) throws DfException;
	
	/**
	 * Gets the id of a chronicle whose version is being used. 
	 * @return The id of a chronicle whose version is being used
	 */
	public IDfId getComponentChronicleId() throws DfException;
	
	/**
	 * Sets the id of a chronicle whose version is being used. 
	 * @param id  New id of a chronicle whose version is being used
	 */
	public void setComponentChronicleId(IDfId id) throws DfException;
	
	/**
	 * Gets the id of the component used. 
	 * @return The id of the component used
	 */
	public IDfId getComponentId() throws DfException;
	
	/**
	 * Sets the id of the component used. 
	 * @param id  New id of the component used. 
	 */
	public void setComponentId(IDfId id) throws DfException;
	
	/**
	 * Gets the depth of the object in query. 
	 * @return The depth of the object in query
	 */
	public int getDepth() throws DfException;
	
	/**
	 * Sets the depth of the object in query. 
	 * @param depth  The depth of the object in query
	 */
	public void setDepth(int depth) throws DfException;
	
	/**
	 * Gets the order number for this object. 
	 * @return The order number for this object
	 */
	public double getOrderNumber() throws DfException;
	
	/**
	 * Sets the order number for the object. 
	 * @param num  The order number for the object. 
	 */
	public void setOrderNumber(double num) throws DfException;
	
	/**
	 * Gets the containment type type of a containment. 
	 * @return The containment type type of a containment
	 */
	public String getContainType() throws DfException;
	
	/**
	 * Sets the containment type of the containment. 
	 * @param type  The containment type of the containment. 
	 */
	public void setContainType(String type) throws DfException;
	
	/**
	 * Gets the containment description for this object. 
	 * @return The containment description for this object
	 */
	public String getContainDescription() throws DfException;
	
	/**
	 * Sets the containment description for this object. 
	 * @param descr  The containment description for this object
	 */
	public void setContainDescription(String descr) throws DfException;
}

/*
 * Declares a relationship edge between operation nodes that can be changed. It holds parent and
 * child ids, relation and relationship ids, a name, a binding label, copy behavior, whether to
 * follow assembly, link type, description, flags for permanent links and XML edges, and the owning
 * operation. Most getters can throw DfException, while setters do not.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfNodeRelationship;

public abstract interface INodeRelationship
  extends IDfNodeRelationship
{
  /**
   * Parent and type have setters only here; their getters come from the parent interface.
   */
  public abstract void setParentId(IDfId parentId);
  
  public abstract void setType(String type);
  
  /**
   * Relation id and relationship id are two separate fields, each with its own getter and setter.
   */
  public abstract IDfId getRelationId()
    throws DfException;
  
  public abstract void setRelationId(IDfId relationId);
  
  public abstract String getRelationshipName()
    throws DfException;
  
  public abstract void setRelationshipName(String relationshipName);
  
  public abstract IDfId getChildChronicleId()
    throws DfException;
  
  public abstract void setChildChronicleId(IDfId childChronicleId);
  
  public abstract IDfId getRelationshipId()
    throws DfException;
  
  public abstract void setRelationshipId(IDfId relationshipId);
  
  public abstract String getBindingLabel()
    throws DfException;
  
  public abstract void setBindingLabel(String bindingLabel);
  
  /**
   * Copy behavior is an int code; this interface does not list its values.
   */
  public abstract int getCopyBehavior()
    throws DfException;
  
  public abstract void setCopyBehavior(int copyBehavior);
  
  public abstract boolean getFollowAssembly()
    throws DfException;
  
  public abstract void setFollowAssembly(boolean followAssembly);
  
  public abstract String getLinkType()
    throws DfException;
  
  public abstract void setLinkType(String linkType);
  
  /**
   * Description, the permanent-link flag and the XML-edge flag are read without checked
   * exceptions, unlike the fields above.
   */
  public abstract String getDescription();
  
  public abstract void setDescription(String description);
  
  public abstract boolean isPermanentLink();
  
  public abstract void setIsPermanentLink(boolean isPermanentLink);
  
  /**
   * Gives the edge access to its operation, which is set by setOperation.
   */
  public abstract IOperation getOperation();
  
  public abstract void setOperation(IOperation operation);
  
  public abstract boolean isXMLEdge();
  
  public abstract void setIsXMLEdge(boolean isXMLEdge);
}

/*
 * Gives the copy operation's internal helpers access to its post-population handlers, the
 * destination folder chosen for a node, and the copied objects. It also maps each original id
 * string to the id of its copy.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfCopyOperationInternal;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.impl.copy.PostPopulationAssembly;
import com.seldevia.operations.impl.copy.PostPopulationRelation;

import java.util.Hashtable;
import java.util.Map;

public abstract interface ICopyOperation
  extends IDfCopyOperationInternal
{
  public abstract PostPopulationRelation getOperationObjectHandler();
  
  public abstract PostPopulationAssembly getOperationNodeHandler();
  
  /**
   * Effective means the folder chosen for this node, which may differ from the one set on the
   * operation.
   */
  public abstract IDfId getEffectiveDestinationFolderId(IDfOperationNode node);
  
  public abstract Hashtable getOperationObjects()
    throws DfException;
  
  /**
   * Keys are ids as strings and values are the copy ids, so a lookup needs the original id in
   * string form.
   */
  public abstract Map<String, IDfId> getOriginalIdToCopyIdHash()
    throws DfException;
}

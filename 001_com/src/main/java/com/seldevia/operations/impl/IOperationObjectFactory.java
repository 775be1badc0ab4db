/*
 * Creates modules, operations, node populators, step actions and node actions by name, each bound
 * to a session.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.client.IDfModule;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfNodeAction;
import com.seldevia.operations.IDfNodePopulator;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfStepAction;

public abstract interface IOperationObjectFactory
{
  /**
   * Every factory method takes a name plus a session and may throw DfException.
   */
  public abstract IDfModule newModule(String name, IDfSession session)
    throws DfException;
  
  public abstract IDfOperation newOperation(String name, IDfSession session)
    throws DfException;
  
  /**
   * The names passed in here match the populator and step names that an operation definition
   * lists.
   */
  public abstract IDfNodePopulator newNodePopulator(String name, IDfSession session)
    throws DfException;
  
  public abstract IDfStepAction newStepAction(String name, IDfSession session)
    throws DfException;
  
  public abstract IDfNodeAction newNodeAction(String name, IDfSession session)
    throws DfException;
}

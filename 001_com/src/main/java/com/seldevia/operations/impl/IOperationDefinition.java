/*
 * Describes how an operation is built from configuration: its implementation class, ordered
 * populator and step names, named abort and finally steps, and which steps repeat.
 */
package com.seldevia.operations.impl;

import java.util.List;

public abstract interface IOperationDefinition
  extends IConfigDefinition
{
  public abstract String getDescription();
  
  public abstract String getImplementationClass();
  
  /**
   * Both lists hold names, not instances, and their order is kept.
   */
  public abstract List<String> getPopulatorList();
  
  public abstract List<String> getStepList();
  
  public abstract String getAbortStepName();
  
  public abstract String getFinallyStepName();
  
  /**
   * Looked up per step name taken from the step list.
   */
  public abstract boolean isStepIterative(String stepName);
}

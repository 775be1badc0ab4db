/*
 * Errors raised while editing workflow structure such as activities, links, ports, packages and
 * route cases. Every factory passes a persistent object, a fixed message id and name arguments.
 * The DfTypedObjectException constructor requires the object to be non-null and records its id.
 */
package com.seldevia.fc.client;

public class DfWorkflowException extends DfTypedObjectException
{
  /**
   * Accepts only IDfPersistentObject, which narrows the typed object the superclass takes. A null
   * object throws IllegalArgumentException in the superclass.
   */
  protected DfWorkflowException(String message, IDfPersistentObject object, Object[] arguments)
  {
    super(message, object, arguments);
  }

  /**
   * The arguments are the activity name, then the link name.
   */
  public static DfWorkflowException newActivityInUseException(IDfPersistentObject object, String actName, String linkName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_ACTIVITY_INUSE", object, new Object[] { actName, linkName });
  }

  public static DfWorkflowException newLinkNameException(IDfPersistentObject object, String linkName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_LINK_NAME", object, new Object[] { linkName });
  }

  public static DfWorkflowException newPortNameExistException(IDfPersistentObject object, String portName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_PORT_EXIST", object, new Object[] { portName });
  }

  public static DfWorkflowException newPortNotFoundException(IDfPersistentObject object, String portName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_PORT_NOT_FOUND", object, new Object[] { portName });
  }

  public static DfWorkflowException newActNameException(IDfPersistentObject object, String actName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_ACTIVITY_NAME", object, new Object[] { actName });
  }

  /**
   * The package name comes before the port name, and newPackageExistException uses the same order.
   */
  public static DfWorkflowException newPackageNotFoundException(IDfPersistentObject object, String packageName, String portName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_PACKAGE_NOT_FOUND", object, new Object[] { packageName, portName });
  }

  public static DfWorkflowException newPackageExistException(IDfPersistentObject object, String packageName, String portName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_PACKAGE_EXIST", object, new Object[] { packageName, portName });
  }

  /**
   * Passes no arguments and uses the same message id as newPackageNotFoundException.
   */
  public static DfWorkflowException newAddPortTableException(IDfPersistentObject object)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_PACKAGE_NOT_FOUND", object, new Object[0]);
  }

  public static DfWorkflowException newMethodNotApplicableException(IDfPersistentObject object, String methodName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_METHOD_NOT_APPLICABLE", object, new Object[] { methodName });
  }

  /**
   * Delegates with an empty activity name, so both overloads use one message id and always pass
   * two arguments.
   */
  public static DfWorkflowException newInvalidPortNameException(IDfPersistentObject object, String portName)
  {
    return newInvalidPortNameException(object, portName, "");
  }

  public static DfWorkflowException newInvalidPortNameException(IDfPersistentObject object, String portName, String actName)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_INVALID_PORT", object, new Object[] { portName, actName });
  }

  public static DfWorkflowException newDuplicateRouteIdException(IDfPersistentObject object, String routecaseId)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_DUPLICATE_ROUTE_ID", object, new Object[] { routecaseId });
  }

  public static DfWorkflowException newInvalidRouteIdException(IDfPersistentObject object, String routecaseId)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_INVALID_ROUTE_ID", object, new Object[] { routecaseId });
  }

  /**
   * The attributes are passed as a single string, which is the only argument.
   */
  public static DfWorkflowException newAttrCountException(IDfPersistentObject object, String attributes)
  {
    return new DfWorkflowException("DM_WORKFLOW_E_ATTR_COUNT", object, new Object[] { attributes });
  }
}

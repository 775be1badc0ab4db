/*
 * Storage policy exception for a relation that already exists, built only through its one factory.
 */
package com.seldevia.fc.client;

public class DfStoragePolicyRelationExistsException extends DfStoragePolicyException
{
  protected DfStoragePolicyRelationExistsException(String message, Object[] additionalArguments)
  {
    super(message, additionalArguments);
  }

  public static DfStoragePolicyRelationExistsException newPolicyRelationExistsException(String typeName, String relationName, String storageName)
  {
    // The arguments keep this order: type name, relation name, storage name.
    return new DfStoragePolicyRelationExistsException("DM_DFCSP_RELATION_EXISTS_ERROR", new Object[] { typeName, relationName, storageName });
  }
}

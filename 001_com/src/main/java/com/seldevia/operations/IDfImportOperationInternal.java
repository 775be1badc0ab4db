/*
 * Adds a link-instructions file setter to the public import contract and the internal operation
 * contract.
 */
package com.seldevia.operations;

public interface IDfImportOperationInternal extends IDfImportOperation,
    IDfOperationInternal
{
  public void setLinkInstructionsFile(String p_linkFile);
}

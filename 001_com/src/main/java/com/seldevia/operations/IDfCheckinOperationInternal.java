package com.seldevia.operations;

/**
 * Internal checkin contract; adds drive-link instructions to the public operation.
 */
public interface IDfCheckinOperationInternal extends IDfCheckinOperation,
    IDfOperationInternal
{
  /**
   * Used to set instructions for drive linking.
   * @param p_linkFile the drive-linked instructions file
   */
  public void setLinkInstructionsFile(String p_linkFile);
}

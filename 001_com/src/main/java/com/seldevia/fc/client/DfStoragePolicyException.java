/*
 * Checked exception for storage policy errors. Callers get instances through the static factories,
 * each of which pairs a fixed message id with its argument array; the protected constructor lets
 * subclasses supply their own ids.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public class DfStoragePolicyException extends DfException
{
  protected DfStoragePolicyException(String message, Object[] additionalArguments)
  {
    super(message, additionalArguments);
  }

  public static DfStoragePolicyException newPolicyErrorException(String message)
  {
    return new DfStoragePolicyException("DM_DFCSP_STORAGE_POLICY_ERROR", new Object[] { message });
  }

  /**
   * This case has no arguments, so an empty array is passed instead of null.
   */
  public static DfStoragePolicyException newRulesNotRenderedException()
  {
    return new DfStoragePolicyException("DM_DFCSP_RULES_NOT_RENDERED_ERROR", new Object[0]);
  }

  public static DfStoragePolicyException newNotSubtypeOfSysobjectException(String typeName)
  {
    return new DfStoragePolicyException("DM_DFCSP_NOT_SUBTYPE_OF_SYSOBJECT_ERROR", new Object[] { typeName });
  }
}

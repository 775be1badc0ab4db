/*
 * Reports faults found while validating storage rules and their factors. The constructor is
 * private, so instances come only from the static factories. Each factory fixes a message id and
 * packs its parameters into the argument array in parameter order. Rule-level ids use DM_DFCSP_RL_
 * and factor-level ids use DM_DFCSP_RF_.
 */
package com.seldevia.fc.client;

public class DfStorageRulesValidationException extends DfStoragePolicyException
{
  private DfStorageRulesValidationException(String message, Object[] additionalArguments)
  {
    super(message, additionalArguments);
  }

  /**
   * The no-rules case names no rule, so it passes an empty argument array.
   */
  public static DfStorageRulesValidationException newNoRulesException()
  {
    return new DfStorageRulesValidationException("DM_DFCSP_NO_RULES", new Object[0]);
  }

  /**
   * Passes free-form validation text as the only argument, where the other factories pass names.
   */
  public static DfStorageRulesValidationException newRuleValidationException(String message)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RULE_VALIDATION_ERROR", new Object[] { message });
  }

  public static DfStorageRulesValidationException newNoFactorsException(String ruleName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RL_NO_FACTORS", new Object[] { ruleName });
  }

  public static DfStorageRulesValidationException newFactorsOpsMismatchException(String ruleName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RL_FACTORS_OPS_MISMATCH", new Object[] { ruleName });
  }

  /**
   * The rule name comes first here, followed by the factor name.
   */
  public static DfStorageRulesValidationException newNoLogicOpException(String ruleName, String factorName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RL_NO_LOGIC_OP", new Object[] { ruleName, factorName });
  }

  public static DfStorageRulesValidationException newNoStorageException(String ruleName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RL_NO_STORAGE", new Object[] { ruleName });
  }

  public static DfStorageRulesValidationException newCustomRuleException(String ruleName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_INVALID_CUSTOM_RULE", new Object[] { ruleName });
  }

  /**
   * The factor name comes before the rule name here, the reverse of newNoLogicOpException.
   */
  public static DfStorageRulesValidationException newNoAttributeException(String factorName, String ruleName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RF_NO_ATTRIBUTE", new Object[] { factorName, ruleName });
  }

  /**
   * From this factory on, the second argument is an attribute name rather than a rule name.
   */
  public static DfStorageRulesValidationException newNoDataTypeException(String factorName, String attributeName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RF_NO_DATA_TYPE", new Object[] { factorName, attributeName });
  }

  public static DfStorageRulesValidationException newNoRelationOpException(String factorName, String attributeName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RF_NO_RELATION_OP", new Object[] { factorName, attributeName });
  }

  public static DfStorageRulesValidationException newNoValueException(String factorName, String attributeName)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RF_NO_VALUE", new Object[] { factorName, attributeName });
  }

  /**
   * Takes three arguments in this order: factor name, data type, relation operator.
   */
  public static DfStorageRulesValidationException newTypeOpMismatchException(String factorName, String dataType, String relationOp)
  {
    return new DfStorageRulesValidationException("DM_DFCSP_RF_TYPE_OP_MISMATCH", new Object[] { factorName, dataType, relationOp });
  }
}

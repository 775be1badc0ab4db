/*
 * Relationship-layer exception that hands a message key and its arguments straight to DfException.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;

public class DfRelationshipException extends DfException
{
  public DfRelationshipException(String key, Object[] args)
  {
    super(key, args);
  }
}

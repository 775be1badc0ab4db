/*
 * Signals a configuration failure, passing a message key and optional arguments straight through
 * to DfException.
 */
package com.seldevia.fc.client.acs.impl.common.config.object;

import com.seldevia.fc.common.DfException;

public class DfAcsConfigException extends DfException
{
  public DfAcsConfigException(String key)
  {
    super(key);
  }

  public DfAcsConfigException(String key, Object a_arguments[])
  {
    super(key, a_arguments);
  }
}

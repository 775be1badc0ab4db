/*
 * Signals a bad IP address range; code outside this package must use the static factory, as the
 * constructor is package-private.
 */
package com.seldevia.fc.client.acs.impl.common.config.object;

import com.seldevia.fc.common.DfException;

public class DfInvalidIpAddressException extends DfException
{
  public static DfInvalidIpAddressException newInvalidIpRangeException(String range)
  {
    return new DfInvalidIpAddressException("DFC_INVALID_IP_ADDRESS_RANGE", new Object[]
    {
      range
    });
  }

  DfInvalidIpAddressException(String key, Object[] args)
  {
    super(key, args);
  }
}

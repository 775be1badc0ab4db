/*
 * Names one content-transfer capability through getName and exposes the four standard capabilities
 * as constants.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfContentTransferCapability
{
  /**
   * Deprecated aliases: each one is initialized from the same-named field of
   * DfContentTransferCapabilities, so both refer to one object and compare equal by identity.
   */
  @Deprecated
  public static final IDfContentTransferCapability READ = DfContentTransferCapabilities.READ;
  @Deprecated
  public static final IDfContentTransferCapability WRITE = DfContentTransferCapabilities.WRITE;
  @Deprecated
  public static final IDfContentTransferCapability ASYNCHRONOUS_WRITE = DfContentTransferCapabilities.ASYNCHRONOUS_WRITE;
  @Deprecated
  public static final IDfContentTransferCapability PREDICTIVE_CACHING = DfContentTransferCapabilities.PREDICTIVE_CACHING;

  public abstract String getName();
}

/*
 * Four fixed capabilities, each with a lower-case name that the constructor stores and getName
 * returns; the name is what identifies a capability through IDfContentTransferCapability.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The content transfer capabilities that a network location can enable.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public enum DfContentTransferCapabilities implements IDfContentTransferCapability
{
  READ("read"),
  WRITE("write"),
  ASYNCHRONOUS_WRITE("asynchronous_write"),
  PREDICTIVE_CACHING("predictive_caching");

  private DfContentTransferCapabilities(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Set once by the constructor; for every constant it equals the constant's name in lower case.
   */
  private final String m_name;
}

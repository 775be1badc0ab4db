package com.seldevia.fc.client.acs.impl.common.request;

/**
 * Has no methods, so callers must cast to read any identification details.
 */
public interface IAcsContentIdentification

{
  // Type tagging interface
}

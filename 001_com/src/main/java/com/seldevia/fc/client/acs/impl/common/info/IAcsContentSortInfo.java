/*
 * Exposes server, protocol and content identity strings, and lets callers set parallel streaming
 * support.
 */
package com.seldevia.fc.client.acs.impl.common.info;

public interface IAcsContentSortInfo {

  void setParallelStreamingSupported(boolean isParallel);
  
  String getServerName();
  String getProtocol();
  String getContentIdentificationString();
}

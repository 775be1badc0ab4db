/*
 * Runtime exception that always carries the fixed message id DFC_QUERY_END_OF_COLLECTION.
 */
package com.seldevia.fc.common;

public class DfEndOfCollectionException extends DfRuntimeException
{
  public DfEndOfCollectionException()
  {
    super("DFC_QUERY_END_OF_COLLECTION");
  }
}

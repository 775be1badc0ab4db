/*
 * Holds the options for fetching an object: a partition, a type name, a currency check value and a
 * persistent-caching flag.
 */
package com.seldevia.fc.client;

public abstract interface IDfGetObjectOptions
{
  /**
   * Id and name are set together in one call, yet only the id can be read back.
   */
  public abstract void setPartition(int partitionId, String partitionName);

  public abstract int getPartitionId();

  public abstract String getTypeName();

  public abstract void setTypeName(String typeName);

  public abstract void setCurrencyCheckValue(String currencyCheckValue);

  public abstract String getCurrencyCheckValue();

  public abstract void setCachePersistently(boolean cachePersistently);

  public abstract boolean getCachePersistently();
}

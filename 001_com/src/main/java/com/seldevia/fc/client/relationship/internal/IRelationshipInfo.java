/*
 * Lets an implementation attach and fetch one untyped extension object.
 */
package com.seldevia.fc.client.relationship.internal;

public abstract interface IRelationshipInfo
{
  public abstract Object getImplementationExtn();

  public abstract void setImplementationExtn(Object extension);
}

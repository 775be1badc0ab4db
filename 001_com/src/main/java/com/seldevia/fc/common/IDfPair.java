/*
 * Declares a generic pair with getters only: a first value of type A and a second of type B.
 */
package com.seldevia.fc.common;

public abstract interface IDfPair<A, B>
{
  public abstract A getFirst();
  public abstract B getSecond();
}

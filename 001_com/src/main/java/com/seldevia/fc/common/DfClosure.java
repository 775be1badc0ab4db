/*
 * Single-method callback whose doClosure may throw any Throwable, checked or not.
 */
package com.seldevia.fc.common;

public abstract interface DfClosure
{
  public abstract void doClosure() throws Throwable;
}

/*
 * Supplies a collector action factory, so collectors are reached in two steps.
 */
package com.seldevia.xml.common;

public interface IDfCollectorActionFactoryFactory
{
   public IDfCollectorActionFactory getCollectorActionFactory();
}

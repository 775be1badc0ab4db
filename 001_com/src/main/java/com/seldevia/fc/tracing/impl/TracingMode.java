package com.seldevia.fc.tracing.impl;

/**
 * Represents the different supported tracing modes. 
 */
public enum TracingMode
{
   /** The standard tracing mode */
   STANDARD,
   
   /** The compact tracing mode */
   COMPACT;
}

package com.seldevia.fc.tracing.impl;

/** 
 * Represents different verbosity levels.
 */
public enum Verbosity
{
   /** The normal verbosity mode */
   STANDARD,
   
   /** Verbose output tracing */
   VERBOSE,
   
   /** No tracing output */
   NEVER;
}

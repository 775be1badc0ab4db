/*
 * Checked exception that carries only a message string.
 */
package com.seldevia.operations.common;

public class DfBase64FormatException
    extends Exception
{

    public DfBase64FormatException(String message)
    {
        super(message);
    }
}

/*
 * Checked exception that carries no data of its own.
 */
package com.seldevia.fc.client.impl.session.tokendiagnostics;

public class InvalidCDataException extends Exception
{
}

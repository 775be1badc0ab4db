/*
 * Supplies a time as text, and each implementation decides the format.
 */
package com.seldevia.fc.tracing.impl;

public interface TimeFormatter {
	public String getTimeString();
}

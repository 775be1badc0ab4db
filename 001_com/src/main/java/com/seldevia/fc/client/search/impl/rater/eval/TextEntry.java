/*
 * A single text value read through typed accessors, with isNull reporting absence. getDate may
 * throw ParseException when the text does not parse as a date.
 */
package com.seldevia.fc.client.search.impl.rater.eval;

import java.text.ParseException;
import java.util.Date;

public interface TextEntry {

	public abstract boolean isNull();

	public abstract String getString();

	public abstract boolean getBoolean();

	public abstract int getInteger();

	public abstract double getDouble();

	public abstract Date getDate() throws ParseException;
}

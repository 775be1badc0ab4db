package com.seldevia.fc.expr.impl.lang.docbasic.runtime;

import com.seldevia.fc.expr.IDfDbVariant;

import java.util.Date;

/**
 * A Docbasic variant: holds a Boolean, a number, a String or a Date, or nothing (null), and
 * converts it the way Docbasic does: True is -1, dates as numbers count days from 1899-12-30.
 */
public class DfDbVariant implements IDfDbVariant
{
	public DfDbVariant(Object value)
	{
		m_value = value;
	}

	public boolean isNull()
	{
		return m_value == null;
	}

	public boolean toBoolean()
	{
		if (m_value instanceof Boolean)
			return ((Boolean) m_value).booleanValue();
		if (m_value == null)
			return false;
		// Only "true" and "false", in any case, are read as words. Other strings must parse as
		// numbers, so "yes" throws NumberFormatException.
		if (m_value instanceof String && ("true".equalsIgnoreCase((String) m_value) || "false".equalsIgnoreCase((String) m_value)))
			return Boolean.parseBoolean((String) m_value);
		// Any nonzero number is true: 0.5 gives true.
		return toDbDouble() != 0.0;
	}

	public short toDbInteger()
	{
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return (short) Math.round(toDbDouble());
	}

	public int toDbLong()
	{
		return (int) Math.round(toDbDouble());
	}

	public float toDbSingle()
	{
		return (float) toDbDouble();
	}

	public double toDbDouble()
	{
		if (m_value == null)
			return 0.0;
		if (m_value instanceof Number)
			return ((Number) m_value).doubleValue();
		if (m_value instanceof Boolean)
			return ((Boolean) m_value).booleanValue() ? -1.0 : 0.0;
		// The fraction holds the time of day: noon on 1899-12-31 gives 1.5.
		if (m_value instanceof Date)
			return (((Date) m_value).getTime() - DATE_ZERO) / (double) MILLIS_PER_DAY;
		// Any other value must be a String, or the cast throws ClassCastException.
		return Double.parseDouble(((String) m_value).trim());
	}

	public Date toJavaDate()
	{
		if (m_value == null || m_value instanceof Date)
			return (Date) m_value;
		// Rounded to the nearest millisecond.
		return new Date(DATE_ZERO + Math.round(toDbDouble() * MILLIS_PER_DAY));
	}

	/** 1899-12-30T00:00:00Z, day zero of Docbasic dates. */
	private static final long DATE_ZERO = -2209161600000L;
	private static final long MILLIS_PER_DAY = 86400000L;

	private final Object m_value;
}

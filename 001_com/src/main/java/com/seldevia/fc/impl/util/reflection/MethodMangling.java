package com.seldevia.fc.impl.util.reflection;

import javassist.CtClass;

/**
 * Turns bytecode type descriptions into the names used in Java source.
 */
public final class MethodMangling
{
	private MethodMangling()
	{
	}

	/**
	 * The source form of the type: "int", "java.lang.String[]", or for a nested class the
	 * binary name with '$' ("a.B$C"), which the Javassist compiler resolves.
	 */
	public static String getJavaType(CtClass type)
	{
		// Javassist's getName already gives this form: "[]" for arrays and '$' for nested classes.
		return type.getName();
	}
}

package com.seldevia.fc.impl.util.reflection;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reflection helpers for classes.
 */
public final class ClassReflectionUtil
{
	private ClassReflectionUtil()
	{
	}

	/**
	 * Every interface that the class implements: those of the class and of its superclasses,
	 * together with the interfaces that those extend, each once, nearest first.
	 */
	public static Class[] getAllInterfaces(Class clazz)
	{
		Set<Class> interfaces = new LinkedHashSet<Class>();
		// The class's own interfaces come before those of its superclasses. A null class gives an
		// empty array.
		for (Class c = clazz; c != null; c = c.getSuperclass())
		{
			addInterfaces(c, interfaces);
		}
		return interfaces.toArray(new Class[interfaces.size()]);
	}

	private static void addInterfaces(Class clazz, Set<Class> interfaces)
	{
		for (Class anInterface : clazz.getInterfaces())
		{
			// add is false for an interface already seen, so each is walked once and a shared
			// superinterface is not repeated.
			if (interfaces.add(anInterface))
			{
				addInterfaces(anInterface, interfaces);
			}
		}
	}
}

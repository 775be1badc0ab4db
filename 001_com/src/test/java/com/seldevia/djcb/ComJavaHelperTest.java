/*
 * Checks that a call looked up by name through ComJavaHelper lands on the overload whose parameter
 * fits the runtime class of the boxed argument.
 */
package com.seldevia.djcb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Calls made through the bridge as the COM side makes them: a method id by name, then the call. */
class ComJavaHelperTest {

	/**
	 * Two overloads share each name, and only one of each pair can accept the argument its test
	 * passes.
	 */
	public static class Target {
		public String take(Integer value) { return "Integer " + value; }
		public String take(String value) { return "String " + value; }
		public String mark(Comparable<?> value) { return "Comparable " + value; }
		public String mark(CharSequence value) { return "CharSequence " + value; }
	}

	private static Object call(String name, Object argument) throws Throwable {
		Target target = new Target();
		return ComJavaHelper.invokeMethod(target, ComJavaHelper.getMethodId(target, name), new Object[] { argument });
	}

	@Test
	void boxedArgumentReachesTheOverloadTakingItsWrapper() throws Throwable {
		assertEquals("Integer 5", call("take", Integer.valueOf(5)));
	}

	@Test
	void boxedArgumentReachesTheOverloadTakingAnInterfaceOfItsWrapper() throws Throwable {
		// Boolean implements Comparable but not CharSequence, so only the first mark overload can
		// take it.
		assertEquals("Comparable true", call("mark", Boolean.TRUE));
	}
}

package com.seldevia.fc.tracing.impl;

/**
 * The tracing settings that hold for the whole process.
 */
public final class Tracing
{
	private Tracing() {
	}

	/**
	 * Makes config the process's tracing configuration.
	 */
	public static void setConfig(final TracingConfig config) {
		s_config = config;
	}

	/**
	 * Whether the current configuration asks for verbose output (long strings in full); false
	 * when none is set.
	 */
	public static boolean isVerbose() {
		// The volatile field is read once, so a concurrent setConfig cannot make it null between
		// the check and the call.
		final TracingConfig config = s_config;
		return config != null && config.isVerbose();
	}

	/**
	 * Volatile, because one thread sets it and tracing threads read it.
	 */
	private static volatile TracingConfig s_config;
}

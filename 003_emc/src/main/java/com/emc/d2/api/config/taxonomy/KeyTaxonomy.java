package com.emc.d2.api.config.taxonomy;

/**
 * The key of a taxonomy matrix in the caches: repository, taxonomy, property page, dictionary,
 * alias. Its text joins the five parts; a key read from its text equals another when each part
 * that both have set is the same (a null part matches any).
 */
public class KeyTaxonomy {

	/**
	 * The section sign joins the parts, so a part that holds it would be split apart when its text
	 * is read back.
	 */
	private static final String SEPARATOR = "\u00a7";

	private final String[] parts;

	public KeyTaxonomy(String docbaseName, String taxonomyName, String propertyConfigName, String dictionaryName, String alias) {
		parts = new String[] {docbaseName, taxonomyName, propertyConfigName, dictionaryName, alias};
	}

	/** Reads a key from its text. */
	public KeyTaxonomy(String key) {
		parts = new String[5];
		// The limit -1 keeps trailing empty parts. Empty text becomes null, so a null part and an
		// empty part both read back as null.
		String[] values = key.split(SEPARATOR, -1);
		for (int i = 0; i < parts.length && i < values.length; i++) {
			parts[i] = values[i].isEmpty() ? null : values[i];
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof KeyTaxonomy)) {
			return false;
		}
		String[] otherParts = ((KeyTaxonomy) other).parts;
		for (int i = 0; i < parts.length; i++) {
			// For example, (r, t, null, d, null) equals (r, t, p, d, a). Only parts set on both
			// sides are compared.
			if (parts[i] != null && otherParts[i] != null && !parts[i].equals(otherParts[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// any two keys may be equal through their null parts
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				result.append(SEPARATOR);
			}
			if (parts[i] != null) {
				result.append(parts[i]);
			}
		}
		return result.toString();
	}
}

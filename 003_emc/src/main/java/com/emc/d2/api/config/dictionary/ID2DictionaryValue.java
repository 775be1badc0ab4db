package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.common.DfException;

/**
 * One value of a dictionary: whether it is offered and its label in each alias (language).
 */
public interface ID2DictionaryValue
{
	public boolean isEnabled() throws DfException;

	/** Label of the value in the alias, or null when it has none. */
	public String getLocaleValue(String alias) throws DfException;
}

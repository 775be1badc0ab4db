package com.emc.common.dctm.queries;

import java.util.ArrayList;
import java.util.Collection;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfVersionLabels;
import com.seldevia.fc.common.DfException;

/**
 * A list of values written for a DQL "in (...)" clause: the values separated by commas, each one
 * between single quotes (with its quotes doubled) when asked.
 */
public class DqlRepeatingValuesList extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	private final boolean quoted;

	private final boolean emptyValueWhenEmpty;

	public DqlRepeatingValuesList(boolean quoted) {
		this.quoted = quoted;
		// Lists built here always write nothing for an empty list.
		this.emptyValueWhenEmpty = false;
	}

	public DqlRepeatingValuesList(Collection<?> values, boolean quoted) {
		this(values, quoted, false);
	}

	/**
	 * @param emptyValueWhenEmpty true to write an empty value ('' or nothing) for an empty list,
	 *            so that "in (...)" stays valid DQL
	 */
	public DqlRepeatingValuesList(Collection<?> values, boolean quoted, boolean emptyValueWhenEmpty) {
		super(values);
		this.quoted = quoted;
		this.emptyValueWhenEmpty = emptyValueWhenEmpty;
	}

	/** The version labels of an object, quoted. */
	public DqlRepeatingValuesList(IDfVersionLabels versionLabels) throws DfException {
		this(true);
		for (int i = 0; i < versionLabels.getVersionLabelCount(); i++) {
			add(versionLabels.getVersionLabel(i));
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Object value : this) {
			// A comma goes before every value but the first, with no space.
			if (result.length() > 0) {
				result.append(',');
			}
			// A null element is written as an empty value: '' when quoted.
			append(result, value == null ? "" : value.toString());
		}
		// This only changes quoted lists: an empty one gives '' so "in ('')" still parses. An
		// empty unquoted list gives "" either way.
		if (isEmpty() && emptyValueWhenEmpty) {
			append(result, "");
		}
		return result.toString();
	}

	private void append(StringBuilder result, String value) {
		if (quoted) {
			result.append('\'').append(StringUtil.escapeQuote(value)).append('\'');
		} else {
			result.append(value);
		}
	}
}

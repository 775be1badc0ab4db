package com.emc.x3.api.config.modules.graphic;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The graphic styles of the client, read from the repository's x3_graphic_config objects: the
 * images shown as icons, as thumbnails and beside attribute values. Each object holds, for each
 * kind ("icon", "thumbnail", "attribute"), the aligned repeating attributes &lt;kind&gt;_label
 * (the CSS class the rule applies to), &lt;kind&gt;_image (the x3_image name) and
 * &lt;kind&gt;_important.
 */
public final class X3GraphicConfig {

	public static final String TYPE_NAME = "x3_graphic_config";

	/**
	 * Each kind is read in this order from every configuration object. Every kind has its own key,
	 * so the order does not change how rules are grouped.
	 */
	private static final String[] KINDS = { "icon", "thumbnail", "attribute" };

	/**
	 * Row order is not fixed, so the rules of one kind follow the order in which the objects come
	 * back.
	 */
	private static final String DQL_ALL_CONFIGS = "select r_object_id from " + TYPE_NAME;

	private X3GraphicConfig() {
	}

	/**
	 * Returns the rules of every graphic configuration, by kind: the key "&lt;kind&gt;_image"
	 * holds a list of String[] {label, image name, important}. Kinds without rules have no key.
	 */
	public static Map<String, Serializable> getAllStyles(IDfSession session) throws DfException {
		Map<String, Serializable> result = new HashMap<String, Serializable>();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL_ALL_CONFIGS);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				// The whole object is fetched because the rules are in its repeating attributes.
				// Rules of every object are appended under the same keys, so several
				// configurations add up.
				IDfPersistentObject config = session.getObject(new DfId(col.getString("r_object_id")));
				for (String kind : KINDS) {
					addRules(result, config, kind);
				}
			}
		} finally {
			col.close();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static void addRules(Map<String, Serializable> result, IDfPersistentObject config, String kind) throws DfException {
		String labelAttr = kind + "_label";
		String imageAttr = kind + "_image";
		String importantAttr = kind + "_important";
		// A kind whose label or image attribute is absent from the type adds nothing, not even an
		// empty key.
		if (!config.hasAttr(labelAttr) || !config.hasAttr(imageAttr)) {
			return;
		}
		int count = config.getValueCount(labelAttr);
		// Returning before the key is made keeps kinds without rules out of the result.
		if (count == 0) {
			return;
		}
		// The cast holds because only this method puts values under "<kind>_image" keys, and it
		// always puts an ArrayList<String[]>.
		ArrayList<String[]> rules = (ArrayList<String[]>) result.get(imageAttr);
		if (rules == null) {
			rules = new ArrayList<String[]>();
			result.put(imageAttr, rules);
		}
		boolean hasImportant = config.hasAttr(importantAttr);
		for (int i = 0; i < count; i++) {
			// The label count drives the loop, and a shorter image list gives "". With 3 labels, 2
			// images and no important attribute, the third rule is {label, "", "false"}.
			String image = i < config.getValueCount(imageAttr) ? config.getRepeatingString(imageAttr, i) : "";
			// Important is kept as the text "true" or "false" so that every rule fits a String[].
			String important = hasImportant && i < config.getValueCount(importantAttr)
					? String.valueOf(config.getRepeatingBoolean(importantAttr, i)) : "false";
			rules.add(new String[] { config.getRepeatingString(labelAttr, i), image, important });
		}
	}
}

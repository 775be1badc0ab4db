/*
 * Builds font choices from the four base fonts in DEFAULT_FONTS, then from every font_family_name
 * stored in d2_font_config objects. Each option is marked selected when it equals the current
 * font, ignoring case. The current font is the first object's font_name attribute, otherwise the
 * first entry of the "value" attribute. A current font found in neither source is still added as a
 * selected option, and the whole list is sorted at the end.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlOptionExComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ListFontFOPConfig implements IJavaAssistance {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ListFontFOPConfig.class.getName());
	/**
	 * These fonts are listed even when the query below fails, so the list always holds at least
	 * these four options.
	 */
	public static final List<String> DEFAULT_FONTS = Arrays.asList("Courier", "Helvetica", "Times", "Symbol");

	@Override
	public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		final IDfSession session = context.getSession();
		final IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		String selectedFontName = "";
		if ((sysObject!=null)&&(sysObject.hasAttr("font_name"))) {
			selectedFontName = sysObject.getString("font_name");
		} else if (attributes.containsKey("value")) {
			final Object val=attributes.get("value");
			if (val instanceof Enumeration){
				final Enumeration<?> enumeration = (Enumeration<?>)val;
				if (enumeration.hasMoreElements()) {
					selectedFontName = enumeration.nextElement().toString();
				}
			} else if (val instanceof List) {
				final List<?> list = (List<?>)val;
				if (list.size() > 0) {
					selectedFontName = list.get(0).toString();
				}
			} else {
				selectedFontName = attributes.get("value").toString();
			}
		}

		// isSelected stays true once any option has matched. It only decides whether a fallback
		// option is needed at the end; each option's own flag is computed separately.
		boolean isSelected=false;
		for (String fontName : DEFAULT_FONTS) {
			if (!isSelected) {
				isSelected = selectedFontName.equalsIgnoreCase(fontName);
			}
			XmlOptionEx xmlOption = new XmlOptionEx(fontName, fontName, selectedFontName.equalsIgnoreCase(fontName));
			result.appendXmlNode(xmlOption);
		}
		
		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		// A DfException leaves the base fonts, plus any rows already read, in the list. The
		// finally block closes the collection whenever one was opened.
		try{
			query.setDQL("select font_family_name from d2_font_config");
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()){
				String fontName = col.getString("font_family_name");
				if (!isSelected){
					isSelected = selectedFontName.equalsIgnoreCase(fontName);
				}
				XmlOptionEx xmlOption = new XmlOptionEx(fontName, fontName, selectedFontName.equalsIgnoreCase(fontName));
				result.appendXmlNode(xmlOption);
			}
		} catch (DfException e){
			// Configured fonts are optional; keep the default fonts only
		} finally {
			if (col != null) {
				col.close();
			}
		}

		// For example, a current font "Arial" that is neither a base font nor a configured family
		// gives an extra option "Arial", marked selected, so the saved value stays visible. An
		// empty name adds nothing.
		if ((!isSelected) && (selectedFontName != null) && (selectedFontName.length() > 0)) {
			XmlOptionEx xmlOption = new XmlOptionEx(selectedFontName, selectedFontName, true);
			result.appendXmlNode(xmlOption);
		}
		
		// sort the xml
		result.sort(new XmlOptionExComparator());
		
		return result;
	}

}

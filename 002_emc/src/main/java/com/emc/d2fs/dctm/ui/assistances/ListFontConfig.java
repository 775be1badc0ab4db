/*
 * Lists the fonts registered with iText's FontFactory as options. The option whose name matches
 * the current font, ignoring case, is marked selected. The current font is the first selected
 * object's font_name attribute when it has one, otherwise the first entry of the "value"
 * attribute. Options are sorted with XmlOptionExComparator before being returned.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlOptionExComparator;
import com.emc.d2.api.config.fonts.FontConfigManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.lowagie.text.FontFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ListFontConfig implements IJavaAssistance{

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ListFontConfig.class.getName());

	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		final IDfSession session = context.getSession();
		// The returned manager is not kept. An IOException is only logged, and the list is still
		// built.
		try {
			FontConfigManager.getInstance(session);
		} catch (final IOException e) {
			LOG.error("Error while getting FontManager", e);
		}
		// The cast expects the first object, when present, to be a sysobject. A null first object
		// falls through to the "value" attribute.
		final IDfSysObject sysObject = (IDfSysObject)context.getFirstObject();
		String selectedFontName = "";
		if ((sysObject!=null)&&(sysObject.hasAttr("font_name"))) {
			selectedFontName = sysObject.getString("font_name");
		} else if (attributes.containsKey("value")) {
			final Object val=attributes.get("value");
			// An Enumeration or a List contributes only its first element. An empty one leaves the
			// selected name empty, so no option is marked selected.
			if (val instanceof Enumeration){
				Enumeration<?> enumeration = (Enumeration<?>)val;
				if (enumeration.hasMoreElements()) {
					selectedFontName = enumeration.nextElement().toString();
				}
			} else if (val instanceof List) {
				List<?> list = (List<?>)val;
				if (list.size() > 0) {
					selectedFontName = list.get(0).toString();
				}
			} else {
				selectedFontName = attributes.get("value").toString();
			}
		}

		for (Iterator<?> iterator = FontFactory.getRegisteredFonts().iterator(); iterator.hasNext();) {
			final String fontName = (String) iterator.next();
			final boolean isSelected = selectedFontName.equalsIgnoreCase(fontName);
			XmlOptionEx xmlOption = new XmlOptionEx(fontName, fontName, isSelected);
			result.appendXmlNode(xmlOption);
		}
		
		// sort the xml
		result.sort(new XmlOptionExComparator());
		
		return result;
	}

}

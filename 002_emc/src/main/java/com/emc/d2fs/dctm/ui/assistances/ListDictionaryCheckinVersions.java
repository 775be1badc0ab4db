/*
 * Offers checkin version choices for the dictionary named by the object_name parameter, using the
 * version policy of that dictionary's archive. Without object_name the list is empty. With a name
 * but no archive found, the list holds one option, -1 labelled 1.0.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * This class allows to get the values of the newly accorded checkin versions of Dictionnary Item
 */
public final class ListDictionaryCheckinVersions implements IJavaAssistance
{
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> mapParameters)
			throws DfException, D2fsException
	{
		XmlNode result = new XmlNodeImpl();

		String objectName = (String) mapParameters.get("object_name");
		ID2DictionaryArchive d2dDictionaryArchive = null;
		if (objectName != null)
		{
			d2dDictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(context.getSession(), objectName);
			if (d2dDictionaryArchive != null)
			{
				// version kinds: 0 = major, 1 = minor, 2 = same
				IDfVersionPolicy versionPolicy = d2dDictionaryArchive.getVersionPolicy();
				// With an archive, the three options come in the order same, next minor, next
				// major, and only minor gets the true flag; no branch option is offered here.
				result.appendXmlNode(new XmlOptionEx(2, versionPolicy.getSameLabel(), false));
				result.appendXmlNode(new XmlOptionEx(1, versionPolicy
						.getNextMinorLabel(), true));
				result.appendXmlNode(new XmlOptionEx(0, versionPolicy
						.getNextMajorLabel(), false));
			}
			else
			{
				// The -1 kind lies outside the 0 to 2 kinds listed above, and it stands alone in
				// the list.
				result.appendXmlNode(new XmlOptionEx(-1, "1.0", false));
			}
		}
		return result;
	}

}

/*
 * Offers the version choices for a checkin of the context's first object, as options keyed by
 * version kind and labelled with the policy's label text. The object comes from the source context
 * when ReferenceUtils provides one, and that context is released afterwards; otherwise it comes
 * from the current context. The can_* request parameters are always read from the current context.
 * A first checkin gets only the same-version option, while later checkins get each kind that both
 * its parameter and the version policy allow.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * This class allows to get the values of the newly accorded checkin versions
 */
public final class ListCheckinVersions implements IJavaAssistance
{
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext d2fsContext, MultiResourceBundle labelsBundle,
			Map<String, Object> attributes) throws DfException, D2fsException
	{
		// A source context obtained here is released in the finally block, even if reading the
		// object or its versions throws.
		D2fsContext sourceContext = ReferenceUtils.getSourceContext(d2fsContext, false);
		XmlNode result;
		if (sourceContext == null)
		{
			IDfSysObject sysObject = (IDfSysObject) d2fsContext.getFirstObject();
			result = getCheckinVersions(d2fsContext, sysObject);
		}
		else
		{
			try
			{
				IDfSysObject sysObject = (IDfSysObject) sourceContext.getFirstObject();
				result = getCheckinVersions(d2fsContext, sysObject);
			}
			finally
			{
				sourceContext.release(false);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static XmlNode getCheckinVersions(D2fsContext d2fsContext, IDfSysObject sysObject)
			throws DfException, D2fsException
	{
		XmlNode result = new XmlNodeImpl();
		ParameterParser parameterParser = d2fsContext.getParameterParser();

		// Each kind defaults to false, so a later checkin with none of these parameters gets an
		// empty list.
		boolean configCanSameVersion = parameterParser.getBooleanParameter("can_same_version", false);
		boolean configCanMinorVersion = parameterParser.getBooleanParameter("can_minor_version", false);
		boolean configCanMajorVersion = parameterParser.getBooleanParameter("can_major_version", false);
		boolean configCanBranchVersion = parameterParser.getBooleanParameter("can_branch_version", false);

		// The presence of the _NEW_ version label selects the first-checkin branch; findString
		// returns -1 when the label is absent.
		boolean firstCheckin = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL,
				"_NEW_") != -1;

		// version kinds: 0 = major, 1 = minor, 2 = same, 3 = branch
		IDfVersionPolicy versionPolicy = sysObject.getVersionPolicy();
		if (firstCheckin)
		{
			// This is the only option on a first checkin. It is passed with the true flag,
			// regardless of the can_* parameters and of canVersion.
			result.appendXmlNode(new XmlOptionEx(2, versionPolicy
					.getSameLabel(), true));
		}
		else
		{
			// Options are appended in the order same, minor, branch, major, and only minor carries
			// the true flag. With all four allowed, the list reads same label, next minor, branch
			// label, next major.
			if (configCanSameVersion && versionPolicy.canVersion(2))
			{
				result.appendXmlNode(new XmlOptionEx(2, versionPolicy
						.getSameLabel(), false));
			}

			if (configCanMinorVersion && versionPolicy.canVersion(1))
			{
				result.appendXmlNode(new XmlOptionEx(1, versionPolicy
						.getNextMinorLabel(), true));
			}

			if (configCanBranchVersion && versionPolicy.canVersion(3))
			{
				result.appendXmlNode(new XmlOptionEx(3, versionPolicy
						.getBranchLabel(), false));
			}

			if (configCanMajorVersion && versionPolicy.canVersion(0))
			{
				result.appendXmlNode(new XmlOptionEx(0, versionPolicy
						.getNextMajorLabel(), false));
			}
		}
		return result;
	}
}

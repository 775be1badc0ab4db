/*
 * Fills the dialog built by AbstractDialog with details of two objects so they can be compared
 * side by side. From the first selected object it takes the format description and modification
 * date. From the object whose id arrives in the current_version_id parameter it takes the version
 * labels, name, format and modification date. Each value is written into the "value" attribute of
 * a named child of the content node. Dates are formatted with the user's D2DateFormat preference,
 * and each block is skipped when its object is not a sys object.
 */
package com.emc.d2fs.dctm.dialogs.locate;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.List;

/**
 * The Class LocateObjectDialog.
 */
public class LocateObjectDialog extends AbstractDialog implements ID2Dialog {

	/**
	 * Request parameter holding the id of the object shown in the "current" fields.
	 */
	private final static String PARAM_CURRENT_VERSION_ID = "current_version_id";
	
	/**
	 * The LABEL_ constants name the children of the content node that receive values.
	 */
	private final static String LABEL_FORMAT = "format";
	
	private final static String LABEL_MODIFY_DATE = "modify_date";

	private final static String LABEL_CURRENT_VERSION = "current_version";
	
	private final static String LABEL_CURRENT_OBJECT_NAME = "current_object_name";
	
	private final static String LABEL_CURRENT_FORMAT = "current_format";
	
	private final static String LABEL_CURRENT_MODIFY_DATE = "current_modify_date";

	/**
	 * Inherited javadoc.
	 */
	@Override
	public XmlNode buildDialog(final D2fsContext context,
			final List<Attribute> attributes) throws Exception {
		// The base dialog is expected to contain a content node, because every value below is
		// written into its children.
		final XmlNode result = super.buildDialog(context, attributes);
		final XmlNode content = result.getFirstXmlNode("content");
		
		// prepare dateformat
		D2DateFormat dateFormat = context.getPreferences().getD2DateFormat();

		
		final IDfPersistentObject persistObj = context.getFirstObject();
		if (persistObj instanceof IDfSysObject) {
			 final IDfSysObject obj = (IDfSysObject) persistObj;
			 // An object without a format gets an empty value rather than leaving the field unset.
			 if (obj.getFormat() != null) {
				 this.setChildAttribute(content, LABEL_FORMAT, "value", obj.getFormat().getDescription());
			 } else {
				 this.setChildAttribute(content, LABEL_FORMAT, "value", "");
			 }
			 this.setChildAttribute(content, LABEL_MODIFY_DATE, "value", dateFormat.format(obj.getModifyDate(), true));
		}
		
		final IDfSession session = context.getSession();
		IDfId id = new DfId(context.getParameterParser().getStringParameter(PARAM_CURRENT_VERSION_ID));
		
		// The id parameter is fetched with the user's session, so its fields are filled only when
		// it resolves to a sys object.
		final IDfPersistentObject currentPersistObj = session.getObject(id);
		if (currentPersistObj instanceof IDfSysObject) {
			 final IDfSysObject currentObj = (IDfSysObject) currentPersistObj;
			 StringBuilder sb = new StringBuilder();
			 // Version labels are joined with ", " only between entries; for example, labels "1.2"
			 // and "CURRENT" give "1.2, CURRENT", and no labels give an empty string.
			 for (int i=0; i<currentObj.getVersionLabelCount(); i++) {
				 sb.append(currentObj.getVersionLabel(i));
				 if (i< currentObj.getVersionLabelCount()-1) {
					 sb.append(", ");
				 }
			 }
			 this.setChildAttribute(content, LABEL_CURRENT_VERSION, "value", sb.toString());
			 this.setChildAttribute(content, LABEL_CURRENT_OBJECT_NAME, "value", currentObj.getObjectName());
			 if (currentObj.getFormat() != null) {
				 this.setChildAttribute(content, LABEL_CURRENT_FORMAT, "value", currentObj.getFormat().getDescription());
			 } else {
				 this.setChildAttribute(content, LABEL_CURRENT_FORMAT, "value", "");
			 }
			 this.setChildAttribute(content, LABEL_CURRENT_MODIFY_DATE, "value", dateFormat.format(currentObj.getModifyDate(), true));
		}
		return result;
	}
}

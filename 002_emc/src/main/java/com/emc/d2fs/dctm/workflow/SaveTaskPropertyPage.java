/*
 * Saves the task form values posted in the request into the input properties of the task's
 * workflow tracker. The "list" parameter names the attributes to read. The first packaged object
 * of the work item, when present, decides how each value is treated: time attributes get format
 * hints, and repeating attributes are read as lists. The values are then written into the node
 * returned by addInputProperties, using a date format that depends on whether the request came
 * through REST, and the tracker is saved. Without a tracker nothing is saved, yet success is still
 * returned.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveTaskPropertyPage extends AbstractWorkflow implements ID2Workflow {
	public XmlNode process(D2fsContext context) throws DfException, D2fsException {
		XmlNode result = XmlFactory.getRootSuccess();

		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		List<String> listAttrName = parameterParser.getListParameter("list");

		// An empty attribute list returns success without loading the work item.
		if (listAttrName.isEmpty()) {
			return result;
		}

		// Get current workItem
		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		ID2Workitem workItem = D2Workitem.getInstance(queueItem);
		List listPackagedSysObjs = workItem.getPackagedSysObjects();
		IDfPersistentObject perObject = null;
		if (listPackagedSysObjs != null && listPackagedSysObjs.size() > 0) {
			// Only the first packaged object is used to look up attribute types.
			perObject = (IDfPersistentObject) listPackagedSysObjs.get(0);
		}

		// Create Attribute List
		Map<String, Object> attributes = new HashMap<String, Object>();

		for (int i = 0; i < listAttrName.size(); i++) {
			String attrName = listAttrName.get(i);
			// An absent parameter yields null, while a present one yields a string, defaulting to
			// "" only when the parameter exists.
			Object attrValue = parameterParser.getStringParameter(attrName,
					(parameterParser.getParameter(attrName) != null) ? "" : null);
			
			if(perObject != null && perObject.hasAttr(attrName)) {
				if (perObject.getAttrDataType(attrName) == IDfAttr.DM_TIME) {
					// Hints go into the same map under keys such as "name.D2REST" and
					// "name.format", next to the value stored under "name".
					if (!D2RestUtils.isD2RestRequest(context))
						attributes.put(attrName + "." + "D2REST", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
					attributes.put(attrName + "." + "format", "UNIVERSAL");
				}

				if (perObject.isAttrRepeating(attrName)) {
					// For repeating attributes the list of values replaces the single string read
					// above.
					attrValue = parameterParser.getListParameter(attrName);
				}
			}
			attributes.put(attrName, attrValue);
		}

		IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
		
		// get tracker for workflow
		ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
		XmlNode xmlProps = null;
		
		// Stamps the input properties with the current time and login user; with no tracker
		// xmlProps stays null and nothing is saved.
		if (tracker != null)
			xmlProps = tracker.addInputProperties(new DfTime(), session.getLoginUserName());
		if (xmlProps != null) {
			// change the date format before calling D2PropertyUtil
			SimpleDateFormat dateFormat = null; 
			// Non-REST requests parse dates with a fixed ISO-8601 pattern including milliseconds
			// and offset. REST requests use the user's preferred date input format.
			if (!D2RestUtils.isD2RestRequest(context)) 
				dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
			else 
				dateFormat = (SimpleDateFormat) context.getPreferences().getD2DateFormat().getDateInputFormat();
			D2PropertyUtil.setPropertiesIntoXmlNode(xmlProps, attributes, dateFormat);
			tracker.save();
		}

		return result;
	}
}

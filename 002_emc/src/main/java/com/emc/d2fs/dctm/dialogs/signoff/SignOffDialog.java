/*
 * Builds the sign-off dialog and hands its submission to SignOff. buildDialog loads the dialog
 * XML, finds the control with id signoff_intention and sets its visibility and assistance
 * attributes from request parameters. DialogProcessor then runs on that XML, with the first
 * object's name as a default value. For REST requests the required attributes are renamed across
 * the whole tree, and the label is framed by an optional title prefix and suffix. Two static
 * helpers do the recursive search and rename over XmlNode trees.
 */
package com.emc.d2fs.dctm.dialogs.signoff;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog/descriptor + Sign-Off Action implementation
**/

public class SignOffDialog extends AbstractDialog implements ID2Dialog {

    private static final Logger LOG = LoggerFactory.getLogger(SignOffDialog.class.getName());
    /**
     * Request parameter names read by buildDialog; DIALOG_CTRL_INTENTION is the id of the
     * intention control in the dialog XML.
     */
    public static String PARAM_INTENTION_ASSISTANCE_TYPE = "intention_assistance_type";
    public static String PARAM_INTENTION_ASSISTANCE_VALUE = "intention_assistance_value";
    public static String PARAM_INTENTION_ASSISTANCE_LOCALE = "intention_assistance_locale";
    public static String PARAM_INTENTION_REQUIRED = "intention_required";
    public static String PARAM_INTENTION_EDITABLE = "intention_editable";
    public static String DIALOG_CTRL_INTENTION = "signoff_intention";

    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> dynAttributes) throws Exception {
      XmlNode oResult = null;
      ParameterParser parser = context.getParameterParser();
      // The loaded XML is edited before DialogProcessor reads it, so the changes to the intention
      // control shape the dialog it produces.
      XmlNode configDialog = XmlUtil.loadFromURL(context.getXmlDialogFile()).getRootXmlNode();
      XmlNode ctrlIntention = getMatchingXmlNode(configDialog, "id", DIALOG_CTRL_INTENTION);

      String assistanceType = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_TYPE,"");
      String assistanceValue = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_VALUE,"");
      String assistanceLocale = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_LOCALE,"auto");
      boolean isRequired = parser.getBooleanParameter(PARAM_INTENTION_REQUIRED, false);
      boolean isEditable = parser.getBooleanParameter(PARAM_INTENTION_EDITABLE, false);

      // The intention control is visible only when both the assistance type and value are
      // non-empty; the locale defaults to auto.
      boolean isVisible = assistanceType.length() > 0 && assistanceValue.length() > 0;
      if (ctrlIntention != null) {
        ctrlIntention.setAttribute("condition_visible", isVisible);
         if (isVisible) {
           ctrlIntention.setAttribute("assistance_type", assistanceType);
           // Attribute names are built from the type, so type "list" with value "x" gives
           // assistance_type=list, assistance_list=x and assistance_list_locale=auto.
           ctrlIntention.setAttribute("assistance_" + assistanceType, assistanceValue);
           ctrlIntention.setAttribute("assistance_" + assistanceType + "_locale", assistanceLocale);
           ctrlIntention.setAttribute("required", isRequired);
           if (isEditable) {
            // An editable intention renames the node's element by appending -editable, for example
            // signoff becomes signoff-editable.
            ctrlIntention.setName(ctrlIntention.getName() + "-editable");
           }
         }
      }

      Map defaultValues = new HashMap();
      IDfPersistentObject persistentObject= context.getFirstObject();

      // A queue item supplies its task subject as object_name and a sys object supplies its object
      // name; any other object, or none, leaves no default.
      if (persistentObject!=null && persistentObject instanceof IDfQueueItem){
        defaultValues.put("object_name", ((IDfQueueItem)persistentObject).getTaskSubject());
      }
      else if (persistentObject!=null && persistentObject instanceof IDfSysObject){
        defaultValues.put("object_name", ((IDfSysObject)persistentObject).getObjectName());
      }

      DialogProcessor dialogProcessor = new DialogProcessor(context, configDialog);
      dialogProcessor.setLabelsBundle(context.getDialogBundle());
      dialogProcessor.setDefaultValues(defaultValues);
      oResult = dialogProcessor.getDialog();


      // Manage displayed name for REST exposure (remaps required to condition_required)
      if (D2RestUtils.isD2RestRequest(context)) {
         // Runs on the processed dialog and renames required to condition_required on every node.
         replaceAttributeName(oResult, "required", "condition_required");
      }
    
      String dialogTitlePrefix = parser.getStringParameter("dialog_title_prefix", "");
      String dialogTitleSuffix = parser.getStringParameter("dialog_title_suffix", "");
      // The title is the prefix plus " - " when a prefix is set, then the label, then the suffix
      // appended directly. Prefix "Approve", label "Sign off" and suffix " (2)" give "Approve -
      // Sign off (2)".
      String dialogTitle = (StringUtil.isNullOrEmpty(dialogTitlePrefix) ? "" : dialogTitlePrefix + " - ") + oResult.getAttribute("label") + (StringUtil.isNullOrEmpty(dialogTitleSuffix) ? "" : dialogTitleSuffix);
      oResult.setAttribute("label", dialogTitle);

      return oResult;
    }


    /**
     * Search and return XML Node matching the sAttribute and sValue 
     */

    public static XmlNode getMatchingXmlNode(XmlNode nodeXML, String sAttribute, String sValue) {
      // Depth-first search in pre-order: a node matches when it has the attribute with exactly
      // sValue, and its children are searched in order only when it does not. The first match is
      // returned; exceptions are logged and give null.
      List<XmlNode> childs;
      XmlNode nodeRecursive;

      try {
        if (nodeXML == null) return null;

        if (nodeXML.hasAttribute(sAttribute)) {
          if (sValue.equals(nodeXML.getStringAttribute(sAttribute))) {
            return (nodeXML);
          }
        } 

        if (!nodeXML.hasChildNodes()) return null;
        childs = nodeXML.getChildNodes();
        for (int i = 0 ; childs!=null && i< childs.size(); i++) {
          nodeRecursive = getMatchingXmlNode(childs.get(i), sAttribute, sValue);
          if (nodeRecursive != null) {
            return (nodeRecursive);
          }
        }
      } catch (Exception e) {LOG.error ("{}", e);}
      return null;
    }

    /**
     * Utility for REST exposure: renames an attribute on a node and all its descendants.
     * 
     */
    public static void replaceAttributeName(XmlNode xmlNode, String attributeName, String newAttrName ){
        try{
            if(xmlNode != null && xmlNode.hasAttribute(attributeName)){
                // The value is read as a string before removal, so the renamed attribute holds its
                // string form. An exception is logged and ends the walk.
                String attrValue = xmlNode.getStringAttribute(attributeName);
                xmlNode.removeAttribute(attributeName);
                xmlNode.setAttribute(newAttrName, attrValue);
            }
            if(xmlNode.hasChildNodes()){
                List<XmlNode> xmlChildNodes = xmlNode.getChildNodes();
                for(int i=0; i<xmlChildNodes.size(); ++i){
                     XmlNode xmlChildNode = xmlChildNodes.get(i);
                     replaceAttributeName(xmlChildNode, attributeName, newAttrName);
                }
             }
        }
        catch(Exception e){LOG.error("{}",e);}
    }


    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception {
   
        // Submission is handled entirely by SignOff.process; the base validDialog is not called.
        XmlNode oResult = new SignOff().process(context);

        return oResult;
    }
}

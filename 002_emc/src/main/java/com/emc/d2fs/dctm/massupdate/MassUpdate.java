/*
 * Applies one set of attribute values from request parameters to the objects in a D2fs context,
 * then hands the saved objects to a server-side core method. process resolves a mass-update
 * configuration to its property page and calls processCommon. processCommon reads the attribute
 * names and values once, then for each object routes every attribute through processAttrib to the
 * setter for plain, repeating or system-flag attributes. It saves inside a session transaction
 * with optional electronic signoff, then records audit and naming. callCoreMethod runs in a
 * finally block for the objects saved so far and writes warning, locate and call_method flags into
 * the same XML node that processCommon returns. The value "#####" means leave that attribute as it
 * is.
 */
package com.emc.d2fs.dctm.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.methods.IC6MethodReturn;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MassUpdate {
  private static final Logger LOG = LoggerFactory.getLogger(MassUpdate.class.getName());
  /**
   * Request parameter names; several are not final, so assigning them elsewhere would change what
   * process and processCommon read.
   */
  public static String PARAM_ID = "id";
  public static String PARAM_CONFIG = "config_name";
  public static String PARAM_DEEP_FOLDER = "deepFolders";
  public static String PARAM_VIRTUAL_DESCENDANTS = "virtualDescendants";
  public static String PARAM_IN_GRID_ATTRIBUTES = "in_grid_attributes";
  /**
   * Same name as the result attribute that callCoreMethod sets to false at its end.
   */
  public static final String PARAM_CALL_METHOD = "call_method";
  /**
   * processCommon reads the attribute-name list through the same "list" literal rather than
   * through this constant.
   */
  public static final String PARAM_LIST = "list";
  public static final String PATH_BUNDLE = "strings.massupdate.MassUpdate";
  public static final String PARAM_PROPERTY_CONFIG = "property_config";

  /**
   * Only the configuration name is read here; the property page that the configuration names
   * decides signoff, and passing true makes processCommon check each object against this
   * configuration and audit it.
   */
  public XmlNode process(D2fsContext context) throws DfException, D2fsException, Exception {
    ParameterParser parser = context.getParameterParser();
    String configName = parser.getStringParameter(MassUpdate.PARAM_CONFIG);

    IDfSession session = context.getSession();

    ID2MassUpdateConfig massUpdateConfig = D2MassUpdateConfig.getInstanceByName(session, configName);

    String propertyName = massUpdateConfig.getPropertyPage();

    return processCommon(context, propertyName, true);
  }

  /**
   * Returns attrValue exactly as passed on every path that does not throw; the "¬" split feeds
   * only the debug line and the loop over current values.
   */
  public static String getNewRepeatingValue(IDfSysObject sysObject, List<String> inGridAttributes, SimpleDateFormat dateInputFormat, String attrName, String attrValue) throws DfException {
    String newValue = attrValue;
    // "#####" marks a value that must be left unchanged
    if ((attrValue == null) || (!attrValue.equals("#####"))) {
      List<String> listAttrValues = StringUtil.split(attrValue, "¬");

      List<String> newValues = new ArrayList();

      LOG.debug(sysObject.getObjectName() + " (id : " + sysObject.getObjectId() + " ) " + attrName + " update : " + sysObject.getValue(attrName) + " => " + listAttrValues);

      if (listAttrValues.contains("#####")) {
        int iCurrentCount = sysObject.getValueCount(attrName);

        for (int i = 0; i < iCurrentCount; i++) {
          newValues.add(sysObject.getRepeatingValue(attrName, i).asString());
        }

        return newValue;
      }

      newValue = attrValue;
    }

    return newValue;
  }

  public static void processRepeatingAttr(IDfSysObject sysObject, List<String> inGridAttributes, SimpleDateFormat dateInputFormat, String attrName, String attrValue) throws DfException {
    // A null value is not skipped here; it goes on to the split and to DfObjectUtil, which decides
    // what null means for a repeating attribute.
    if ((attrValue != null) && (attrValue.equals("#####"))) return;
    List<String> listAttrValues = StringUtil.split(attrValue, "¬");

    LOG.debug("{} (id : {} ) {} update : {} => {}", new Object[] { sysObject.getObjectName(), sysObject.getObjectId(), attrName, sysObject.getValue(attrName), listAttrValues });

    // The whole "¬"-separated string is passed on, not the split list, which serves only the log
    // line.
    DfObjectUtil.processRepeatingAttr(sysObject, inGridAttributes, dateInputFormat, attrName, attrValue);
  }

  public static void processNormalAttr(IDfSysObject sysObject, List<String> inGridAttributes, SimpleDateFormat dateInputFormat, String attrName, String attrValue) throws DfException {
    // Null becomes an empty string, so for owner_name it means no change, while for other
    // attributes the empty string still reaches the typed setter below.
    String strValue = attrValue != null ? attrValue : "";
    if (strValue.equals("#####"))
    {
      return;
    }
    LOG.debug("{} (id : {} ) {} update : {} => {}", new Object[] { sysObject.getObjectName(), sysObject.getObjectId(), attrName, sysObject.getValue(attrName), strValue });

    // owner_name bypasses the type switch and is written only when the new name is non-empty and
    // differs from the current owner; the same name as now sets nothing.
    if (attrName.equals("owner_name")) {
      if ((strValue.length() == 0) || (sysObject.getOwnerName().equals(strValue)))
      {
        return;
      }

      sysObject.setOwnerName(strValue);
    }
    else
      switch (sysObject.getAttrDataType(attrName)) {
      case IDfType.DF_BOOLEAN:
        boolean bool = DfUtil.toBoolean(strValue);
        sysObject.setBoolean(attrName, bool);
        break;
      case IDfType.DF_TIME:
        IDfTime time = DfUtilEx.getDfTime(strValue, dateInputFormat);
        sysObject.setTime(attrName, time);
        break;
      default:
        IDfValue value = new DfValue(strValue);
        sysObject.setValue(attrName, value);
      }
  }

  /**
   * Acts only on the three system flags below; any other r_ attribute passes through with no
   * effect. The target state comes from the parameter parser by attribute name, and attrValue
   * serves only the "#####" check for the virtual-document flag.
   */
  public static void processReadOnlyAttr(IDfSysObject sysObject, ParameterParser parameterParser, List<String> inGridAttributes, SimpleDateFormat dateInputFormat, String attrName, String attrValue)
    throws DfException
  {
    if (attrName.equals("r_is_virtual_doc")) {
      if (!attrValue.equals("#####")) {
        // Any non-zero integer, e.g. 1, passes true to convertToVD; 0 or a missing parameter
        // passes false.
        int value = parameterParser.getIntParameter("r_is_virtual_doc", 0);
        boolean state = value == 0 ? false : true;
        D2VDUtil.convertToVD(sysObject, state);
      }
    }
    else if (attrName.equals("r_frozen_flag")) {
      boolean state = parameterParser.getBooleanParameter("r_frozen_flag", false);
      // Freeze or unfreeze is called only when the requested state differs from the current one,
      // so resubmitting an unchanged flag makes no call.
      if ((state) && (!sysObject.isFrozen()))
        sysObject.freeze(false);
      else if ((!state) && (sysObject.isFrozen()))
        sysObject.unfreeze(false);
    }
    else if (attrName.equals("r_immutable_flag")) {
      // Same pattern, compared against isImmutable, with the change still made through freeze and
      // unfreeze.
      boolean state = parameterParser.getBooleanParameter("r_immutable_flag", false);
      if ((state) && (!sysObject.isImmutable()))
        sysObject.freeze(false);
      else if ((!state) && (sysObject.isImmutable()))
        sysObject.unfreeze(false);
    }
  }

  public static void processAttrib(IDfSession session, IDfSysObject sysObject, List<String> inGridAttributes, SimpleDateFormat dateInputFormat, ParameterParser parameterParser, String attrName, String attrValue)
    throws DfException
  {
    if (sysObject.hasAttr(attrName))
    {
      // On an immutable object an attribute is changed only if its type description sets
      // ignore_immutable; otherwise it is skipped without error.
      if (sysObject.isImmutable()) {
        String typeName = sysObject.getTypeName();
        IDfTypedObject attrDesc = session.getTypeDescription(typeName, attrName, null, null);
        if (!attrDesc.getBoolean("ignore_immutable")) {
          return;
        }

      }

      // i_ attributes are writable only by a superuser; for any other user they are dropped
      // without error.
      if ((!session.getUser(null).isSuperUser()) && (attrName.startsWith("i_")))
      {
        return;
      }if (!attrName.startsWith("r_")) {
        if (DfTypeUtil.isAttrRepeating(sysObject, attrName))
          processRepeatingAttr(sysObject, inGridAttributes, dateInputFormat, attrName, attrValue);
        else
          processNormalAttr(sysObject, inGridAttributes, dateInputFormat, attrName, attrValue);
      }
      else
        processReadOnlyAttr(sysObject, parameterParser, inGridAttributes, dateInputFormat, attrName, attrValue);
    }
  }

  /**
   * fromMassUpdate enables signoff detection from the property dialog, the per-object
   * configuration check and the d2_mass_update audit. An exception from any object ends the loop,
   * but objects saved before it still reach callCoreMethod through the finally block.
   */
  public static XmlNode processCommon(D2fsContext context, String propertyName, boolean fromMassUpdate) throws DfException, D2fsException, Exception
  {
    LOG.debug(new StringBuilder().append("Process Common for property: ").append(propertyName).append(" fromMassUpdate: ").append(fromMassUpdate).toString());

    XmlNode result = XmlFactory.getRootSuccess();

    ParameterParser parameterParser = context.getParameterParser();
    String configName = parameterParser.getStringParameter(PARAM_CONFIG);

    IDfSession session = context.getSession();

    boolean signoffRequired = false;

    XmlNode xmlConfigDialog = null;

    ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyName);

    if (propertyConfig != null) {
      xmlConfigDialog = propertyConfig.getXmlContent();
    }

    // Signoff is considered only for a mass update whose property page has dialog XML; otherwise
    // objects are saved unsigned.
    if ((xmlConfigDialog != null) && (fromMassUpdate)) {
      DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
      signoffRequired = dialogProcessor.isSignoffRequired("edit");
    }

    LOG.debug(new StringBuilder().append("Signoff is ").append(signoffRequired ? "" : "not ").append("required").toString());
    List<String> inGridAttributes = parameterParser.getListParameter(PARAM_IN_GRID_ATTRIBUTES);

    // Values are collected once and reused for every object. A name listed twice keeps one entry,
    // a name without a parameter maps to null, and HashMap iteration gives no fixed order for
    // applying attributes.
    Map<String, String> values = new HashMap<>();

    List listAttributes = parameterParser.getListParameter("list");

    for (int i = 0; i < listAttributes.size(); i++) {
      String attribute = (String)listAttributes.get(i);
      String attrValue = parameterParser.getStringParameter(attribute, null);
      values.put(attribute, attrValue);
    }

    int count = context.getObjectCount();

    List objectsList = new ArrayList();

    // The cast requires the preference's input format to be a SimpleDateFormat; it parses time
    // values for both plain and repeating attributes.
    SimpleDateFormat dateInputFormat = (SimpleDateFormat)context.getPreferences().getD2DateFormat().getDateInputFormat();
    try {
      for (int i = 0; i < count; i++) {
        IDfSysObject sysObject = (IDfSysObject)context.getObject(i);

        DfAuditDump.add(sysObject);

        boolean isValidConfig = true;

        if (fromMassUpdate)
        {
          // An object for which the chosen configuration is not among its valid mass-update
          // configurations is skipped entirely: not changed, saved, audited or passed to
          // callCoreMethod.
          List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject, "d2_mass_update_config");

          if (!validConfigNames.contains(configName)) {
            isValidConfig = false;
          }
        }
        if (isValidConfig) {
          for (Map.Entry e : values.entrySet()) {
            String attrName = (String)e.getKey();
            String attrValue = (String)e.getValue();
            if (sysObject.hasAttr(attrName))
            {
              processAttrib(session, sysObject, inGridAttributes, dateInputFormat, parameterParser, attrName, attrValue);
            }
          }

          // Uniqueness rules, the save and the signoff share one transaction, so a failure in any
          // of them aborts before commit and the rethrown exception ends the whole loop.
          session.beginTrans();

          try {
            D2UniquenessConfig.apply(sysObject);

            sysObject.saveLock();
          } catch (Exception e) {
            session.abortTrans();
            throw e;
          }

          String signoffIntention = "";
          if (signoffRequired) {
            String userName = parameterParser.getStringParameter("signoff_login", "");
            String cryptedPassword = parameterParser.getStringParameter("signoff_password", "");
            // The password parameter is decrypted with XORCrypto before it is used to sign.
            String password = XORCrypto.decrypt(cryptedPassword, "C6");
            parameterParser.getStringParameter("signoff_domain", "");

            signoffIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
            try {
              sysObject.signoff(userName, password, signoffIntention);
            } catch (DfException e) {
              session.abortTrans();
              // Without a message id the original DfException is rethrown; a login mismatch maps
              // to the signoffNotSameLogin failure and every other coded error to
              // badPasswordGiven.
              String msgId = e.getMessageId();
              if (StringUtil.isNullOrEmpty(msgId))
                throw e;
              if (msgId.equals("DM_SIGN_E_MUST_MATCH_LOGIN_NAME"))
                D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
              else {
                D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
              }
            }
          }
          session.commitTrans();

          // Audit entries are written after the commit; the signoff entry records the intention
          // text the user gave.
          if (fromMassUpdate) {
            D2AuditConfig.apply(sysObject, "d2_mass_update", configName, null, null, null, null);
          }

          if (signoffRequired) {
            D2AuditConfig.apply(sysObject, "d2_mass_update_signoff", signoffIntention, null, null, null, null);
          }

          // Naming runs after the commit and may change the object, which is then saved a second
          // time outside the transaction.
          boolean namingResult = D2NamingConfig.apply(session.getLoginUserName(), sysObject, false);

          // Only object 0's naming result is reported; if object 0 fails the configuration check,
          // d2_naming_config is not set at all.
          if (i == 0) {
            result.setAttribute("d2_naming_config", namingResult);
          }

          if (sysObject.isDirty()) {
            sysObject.saveLock();
          }

          objectsList.add(sysObject);
        } 
      }
	  // This node is the one callCoreMethod changes in the finally block, so its warning and
	  // locate attributes reach the caller.
	  return result;
	} finally {
		if (objectsList.size() > 0) {
		callCoreMethod(context, objectsList, result);
		}
	}
  
  }

  /**
   * Commits the context transaction, passes all object ids to D2CoreMethod through a saved
   * c6_method_return object, and then checks whether each object is still filed under the
   * context's parent folder.
   */
  public static void callCoreMethod(D2fsContext context, List<IDfSysObject> objectsList, XmlNode result)
    throws DfException, D2fsException
  {
    context.commitTransaction();

    IDfSession session = context.getSession();
    String callerUserLogin = null;

     StringBuffer sb = new StringBuffer();
     for (int i = 0; i < objectsList.size(); i++) {
       IDfSysObject sysObject = objectsList.get(i);
       // Each pass overwrites the login, so the caller login sent is that of the last object's
       // session.
       callerUserLogin = sysObject.getSession().getLoginUserName();
       if (i != 0) {
         // Ids are joined with "¬"; three objects give id1¬id2¬id3.
         sb.append("¬");
       }
       sb.append(sysObject.getObjectId());
     }

     IC6MethodReturn returnObject = (IC6MethodReturn)session.newObject("c6_method_return");
     returnObject.addParameter("-id", sb.toString());
     returnObject.addParameter("-naming", Boolean.FALSE.toString());

     // The return object must be saved before its id can be handed to the method as
     // -method_return_id.
     returnObject.save();
     Map arguments = new HashMap();
     arguments.put("-method_return_id", returnObject.getObjectId());
     LOG.debug(new StringBuilder().append(" callCoreMethod callerUserLogin  ===========>>?? : ").append(callerUserLogin).toString());
     arguments.put("-caller_login", callerUserLogin);
     try {
       StopWatch stopWatch = new StopWatch(true);
       D2Method.start(session, D2CoreMethod.class, arguments);
       LOG.debug("Call D2CoreMethod {}", stopWatch);
     } catch (DfException e) {
       MultiResourceBundle dictionary = MultiResourceBundle.getBundle("strings.massupdate.MassUpdate", context.getSessionLocale());

       String title = dictionary.getString("warningCallMethodTitle");
       String message = dictionary.getString("warningCallMethodMessage");

       Map map = new HashMap();
       map.put("message", DfExceptionUtil.getMessage(e));
       message = D2DollarReplace.getString(message, map);
       result.setAttribute("message", message);
       result.setAttribute("title", title);
       result.setAttribute("warning", true);
     }

     for (IDfSysObject sysObject : objectsList) {
       // Refetch reloads the object so the folder check sees its state after the core method ran.
       sysObject.fetch(null);

       List folderIds = new ArrayList();

       for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
         IDfId folderId = sysObject.getFolderId(i);

         folderIds.add(folderId);
       }

       // If any object is no longer linked to the context's parent folder, locate becomes true and
       // is not reset for later objects.
       if (!folderIds.contains(context.getParentId()))
         result.setAttribute("locate", true);
     }

     // call_method is reported false whether the core method started or only produced a warning.
     result.setAttribute("call_method", Boolean.FALSE);
  }
}

/*
 * Builds the search query form dialog by finding a query form configuration, loading the property
 * page it names, filling default values and returning the processed dialog XML. The configuration
 * comes from a saved query form object, found by id or as the session's last search, and otherwise
 * from the context's first object. Defaults are either the saved query's stored parameters or
 * values evaluated from a named default value configuration, with date attributes turned into
 * IDfTime. Attributes whose default was $NOW are recorded during that evaluation and marked on the
 * date nodes afterwards, and optional request flags add widget ordering and attribute type
 * metadata.
 */
package com.emc.d2fs.dctm.dialogs.search;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QueryFormDialog extends AbstractDialog implements ID2Dialog {
  private static final Logger LOG = LoggerFactory.getLogger(QueryFormDialog.class.getName());

  /**
   * Name of the result attribute that carries the query form configuration's object name.
   */
  public static String CONFIG = "config";

  public QueryFormDialog() {
  }

  @Override
  public XmlNode buildDialog(final D2fsContext context, List<Attribute> attributes) throws Exception {
    final IDfSession session = context.getSession();
    // Both are set only when a date default is $NOW and a user date format exists; they drive the
    // date-node marking after the defaults are built.
    boolean isDollarNow = false;
    List<String> isDollarNowAttrNames = new ArrayList<String>();

    final IDfPersistentObject perObject = context.getFirstObject();

    // The first id is either a real object id or the "node_last_search" marker; any other value
    // leaves perObj null, so the configuration falls back to perObject.
    final IDfId queryId = context.getFirstId();
    ID2QueryFormConfig queryFormConfig = null;

    Map<String, Object> parameters = null;
    IDfPersistentObject perObj = null;

    if (queryId.isObjectId()) {
      perObj = session.getObject(queryId);
    } else if (queryId.toString().equals("node_last_search")) {
      ID2cQueryCommon queryCommon = D2cQuery.getLastSearch(session);
      perObj = session.getObject(queryCommon.getObjectId());
    }

    // A saved query form supplies both its stored parameters and its configuration name, which is
    // quote-escaped before it goes into the DQL qualification.
    if (perObj instanceof ID2cQueryForm) {
      parameters = ((ID2cQueryForm) perObj).getQueryParameters();
      queryFormConfig = (ID2QueryFormConfig) session.getObjectByQualification("d2_queryform_config where object_name='"
          + StringUtil.escapeQuote(((ID2cQueryForm) perObj).getConfigName()) + "'");
    }

    // The fallback expects the context's first object to be a query form configuration itself,
    // since it is cast without a check.
    if (queryFormConfig == null) {
      queryFormConfig = (ID2QueryFormConfig) perObject;
    }

    // The property page named by the configuration provides the dialog XML and the object type
    // used for labels, defaults and metadata.
    final String propertyName = queryFormConfig.getPropertyPage();
    final ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyName);

    final XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
    // Records on the root node which property page built this dialog.
    xmlConfigDialog.setAttribute("d2_property_config", propertyName);

    final D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();

    // The pattern of the user's date format with time decides hasTimeZone: "dd/MM/yyyy HH:mm z"
    // gives true, and no user format gives an empty pattern and false.
    String pattern = (d2DateFormat != null) ? ((SimpleDateFormat) d2DateFormat.getDateFormat(true)).toPattern() : "";
    boolean hasTimeZone = (pattern.indexOf('z') > -1) || (pattern.indexOf('Z') > -1);

    final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
    dialogProcessor.setLabelsBundle(context.getDialogBundle());

    final String objectType = propertyConfig.getForType();
    dialogProcessor.setDctmLabelsBundle(objectType);

    // Stored query parameters take precedence; the default value configuration is read only when
    // there are none and its name is non-empty.
    if (parameters != null) {
      dialogProcessor.setDefaultValues(parameters);
    } else {
      final String defaultValueConfigName = queryFormConfig.getDefaultValue();

      if ((defaultValueConfigName != null) && !defaultValueConfigName.equals("")) {
        try {
          List tmpValues;
          IDfType type = session.getType(objectType);
          Map defaultValues = new HashMap();
          // The object type is always placed in the defaults map under
          // DfDocbaseConstants.R_OBJECT_TYPE.
          defaultValues.put(DfDocbaseConstants.R_OBJECT_TYPE, objectType);
          // Default definitions are read with the admin session, while evaluation and type lookups
          // below use the user session.
          Map values = D2DefaultValueConfig.getDefaultValues(context.getAdminSession(), defaultValueConfigName);

          Iterator i = values.entrySet().iterator();
          while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String attrName = (String) e.getKey();
            String attrValue = (String) e.getValue();
            // Names that are attributes of the type get type-aware conversion; any other name,
            // such as a form-only field, keeps its raw evaluated values.
            if (type.findTypeAttrIndex(attrName) != -1) {
              tmpValues = D2DefaultValueConfig.evalDefaultValue(session, null, type, attrName, attrValue);
              if (tmpValues != null) {
                // A repeating attribute that is not a date keeps the whole evaluated list.
                if ((DfTypeUtil.isTypeAttrRepeating(type, attrName)) && (type.getTypeAttrDataType(attrName) != IDfType.DF_TIME)) {
                  defaultValues.put(attrName, tmpValues);
                } else if ((DfTypeUtil.isTypeAttrRepeating(type, attrName)) && (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)) {
                  // For a repeating date, every evaluated string is converted in place to IDfTime,
                  // so the list stored afterwards holds time objects.
                  for (int j = 0; j < tmpValues.size(); j++) {
                    String tmpValue = (String) tmpValues.get(j);
                    IDfTime tmpDfTime = null;
                    if (d2DateFormat != null) {
                      // A user date format is available
                      if (attrValue.equalsIgnoreCase("$NOW")) {
                        tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateFormat(true));
                        isDollarNowAttrNames.add(attrName);
                        isDollarNow = true;
                      } else {
                        tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
                      }
                    } else {
                      // Fall back to the session locale and time zone
                      tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session));
                    }
                    tmpValues.set(j, tmpDfTime);
                  }
                  defaultValues.put(attrName, tmpValues);
                } else {
                  // Single-valued attributes use only the first evaluated value, converted to
                  // IDfTime first when the attribute is a date.
                  if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME) {
                    String tmpValue = (String) tmpValues.get(0);
                    IDfTime tmpDfTime = null;
                    if (d2DateFormat != null) {
                      if (attrValue.equalsIgnoreCase("$NOW")) {
                        tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateFormat(true));
                        isDollarNowAttrNames.add(attrName);
                        isDollarNow = true;
                      } else {
                        tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
                      }
                    } else
                      tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session));
                    tmpValues.set(0, tmpDfTime);
                  }
                  final List<XmlNode> content = xmlConfigDialog.getChildNodesByName("content");
                  // A $dqlvalue( default bound to a list or combo control becomes a list, so a
                  // first value of "a,b,c" yields [a, b, c]; otherwise only the first value is
                  // stored.
                  if (attrValue.contains("$dqlvalue(") && isMultiValuedControlType(content, attrName)) {
                    List<String> dqlResults = getDefaultValuesIntoList(tmpValues);
                    defaultValues.put(attrName, dqlResults);
                  } else {
                    defaultValues.put(attrName, tmpValues.get(0));
                  }
                }
              }
            } else {
              // Names that are not type attributes skip date conversion but still get the same
              // list-control handling.
              tmpValues = D2DefaultValueConfig.evalDefaultValue(session, null, type, attrName, attrValue);
              if (tmpValues != null) {
                final List<XmlNode> content = xmlConfigDialog.getChildNodesByName("content");
                if (attrValue.contains("$dqlvalue(") && isMultiValuedControlType(content, attrName)) {
                  List<String> dqlResults = getDefaultValuesIntoList(tmpValues);
                  defaultValues.put(attrName, dqlResults);
                } else {
                  defaultValues.put(attrName, tmpValues.get(0));
                }
              }
            }
          }

          // Reached only if every entry evaluates; a C6ObjectNotFoundByNameException drops all
          // defaults and is merely logged, though $NOW names recorded before it still apply.
          dialogProcessor.setDefaultValues(defaultValues);
        } catch (C6ObjectNotFoundByNameException e) {
          LOG.debug("Object not found : {}", e.getMessage());
        }
      }
    }

    // Each date node whose id received a $NOW default is set to display time and told whether the
    // date pattern carries a time zone.
    if (isDollarNow) {
      List<XmlNode> xmlNodes = xmlConfigDialog.getAllXmlNodesByNameDescent("date");
      for (XmlNode xmlNode : xmlNodes) {
        if (xmlNode != null && xmlNode.hasAttribute("id")) {
          String attributeName = xmlNode.getAttribute("id").toString();
          if (isDollarNowAttrNames.contains(attributeName)) {
            xmlNode.setAttribute("display_time", true);
            xmlNode.setAttribute("hasTimeZone", hasTimeZone);
            xmlNode.setAttribute("isDollarNow", true);
          }
        }
      }
    }

    // The id and config attributes are set on the processed result rather than on the source
    // property page XML.
    final XmlNode result = dialogProcessor.getDialog();

    LOG.debug("Result : {}", result);

    result.setAttribute("id", "QueryFormDialog");
    result.setAttribute(CONFIG, queryFormConfig.getObjectName());

    // The widgetOrder and attrtype request flags both default to false, so ordering and metadata
    // are added only on request.
    boolean widgetOrderReqd = context.getParameterParser().getBooleanParameter("widgetOrder", false);
    if (widgetOrderReqd) {
      setOrderForChildrenOf(result);
    }

    boolean attrTypeReq = context.getParameterParser().getBooleanParameter("attrtype", false);
    if (attrTypeReq) {
      setAttributeMetaData(result, objectType, session);
    }
    return result;
  }

  /**
   * Splits only the first evaluated value on commas and ignores any later values; an empty list
   * yields an empty result.
   */
  private List<String> getDefaultValuesIntoList(List tmpValues) {
    List<String> dqlResults = new ArrayList<>();
    if (!tmpValues.isEmpty()) {
      String dqlResultWithCommaSeperated = (String) tmpValues.get(0);
      dqlResults = StringUtil.split(dqlResultWithCommaSeperated, ",");
    }
    return dqlResults;
  }

  /**
   * Returns true when a node whose id equals attrName is a list, list-editable, combo or
   * combo-editable element, searching the children of the content nodes and recursing deeper; null
   * content or no match gives false.
   */
  private boolean isMultiValuedControlType(List<XmlNode> content, String attrName) {
    boolean isMultiValuedControlType = false;
    if (content != null) {
      Iterator<XmlNode> iterator = content.iterator();
      // The outer loop stops as soon as a match has been found.
      while (iterator.hasNext() && !isMultiValuedControlType) {
        XmlNode xmlChildNode = iterator.next();
        if (xmlChildNode != null && xmlChildNode.hasChildNodes()) {
          List<XmlNode> childNodes = xmlChildNode.getChildNodes();
          Iterator childIterator = childNodes.iterator();
          while (childIterator.hasNext()) {
            XmlNode childNode = (XmlNode) childIterator.next();
            final String attributeName = (String) childNode.getAttribute("id");
            if (attrName.equals(attributeName)) {
              final String controlType = childNode.getName();
              isMultiValuedControlType = controlType.equals("list") || controlType.equals("list-editable") || controlType.equals("combo") || controlType.equals("combo-editable");
              break;
            } else {
              isMultiValuedControlType = isMultiValuedControlType(childNodes, attrName);
              if (isMultiValuedControlType) {
                break;
              }
            }
          }
        }
      }
    }
    return isMultiValuedControlType;
  }

  /**
   * Sets the type attribute metadata on the dialog nodes.
   */
  private void setAttributeMetaData(XmlNode xmlNode, String objectType, IDfSession session) throws DfException {
    // When the session returns no type, the dialog is left unchanged; otherwise each type
    // attribute is indexed by name for initAttrType.
    IDfType idfType = session.getType(objectType);
    Map<String, IDfAttr> attributeMap = new HashMap<>();
    if (idfType != null) {
      for (int i = 0; i < idfType.getTypeAttrCount(); i++) {
        IDfAttr attrObj = idfType.getTypeAttr(i);
        attributeMap.put(attrObj.getName(), attrObj);
      }
      initAttrType(xmlNode, attributeMap);
    }
  }

  /**
   * Recursively assigns the attribute type to the nodes whose id is a type attribute.
   */
  private void initAttrType(XmlNode xmlNode, Map<String, IDfAttr> attrMap) throws DfException {
    String nodeName = xmlNode.getName();
    // A child whose id names a type attribute receives property_type and repeating and its own
    // children are not visited; every other child is searched recursively.
    if (nodeName != null && xmlNode.hasChildNodes()) {
      List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
      for (int i = 0; i < childXmlNodes.size(); ++i) {
        XmlNode childXmlNode = childXmlNodes.get(i);
        String attrName = childXmlNode.getStringAttribute("id");
        if (attrName != null && attrMap.containsKey(attrName)) {
          IDfAttr attrObj = attrMap.get(attrName);
          // Data types outside the six handled here are sent as "undefined" after lower-casing,
          // and DM_TIME, for example, is sent as "date".
          String strAttrType = "UNDEFINED";
          switch (attrObj.getDataType()) {
            case IDfAttr.DM_BOOLEAN:
              strAttrType = "BOOLEAN";
              break;
            case IDfAttr.DM_INTEGER:
              strAttrType = "INTEGER";
              break;
            case IDfAttr.DM_STRING:
              strAttrType = "STRING";
              break;
            case IDfAttr.DM_ID:
              strAttrType = "ID";
              break;
            case IDfAttr.DM_TIME:
              strAttrType = "DATE";
              break;
            case IDfAttr.DM_DOUBLE:
              strAttrType = "DOUBLE";
              break;
          }
          childXmlNode.setAttribute("property_type", strAttrType.toLowerCase());
          childXmlNode.setAttribute("repeating", attrObj.isRepeating());
        } else {
          initAttrType(childXmlNode, attrMap);
        }
      }
    }
  }
}

/*
 * Builds the list of suggested values for one attribute in a search form, using the searched
 * types, the attribute name, an optional filter text and the already selected values from the
 * attributes map. getValue gathers options from each valid search configuration's mapping (a
 * dictionary or a DQL query), then from the attribute mapping's dictionaries. It then adds
 * selected values that no option carried and drops options whose label repeats. getValueAsOptions
 * calls getValue and turns each XmlOptionEx child into an Option. When a DQL label pattern
 * matches, getValue overwrites "filter" in the caller's attributes map with a DQL clause.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.D2SearchMapping;
import com.emc.d2.api.config.modules.search.D2SearchType;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.option.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state besides the logger, so one instance can serve any number of calls.
 */
public final class ListSearchAssistanceValues implements IJavaAssistance {

  private static final Logger LOG = LoggerFactory.getLogger(ListSearchAssistanceValues.class.getName());

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle,
      final Map<String, Object> attributes) throws DfException, D2fsException {

    // Returned with no children whenever a required input is missing or empty.
    final XmlNode result = new XmlNodeImpl();

    LOG.debug("{}", attributes);

    final IDfSession session = context.getSession();

    // An empty filter keeps every dictionary entry, and in the DQL branch it becomes "like
    // upper('%')", which matches any label.
    String filter = "";
    if (attributes.containsKey("filter")) {
      filter = (String) attributes.get("filter");
    }

    // Copied into a new list because matched keys are removed from it further down, and that
    // removal must not change the caller's list.
    List<String> selectedValues = new ArrayList<String>();
    if (attributes.containsKey("value")) {
      Object value = attributes.get("value");
      if (value instanceof List) {
        selectedValues.addAll((List<String>) value);
      } else {
        selectedValues.add((String) value);
      }
    }

    final String paramForType = "searched_types";
    // Both "searched_types" and "attr" must be present and non-null; otherwise the empty node is
    // returned.
    if (attributes.containsKey(paramForType) && attributes.get(paramForType) != null) {
      if (attributes.containsKey("attr") && attributes.get("attr") != null) {

        LOG.debug("Assistance of values : {}", attributes);

        List<String> typeNames = null;
        if (attributes.get(paramForType) instanceof List) {
          List<String> tmpTypeNames = (List<String>) attributes.get(paramForType);
          if (tmpTypeNames.size() <= 0) {
            return result;
          }
          typeNames = tmpTypeNames;
        } else {
          typeNames = new ArrayList<String>();
          typeNames.add((String) attributes.get(paramForType));
        }
        if (typeNames == null || typeNames.size() == 0) {
          return result;
        }

        String attrName = "";
        // Only the first name of a list is used; an empty list leaves "" and ends the call.
        if (attributes.get("attr") instanceof List) {
          List<String> attrNames = (List<String>) attributes.get("attr");
          if (attrNames.size() > 0) {
            attrName = attrNames.get(0);
          }
        } else {
          attrName = (String) attributes.get("attr");
        }
        if (attrName == null || attrName.length() == 0) {
          return result;
        }

        // Every valid configuration is tried for every type, so one attribute can collect options
        // from several configurations; repeated labels are removed at the end.
        List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
        for (int i = 0; i < searchConfigList.size(); i++) {
          String configName = searchConfigList.get(i);
          ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
          D2SearchMapping mapping = new D2SearchMapping(searchConfig);

          for (int j = 0; j < typeNames.size(); j++) {
            String typeName = typeNames.get(j);
            D2SearchType searchType = mapping.getMappingSearchType(session, typeName, attrName);
            if (searchType != null) {
              // value type 0: values from a dictionary
              if (searchType.isValueType(0)) {
                result.getChildNodes().addAll(
                    getOptionsDictionary(session, searchType.getDictionaryName(), searchType.getAliasLocaleName(), filter,
                        selectedValues));
              }

              // value type 1: values from a DQL query
              else if (searchType.isValueType(1)) {
                // selectedValues is never null here, so this only ever refers to the same list or
                // stays empty.
                List<String> tmpSelectedValues = new ArrayList<String>();
                if (selectedValues != null && selectedValues.size() > 0) {
                  tmpSelectedValues = selectedValues;
                }

                // Call DQL
                String dql = searchType.getDqlQualification();

                // Modify DQL if necessary
                // get Label
                Matcher matcherAttrDqlLabel = DialogProcessor.getDqlRegexPatternLabel().matcher(dql);

                // Group 1 of the label pattern is the column that the filter clause compares
                // against.
                if (matcherAttrDqlLabel.matches()) {
                  // '/' is escaped first so the '/' added for '_' and '%' is not doubled; for
                  // example "a_b" becomes "a/_b", and the clause is "upper(col) like
                  // upper('a/_b%') escape '/'".
                  String dqlFilter = StringUtil.replaceAll(filter, "/", "//");
                  dqlFilter = StringUtil.replaceAll(dqlFilter, "_", "/_");
                  dqlFilter = StringUtil.replaceAll(dqlFilter, "%", "/%");

                  // Without '*' or '?' the text is a prefix match with '%' appended; with them,
                  // "ab*" becomes "upper(col) like upper('ab%') escape '/'" and gets no trailing
                  // '%'.
                  if (dqlFilter.indexOf('*') == -1 && dqlFilter.indexOf('?') == -1) {
                    dqlFilter =
                        ("upper(" + matcherAttrDqlLabel.group(1) + ")" + " like upper('") + StringUtil.escapeQuote(dqlFilter)
                            + "%') escape '/'";
                  } else {
                    dqlFilter = dqlFilter.replace('*', '%');
                    dqlFilter = dqlFilter.replace('?', '_');
                    dqlFilter =
                        ("upper(" + matcherAttrDqlLabel.group(1) + ")" + " like upper('") + StringUtil.escapeQuote(dqlFilter)
                            + "') escape '/'";
                  }

                  // The clause is written back into attributes so D2DollarReplace can substitute
                  // it into the DQL. The local filter keeps the user text for the later dictionary
                  // lookups and DQL mappings in this call.
                  attributes.put("filter", dqlFilter);
                  dql = D2DollarReplace.getString(dql, attributes);
                }

                // The user's date format is passed so the query results are rendered in it.
                final D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();
                XmlNode xmlResultDqlTmp = null;
                try {
                  // Only a DM_QUERY_E_SYNTAX error becomes a user failure, whose message key
                  // depends on whether the text mentions "yacc"; any other DfException leaves the
                  // result null, so this type adds no DQL options.
                  xmlResultDqlTmp =
                      DialogProcessor.getXmlDql(session, dql, null, tmpSelectedValues, true, false, null, null, false,
                          d2DateFormat, context);
                } catch (DfException e) {
                  final String msgId = e.getMessageId();
                  if (!StringUtil.isNullOrEmpty(msgId)) {
                    if (msgId.equals("DM_QUERY_E_SYNTAX")) {
                      try {
                        D2fsExceptionManager.throwD2FailureException(context,
                            e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow" : "querySyntaxError", new String[0]);
                      } catch (D2FailureException dfe) {
                        throw new D2fsException(dfe);
                      }
                    }
                  }
                }

                // Children that are not XmlOptionEx are skipped, which keeps the casts to
                // XmlOptionEx further down valid.
                if (xmlResultDqlTmp != null && xmlResultDqlTmp.hasChildNodes()) {

                  List<XmlNode> children = xmlResultDqlTmp.getChildNodes();
                  for (XmlNode child : children) {
                    if (!(child instanceof XmlOptionEx)) {
                      continue;
                    }

                    final XmlOptionEx optionEx = (XmlOptionEx) child;
                    result.appendXmlNode(optionEx);
                  }
                }
              }
            }

          }
        }

        // Dictionary mappings on the attribute are checked for every type, whether or not a search
        // configuration matched it.
        final D2AttributeMapping mapping = D2AttributeMappingCache.getMapping(session);

        for (int i = 0; i < typeNames.size(); i++) {
          String typeName = typeNames.get(i);

          if (mapping.hasAttr(session, typeName, attrName)) {
            D2AttributeMapping.DictionaryMapping dictMapping = mapping.getDictionaryMapping(session, typeName, attrName);
            if (dictMapping != null) {
              result.getChildNodes().addAll(
                  getOptionsDictionary(session, dictMapping.getDictionaryName(), dictMapping.getDictionaryKey(), filter,
                      selectedValues));
            }
          }
        }

        // add selectedValue that were not find in the list
        if (selectedValues.size() > 0 && result.hasChildNodes()) {
          for (int i = 0; i < result.getChildNodeCount(); i++) {
            XmlOptionEx optionEx = (XmlOptionEx) result.getChildNode(i);
            String key = optionEx.getStringAttribute("v");
            if (key != null && selectedValues.contains(key)) {
              selectedValues.remove(key);
            }
          }
          if (selectedValues.size() > 0) {
            for (int i = 0; i < selectedValues.size(); i++) {
              XmlOptionEx optionEx = new XmlOptionEx(selectedValues.get(i));
              result.appendXmlNode(optionEx);
            }
          }
        }

        // Filter the duplicate Label from result
        if (result != null && result.hasChildNodes()) {
          LinkedList<XmlOptionEx> optionsList = new LinkedList<XmlOptionEx>();

          for (int i = 0; i < result.getChildNodeCount(); i++) {
            if (!listContainsLabel(optionsList, (XmlOptionEx) result.getChildNode(i))) {
              optionsList.add((XmlOptionEx) result.getChildNode(i));
            }
          }

          result.getChildNodes().clear();
          result.getChildNodes().addAll(optionsList);
        }
      }
    }

    return result;
  }

  /**
   * A linear scan that stops at the first option whose label matches.
   */
  private boolean listContainsLabel(final List<XmlOptionEx> list, final XmlOptionEx label) {
    for (Iterator i = list.iterator(); i.hasNext();) {
      final XmlOptionEx item = (XmlOptionEx) i.next();
      if (areLabelsSame(item, label)) return true;
    }
    return false;
  }

  /**
   * An option's label is its "l" attribute, then its "v" attribute, then ""; the match is exact
   * and case-sensitive because it uses compareTo.
   */
  private boolean areLabelsSame(final XmlNode o1, final XmlNode o2) {
    final XmlOptionEx opt1 = (XmlOptionEx) o1;
    final XmlOptionEx opt2 = (XmlOptionEx) o2;
    String l1, l2;
    int result;
    l1 = opt1.getStringAttribute("l");
    if (l1 == null) {
      l1 = opt1.getStringAttribute("v");
      if (l1 == null) l1 = "";
    }
    l2 = opt2.getStringAttribute("l");
    if (l2 == null) {
      l2 = opt2.getStringAttribute("v");
      if (l2 == null) l2 = "";
    }
    result = l1.compareTo(l2);
    if (result == 0) return true;
    else return false;
  }

  /**
   * Returns an empty list when the dictionary has a search group that the session user is not in.
   */
  private List<XmlOptionEx> getOptionsDictionary(final IDfSession session, final String dictionaryName,
      final String aliasLocale, final String filter, final List<String> defaultValues) throws DfException {
    final List<XmlOptionEx> result = new ArrayList<XmlOptionEx>();

    final ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
    final String searchGroup = dictionary.getSearchGroup();
    if (searchGroup != null && searchGroup.length() > 0) {
      if (!DfUserUtil.isUserInGroup(session, searchGroup)) {
        return result;
      }
    }

    final ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, aliasLocale, null);
    final String regex;
    // Plain text is quoted and followed by ".*", and the pattern is case-insensitive, so "ab"
    // matches "Abc"; text with wildcards is converted by replaceJoker.
    if (filter.indexOf('*') == -1 && filter.indexOf('?') == -1) {
      regex = new StringBuilder(String.valueOf(GetOptions.patternQuote(filter))).append(".*").toString();
    } else {
      regex = GetOptions.replaceJoker(filter);
    }
    final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

    for (final ID2DictionaryInfoIterator iterator = dictValues.iterator(); iterator.hasNext();) {
      final String label = iterator.next();
      final ID2DictionaryInfoValue infoValue = iterator.getValue();
      final String key = infoValue.getName();
      final boolean isEnabled = infoValue.isEnabled();

      // The pattern has to match the whole label, not the key.
      if (filter.length() != 0 && !pattern.matcher(label).matches()) {
        continue;
      }

      // Selection is decided by key, so selected values must be keys, not labels.
      boolean isSelected = defaultValues.contains(key);

      final XmlOptionEx optionEx = new XmlOptionEx(key, label, isSelected);

      // Disabled entries are still offered, but they are given the class "Deprecated".
      if (!isEnabled) {
        optionEx.setAttribute("c", "Deprecated");
      }
      result.add(optionEx);
    }

    return result;
  }

  /**
   * Wraps getValue and turns each XmlOptionEx into an Option with key, label, selected flag and an
   * optional class.
   */
  public List<Option> getValueAsOptions(final D2fsContext context, final MultiResourceBundle labelsBundle,
      final Map<String, Object> attributes) throws DfException, D2fsException {
    final List<Option> result = new ArrayList<Option>();
    final Object optionNodes = getValue(context, labelsBundle, attributes);
    List<XmlNode> optionsEx = null;
    // An XmlNode result is read through its children; a list is accepted only when its first
    // element is an XmlNode.
    if ((optionNodes instanceof XmlNode) && ((XmlNode) optionNodes).hasChildNodes()) {
      optionsEx = ((XmlNode) optionNodes).getChildNodes();
    } else if ((optionNodes instanceof List) && !((List) optionNodes).isEmpty() && (((List) optionNodes).get(0) instanceof XmlNode)) {
      optionsEx = (List<XmlNode>) optionNodes;
    }

    if (optionsEx != null) {
      for (final XmlNode optionNode : optionsEx) {
        if (!(optionNode instanceof XmlOptionEx)) {
          continue;
        }

        final XmlOptionEx optionEx = (XmlOptionEx) optionNode;
        final Option option = new Option();
        final String key = optionEx.getStringAttribute("v");
        option.setKey(key);
        // The label falls back to the key, and the selected flag defaults to false.
        option.setValue(optionEx.getStringAttribute("l", key));
        option.setSelected(optionEx.getBooleanAttribute("s", false));
        final String className = optionEx.getStringAttribute("c", null);
        if (className != null) {
          option.setClassName(className);
        }

        result.add(option);
      }
    }

    return result;
  }
}

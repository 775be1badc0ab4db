/*
 * Builds XML nodes for UI dialogs. Most of them are option lists read from the repository. Each
 * list method runs a read-only DQL query through a session and turns each result row into an
 * XmlOption or a child element; the remaining methods return new empty roots such as data, dialog,
 * success or failure. Many list builders go through getXmlObjects and getXmlObjectsFromDql, which
 * run the query, append one option per row and close the collection in a finally block. Several
 * queries select upper(name) as the first column and sort with order by 1, so names come out in
 * case-insensitive order. Every method is static and the class has no fields, so calls can be made
 * in any order.
 */
package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.IC6Exception;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.register.D2RegisterConfig;
import com.emc.d2.api.config.register.ID2RegisterConfig;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static helpers only, with no fields, so no state carries over between calls.
 */
public final class XmlFactory {
    /**
     * Each call returns a new empty node, so callers never share a root.
     */
    public static XmlNode getRootData() {
        return new XmlNodeImpl("data");
    }

    public static XmlNode getRootDialog() {
        return new XmlNodeImpl("dialog");
    }

    public static XmlNode getRootFailure() {
        return new XmlNodeImpl("failure");
    }

    /**
     * Turns an exception into a failure node. An ID2fsXmlException supplies its own node, which is
     * returned as is. Any other throwable gets a new failure element with a title and a message
     * attribute. The title comes from IC6Exception.getTitle when the exception is of that type,
     * otherwise from ClassUtil.getBaseClassName of its class. The message always comes from
     * DfExceptionUtil.getMessage.
     */
    public static XmlNode getRootFailure(Throwable e) {
        XmlNode result = null;

        if (e instanceof ID2fsXmlException) {
            result = ((ID2fsXmlException) e).toXmlNode();
        } else {
            result = new XmlNodeImpl("failure");

            String title;
            if (e instanceof IC6Exception) {
                IC6Exception c6e = (IC6Exception) e;

                title = c6e.getTitle();
            } else {
                // A plain exception gets its title from its class alone, so two failures of the
                // same class share a title and differ only in their message.
                title = ClassUtil.getBaseClassName(e.getClass());
            }

            String message = DfExceptionUtil.getMessage(e);

            result.setAttribute("title", title);
            result.setAttribute("message", message);
        }

        return result;
    }

    public static XmlNode getRootSuccess() {
        return new XmlNodeImpl("success");
    }

    /**
     * Lists the distinct application_names values of several D2 configuration types as options.
     * The option equal to value is marked selected. With isFiltered true, only document sets and
     * module configurations are scanned. When unfiltered, dictionaries, taxonomies, default values
     * and creation configs are scanned as well. If d2_documentset has no application_names
     * attribute, no query runs and an empty list-application_names node is returned.
     */
    public static XmlNode getXmlApplicationNames(IDfSession session, String value, boolean isFiltered) throws DfException {
        XmlNode result = new XmlNodeImpl("list-application_names");

        // check if the attribute exists
        if (session.getType("d2_documentset").findTypeAttrIndex("application_names") != -1) {
            // The case-insensitive TreeSet both sorts the names and merges them across types. If
            // d2_documentset yields "Sales" and d2_dictionary later yields "SALES", only the
            // first-added spelling "Sales" is kept.
            Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

            addApplicationNames(session, names, "d2_documentset");
            addApplicationNames(session, names, "d2_module_config");
            addApplicationNames(session, names, "d2_moduledoc_config");
            if (!isFiltered) {
                addApplicationNames(session, names, "d2_dictionary");

                addApplicationNames(session, names, "d2_taxonomy");
                addApplicationNames(session, names, "d2_default_value_config");
                addApplicationNames(session, names, "d2_create_config");
            }

            // Only nulls are filtered when names are added, so empty strings can reach the set and
            // are skipped here. Selection compares with value case-sensitively, so value "sales"
            // would not select "Sales".
            for (String tmObjectName : names) {
                if ((tmObjectName != null) && (tmObjectName.length() != 0)) {
                    XmlOption xmlOption = new XmlOption(tmObjectName, tmObjectName, tmObjectName.equals(value));

                    result.appendXmlNode(xmlOption);
                }
            }
        }

        return result;
    }

    /**
     * Runs select distinct(application_names) on one type and adds each non-null value to the set
     * the caller passes in, which builds up across calls. The column is aliased as object_name so
     * that it can be read with the OBJECT_NAME constant. A null or empty type name skips the query
     * entirely.
     */
    private static void addApplicationNames(IDfSession session, Set<String> applicationNames, String objectType) throws DfException {
        if ((objectType != null) && (objectType.length() > 0)) {
            IDfCollection col = null;

            try {
                IDfQuery query = new DfQuery();
                StringBuilder dql = new StringBuilder();
                dql.append("select distinct(application_names) as ");
                dql.append(DfDocbaseConstants.OBJECT_NAME).append(" from ");
                dql.append(objectType).append(" order by 1");
                query.setDQL(dql.toString());

                // The finally block below closes the collection even if reading a row throws.
                col = query.execute(session, IDfQuery.DF_READ_QUERY);

                while (col.next()) {
                    String objectName = col.getString(DfDocbaseConstants.OBJECT_NAME);

                    if (objectName != null) {
                        applicationNames.add(objectName);
                    }
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        }
    }

    /**
     * Unfiltered variant: takes names from all seven configuration types.
     */
    public static XmlNode getXmlApplicationNames(IDfSession session, String value) throws DfException {
        return getXmlApplicationNames(session, value, false);
    }

    /**
     * With both flags false, names starting with r_ and i_ are excluded, leaving only the other
     * string and integer attributes.
     */
    public static XmlNode getXmlAttributes(IDfSession session) throws DfException {
        return getXmlAttributes(session, false, false);
    }

    /**
     * Collects string and integer attribute names from dm_sysobject subtypes, leaving out d2 types
     * and a fixed list of system types. Returns them sorted with duplicates removed.
     * includeReadOnly admits names starting with r_, and includeInternal admits names starting
     * with i_. Each returned type is fetched with session.getType, one lookup per row, so cost
     * grows with the number of subtypes.
     */
    public static XmlNode getXmlAttributes(IDfSession session, boolean includeReadOnly, boolean includeInternal) throws DfException {
        XmlNode result = new XmlNodeImpl("list-attributes");
        List<String> listAttributes = new ArrayList<String>();

        StringBuilder dql = new StringBuilder();
        dql.append("select r_type_name as ").append(DfDocbaseConstants.OBJECT_NAME);
        dql.append(" from dmi_type_info");
        dql.append(" where any r_supertype = 'dm_sysobject'");
        // The pattern 'd2%' contains no escaped character, so this line drops every type whose
        // name starts with d2.
        dql.append(" and r_type_name not like 'd2%' escape '/'");
        dql.append(" and r_type_name not in ('dm_plugin', 'dm_java', 'dm_email_message', 'dm_esign_template',");
        dql.append(" 'dm_format_preferences', 'dm_menu_system', 'dm_xml_config', 'dm_xml_style_sheet',");
        dql.append(" 'dm_xml_zone', 'dm_xml_custom_code', 'dm_docset', 'dm_docset_run')");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql.toString());

            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String typeName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                IDfType type = session.getType(typeName);
                int attrCount = type.getTypeAttrCount();

                for (int i = 0; i < attrCount; i++) {
                    int dataType = type.getTypeAttrDataTypeAt(i);

                    if ((dataType == IDfType.DF_STRING) || (dataType == IDfType.DF_INTEGER)) {
                        String attrName = type.getTypeAttrNameAt(i);

                        // Each prefix check passes when the prefix is absent or its flag is on.
                        // For example, r_object_id with includeReadOnly false is dropped, while
                        // title passes both checks.
                        if ((!attrName.startsWith("r_")) || (attrName.startsWith("r_") && includeReadOnly)) {
                            if ((!attrName.startsWith("i_")) || (attrName.startsWith("i_") && includeInternal)) {
                                listAttributes.add(attrName);
                            }
                        }
                    }
                }
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        // An attribute inherited by many subtypes is added once per type, so the list is sorted
        // and adjacent repeats are skipped. For example, [title, subject, title] sorts to
        // [subject, title, title] and yields two options. Sorting uses natural String order, so
        // uppercase names come before lowercase ones.
        Collections.sort(listAttributes);
        String previousAttrName = null;

        for (int i = 0, size = listAttributes.size(); i < size; i++) {
            String attrName = listAttributes.get(i);

            if (!attrName.equals(previousAttrName)) {
                XmlOption xmlOption = new XmlOption(attrName);
                result.appendXmlNode(xmlOption);

                previousAttrName = attrName;
            }
        }

        return result;
    }

    /**
     * Works like getXmlAttributes but also admits boolean attributes, and time attributes when
     * bDateTimeType is true. Every r_ and i_ attribute is excluded except the one equal to
     * DfDocbaseConstants.R_IS_VIRTUAL_DOC, which is kept even though it carries a prefix.
     */
    public static XmlNode getXmlAllAttributes(IDfSession session, boolean bDateTimeType) throws DfException {
        XmlNode result = new XmlNodeImpl("list-attributes");
        List<String> listAttributes = new ArrayList<String>();

        StringBuilder dql = new StringBuilder();
        dql.append("select r_type_name as ").append(DfDocbaseConstants.OBJECT_NAME);
        dql.append(" from dmi_type_info");
        dql.append(" where any r_supertype = 'dm_sysobject'");
        dql.append(" and r_type_name not like 'd2%' escape '/'");
        dql.append(" and r_type_name not in ('dm_plugin', 'dm_java', 'dm_email_message', 'dm_esign_template',");
        dql.append(" 'dm_format_preferences', 'dm_menu_system', 'dm_xml_config', 'dm_xml_style_sheet',");
        dql.append(" 'dm_xml_zone', 'dm_xml_custom_code', 'dm_docset', 'dm_docset_run')");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql.toString());

            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String typeName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                IDfType type = session.getType(typeName);
                int attrCount = type.getTypeAttrCount();

                for (int i = 0; i < attrCount; i++) {
                    int dataType = type.getTypeAttrDataTypeAt(i);

                    if (dataType == IDfType.DF_STRING || dataType == IDfType.DF_INTEGER
                            || dataType == IDfType.DF_BOOLEAN || (bDateTimeType && dataType == IDfType.DF_TIME)) {
                        String attrName = type.getTypeAttrNameAt(i);

                        // The continue skips the general add below, so a prefixed name is added at
                        // most once per type even when it matches the kept constant.
                        if (attrName.startsWith("r_") || attrName.startsWith("i_")) {
                            if (attrName.equals(DfDocbaseConstants.R_IS_VIRTUAL_DOC)) {
                                listAttributes.add(attrName);
                            }

                            continue;
                        }

                        listAttributes.add(attrName);
                    }
                }
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        // Uses the same sort-then-skip-adjacent step as getXmlAttributes to remove names repeated
        // across subtypes.
        Collections.sort(listAttributes);
        String previousAttrName = null;

        for (int i = 0, size = listAttributes.size(); i < size; i++) {
            String attrName = listAttributes.get(i);

            if (!attrName.equals(previousAttrName)) {
                XmlOption xmlOption = new XmlOption(attrName);
                result.appendXmlNode(xmlOption);

                previousAttrName = attrName;
            }
        }

        return result;
    }

    /**
     * Merges names from d2_create_config and d2_extended_create_config in one UNION query. With
     * onlyForLinkedDocument true, both halves get the same for_linked_document filter, for example
     * "... from d2_create_config where for_linked_document = true union ... order by 1". The
     * upper() column sets the case-insensitive order, while the options use the original
     * object_name.
     */
    public static XmlNode getXmlCreateConfig(D2fsContext context, boolean onlyForLinkedDocument) throws DfException, D2fsException {
        StringBuilder dql = new StringBuilder();
        dql.append("select upper(object_name), object_name from d2_create_config");
        if (onlyForLinkedDocument) {
            dql.append(" where for_linked_document = true");
        }
        dql.append(" union select upper(object_name), object_name from d2_extended_create_config");
        if (onlyForLinkedDocument) {
            dql.append(" where for_linked_document = true");
        }
        dql.append(" order by 1");

        return getXmlObjectsFromDql(context, "list-create-config", dql.toString(), DfDocbaseConstants.OBJECT_NAME, null);
    }

    /**
     * Filters creation configs by purpose: creation only, import only, or either. When both flags
     * are false there is no purpose to filter on, so the call goes to the linked-document listing
     * instead. That early return means one of the three branches always matches, so the where
     * clause is never left empty. With forCreation true and forImport false, both UNION halves end
     * in "where is_for_creation = true".
     */
    public static XmlNode getXmlCreateConfig(D2fsContext context, boolean forCreation, boolean forImport) throws DfException,
            D2fsException {
        if (!forCreation && !forImport) {
            return getXmlCreateConfig(context, true);
        }

        StringBuilder dql = new StringBuilder();
        dql.append("select upper(object_name), object_name from d2_create_config where");
        if (forCreation && !forImport) {
            dql.append(" is_for_creation = true");
        } else if (!forCreation && forImport) {
            dql.append(" is_for_import = true");
        } else if (forCreation && forImport) {
            dql.append(" is_for_import = true or is_for_creation = true");
        }
        dql.append(" union select upper(object_name), object_name from d2_extended_create_config where");
        if (forCreation && !forImport) {
            dql.append(" is_for_creation = true");
        } else if (!forCreation && forImport) {
            dql.append(" is_for_import = true");
        } else if (forCreation && forImport) {
            dql.append(" is_for_import = true or is_for_creation = true");
        }
        dql.append(" order by 1");

        return getXmlObjectsFromDql(context, "list-create-config", dql.toString(), DfDocbaseConstants.OBJECT_NAME, null);
    }

    /**
     * Document sets are ordered by their order_no attribute rather than by name.
     */
    public static XmlNode getXmlDocumentSet(D2fsContext context) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_documentset", "list-documentset", "order_no");
    }

    /**
     * Lists document sets through the three-argument getXmlObjects, which orders them by
     * upper-cased name.
     */
    public static XmlNode getXmlDocumentSet(D2fsContext context, String orderby) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_documentset", "list-documentset");
    }

    /**
     * The DQL text comes from D2fsDqlManager.getDocumentTypes, and each option is read from the
     * r_object_type column, so that query must return this column.
     */
    public static XmlNode getXmlDocumentType(D2fsContext context) throws DfException, D2fsException {
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        String dql = dqlManager.getDocumentTypes();

        return getXmlObjectsFromDql(context, "list-document", dql, "r_object_type", null);
    }

    /**
     * Lists non-hidden formats as options, using the format name as key and the description as
     * label. order by 4 sorts on upper(description), the fourth selected column, so labels appear
     * in case-insensitive order. A format with an empty description shows its name instead. No
     * option is marked selected.
     */
    public static XmlNode getXmlFormats(IDfSession session) throws DfException {
        XmlNode xmlFormatList = new XmlNodeImpl("list-formats");
        IDfQuery query = null;
        IDfCollection col = null;

        try {
            StringBuilder dql = new StringBuilder(128);
            dql.append("select name, description, is_hidden, upper(description)");
            dql.append(" from dm_format");
            dql.append(" where is_hidden = false");
            dql.append(" order by 4");

            query = new DfQuery();
            query.setDQL(dql.toString());

            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                String name = col.getString("name");
                String description = col.getString("description");
                description = (description.length() == 0) ? name : description;

                xmlFormatList.appendXmlNode(new XmlOption(name, description));
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return xmlFormatList;
    }

    /**
     * Names starting with grp_wf are left out. The null defaultValue means no option is selected.
     */
    public static XmlNode getXmlUsersAndGroups(D2fsContext context) throws DfException, D2fsException {
        String dql = "select upper(user_name), user_name from dm_user where user_name not like 'grp_wf%' order by 1";

        return getXmlObjectsFromDql(context, "list-users", dql, "user_name", null);
    }

    /**
     * Reads group_name from dm_group, with the same grp_wf exclusion as getXmlUsersAndGroups.
     */
    public static XmlNode getXmlGroups(D2fsContext context) throws DfException, D2fsException {
        String dql = "select upper(group_name), group_name from dm_group where group_name not like 'grp_wf%' order by 1";

        return getXmlObjectsFromDql(context, "list-group", dql, "group_name", null);
    }

    /**
     * r_is_group = false keeps only rows that are not flagged as groups.
     */
    public static XmlNode getXmlUsers(D2fsContext context) throws DfException, D2fsException {
        String dql = "select upper(user_name), user_name from dm_user where r_is_group = false order by 1";

        return getXmlObjectsFromDql(context, "list-users", dql, "user_name", null);
    }

    public static XmlNode getXmlInheritance(D2fsContext context) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_inheritance_config", "list-inheritance");
    }

    /**
     * Lifecycles come from dm_policy and d2_lifecycle_config, merged in one UNION. A row present
     * in both types appears once, and the list is ordered case-insensitively by name.
     */
    public static XmlNode getXmlLifeCycle(D2fsContext context) throws DfException, D2fsException {
        String dql = "select upper(object_name), object_name from dm_policy union select upper(object_name), object_name from d2_lifecycle_config order by 1";

        return getXmlObjectsFromDql(context, "list-lifecycle", dql, "object_name", null);
    }

    public static XmlNode getXmlWorkflow(D2fsContext context) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_workflow_config", "list-workflow");
    }

    public static XmlNode getXmlDefaultValues(D2fsContext context) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_default_value_config", "list-default-values");
    }

    /**
     * The default keeps every dictionary, including DQL-based ones.
     */
    public static XmlNode getXmlListDictionaryAliasLocale(IDfSession session) throws DfException {
        return getXmlListDictionaryAliasLocale(session, false);
    }

    /**
     * @param session            session object
     * @param filterDqlDictionary only real d2_dictionary except dqlDictionary
     * @return list of dictionaries with their aliases and locales
     */
    public static XmlNode getXmlListDictionaryAliasLocale(IDfSession session, boolean filterDqlDictionary) throws DfException {
        // With the filter on, the where clause keeps dictionaries whose is_dql is null or false,
        // plus DQL dictionaries that have is_dql_cache set. For each row, the dictionary is loaded
        // by name and written as a dictionary element. That element gets one alias child per alias
        // index and one locale child per locale index.
        XmlNode result = new XmlNodeImpl("list-dictionary");
        IDfQuery query;
        IDfCollection col = null;

        StringBuilder dql = new StringBuilder();
        dql.append("select upper(object_name), object_name from d2_dictionary");
        if (filterDqlDictionary) {
            dql.append(" where (");
            dql.append("is_dql").append(" is null");
            dql.append(" or ");
            dql.append("is_dql").append(" = false or is_dql_cache = true").append(")");
        }
        dql.append(" order by 1");

        try {
            query = new DfQuery();
            query.setDQL(dql.toString());

            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                String objectName = col.getString(DfDocbaseConstants.OBJECT_NAME);

                XmlNode node = result.appendChildNode("dictionary");
                node.setAttribute("name", objectName);

                // One dictionary lookup per row, made while the collection is still open. The
                // collection is closed only after the loop, in the finally block.
                ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, objectName);

                int aliasCount = dictionary.getAliasCount();
                for (int i = 0; i < aliasCount; ++i) {
                    XmlNode xmlAlias = node.appendChildNode("alias");
                    xmlAlias.setAttribute("name", dictionary.getAliasName(i));
                }

                int localeCount = dictionary.getLocaleCount();
                for (int i = 0; i < localeCount; i++) {
                    XmlNode xmlLocale = node.appendChildNode("locale");
                    xmlLocale.setAttribute("name", dictionary.getLocaleName(i));
                }
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return result;
    }

    /**
     * Reads the repeating dd_locales attribute of the repository config object and appends one
     * locale element per value, passing the value to appendChildNode. If there are no values, the
     * result is an empty list-locales node.
     */
    public static XmlNode getXmlLocale(IDfSession session) throws DfException {
        XmlNode result = new XmlNodeImpl("list-locales");
        int i, count;
        IDfTypedObject docbaseConfig = session.getDocbaseConfig();

        count = docbaseConfig.getValueCount("dd_locales");
        for (i = 0; i < count; i++) {
            result.appendChildNode("locale", docbaseConfig.getRepeatingString("dd_locales", i));
        }

        return result;
    }

    public static XmlNode getXmlPropertyPage(D2fsContext context) throws DfException, D2fsException {
        return getXmlObjects(context, "d2_property_config", "list-property");
    }

    /**
     * If d2_register_config is not installed, no query runs and an empty list-register node is
     * returned. Otherwise each register config becomes a d2_register_config element named after
     * it. That element holds one option for each name returned by getAttrNames.
     */
    public static XmlNode getXmlRegisterTable(IDfSession session) throws DfException {
        XmlNode result = new XmlNodeImpl("list-register");

        if (DfTypeUtil.isInstalled(session, "d2_register_config")) {
            String dql = "select object_name from d2_register_config order by 1";

            IDfQuery query = new DfQuery();
            IDfCollection col = null;

            try {
                query.setDQL(dql);

                col = query.execute(session, IDfQuery.DF_READ_QUERY);

                while (col.next()) {
                    String objectName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                    XmlNode xmlRegister = result.appendChildNode("d2_register_config");
                    xmlRegister.setAttribute("name", objectName);

                    ID2RegisterConfig register = D2RegisterConfig.getInstanceByName(session, objectName);

                    // getAttrNames returns a raw List and each element is cast to String, so the
                    // list must hold only strings.
                    List attrList = register.getAttrNames();
                    for (int i = 0; i < attrList.size(); ++i) {
                        xmlRegister.appendXmlNode(new XmlOption((String) attrList.get(i)));
                    }
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        }

        return result;
    }

    /**
     * Lists relation types in case-insensitive order by name. The permanent_link boolean is copied
     * onto each option as an attribute.
     */
    public static XmlNode getXmlRelationType(IDfSession session) throws DfException {
        XmlNode result = new XmlNodeImpl("list-relation-type");
        String dql = "select upper(relation_name), relation_name, permanent_link from dm_relation_type order by 1";

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql);

            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String relationName = col.getString("relation_name");
                XmlOption xmlOption = new XmlOption(relationName);
                xmlOption.setAttribute("permanent_link", col.getBoolean("permanent_link"));

                result.appendXmlNode(xmlOption);
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return result;
    }

    /**
     * Uses list-objects as the wrapper element name.
     */
    public static XmlNode getXmlObjects(D2fsContext context, String objectType) throws DfException, D2fsException {
        return getXmlObjects(context, objectType, "list-objects");
    }

    /**
     * orderBy "1" sorts on upper(object_name), the first selected column.
     */
    public static XmlNode getXmlObjects(D2fsContext context, String objectType, String nodeName) throws DfException, D2fsException {
        return getXmlObjects(context, objectType, nodeName, "1");
    }

    /**
     * If objectType is not installed, returns an empty node named nodeName, so a missing type is
     * never queried. Otherwise objectType and orderBy are joined into the DQL exactly as given, so
     * both must be valid DQL fragments. defaultValue stays null, so no option is marked selected.
     */
    public static XmlNode getXmlObjects(D2fsContext context, String objectType, String nodeName, String orderBy) throws DfException,
            D2fsException {
        String defaultValue = null;

        XmlNode result;
        if (DfTypeUtil.isInstalled(context.getSession(), objectType)) {
            StringBuilder dql = new StringBuilder();
            dql.append("select upper(object_name), object_name from ");
            dql.append(objectType);
            dql.append(" order by ").append(orderBy);

            result = getXmlObjectsFromDql(context, nodeName, dql.toString(), DfDocbaseConstants.OBJECT_NAME, defaultValue);
        } else {
            result = new XmlNodeImpl(nodeName);
        }

        return result;
    }

    /**
     * Shared loop that turns rows into options. It runs the read-only query on the context's
     * session and appends one XmlOption per row, using the attrName column as both value and
     * label. An option is selected when its value equals defaultValue, and a null defaultValue
     * selects none. The collection is closed in finally whether the loop finishes or throws.
     */
    public static XmlNode getXmlObjectsFromDql(D2fsContext context, String nodeName, String dql, String attrName,
                                               String defaultValue) throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl(nodeName);

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql);

            col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String attrValue = col.getString(attrName);
                result.appendXmlNode(new XmlOption(attrValue, attrValue, attrValue.equals(defaultValue)));
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return result;
    }

    /**
     * Unlike getXmlFormats, this keeps empty descriptions as labels and adds each format's
     * dos_extension as an attribute. It also uses the context's session. order by 1 sorts on
     * upper(description).
     */
    public static XmlNode getXmlFormat(D2fsContext context) throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl("list-formats");
        String dql = "select upper(description), name, description, dos_extension from dm_format where is_hidden = false order by 1";

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql);

            col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String key = col.getString("name");
                String label = col.getString("description");
                String dosExtension = col.getString("dos_extension");

                XmlNode option = new XmlOption(key, label, false);
                option.setAttribute("dos_extension", dosExtension);
                result.appendXmlNode(option);
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return result;
    }

    /**
     * Orders by object_name directly rather than by an upper() column.
     */
    public static XmlNode getXmlMethods(D2fsContext context) throws DfException, D2fsException {
        String dql = "select object_name from dm_method order by 1";

        return getXmlObjectsFromDql(context, "list-methods", dql, DfDocbaseConstants.OBJECT_NAME, null);
    }

    /**
     * Lists type names whose supertypes include dm_sysobject, dm_user or dm_group. The Java string
     * yields the DQL pattern 'd2\_%' with escape '\', so only names that begin with the literal
     * prefix d2_ are dropped; a name like d2x stays. The parentheses group the three supertype
     * tests so the exclusion applies to all of them.
     */
    public static XmlNode getXmlTypes(D2fsContext context) throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl("list-types");
        StringBuilder dql = new StringBuilder();
        dql.append("select r_type_name as object_name from dmi_type_info");
        dql.append(" where (any r_supertype = 'dm_sysobject'");
        dql.append(" or any r_supertype = 'dm_user'");
        dql.append(" or any r_supertype = 'dm_group')");
        dql.append(" and r_type_name not like 'd2\\_%' escape '\\' order by 1");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql.toString());

            col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String tmpObjectName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                XmlOption xmlOption = new XmlOption(tmpObjectName);

                result.appendXmlNode(xmlOption);
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }

        return result;
    }

    /**
     * Copies each map entry onto node as an attribute, in the map's iteration order, passing each
     * value as an Object. A null node or a null map makes the call do nothing.
     */
    public static void setAttributes(XmlNode node, Map<String, Object> attributes) {
        if ((attributes != null) && (node != null)) {
            Iterator<Map.Entry<String, Object>> iterator = attributes.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                node.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }
}

/*
 * Handles search requests by feeding the context and attribute lists of ISearchService into search
 * helper classes. Quick searches pick a search implementation name from the repository's query
 * configuration and load that class by reflection. DQL searches decrypt the signed dql and turn a
 * short identifier such as FOLDER_ID:<id> into a DQL qualification through dqlQualifications. They
 * then build the search while holding a per-user mutex. Form, save and category operations load
 * the attributes into the context's parameter parser and sanitize it before the helper reads it.
 * The remaining methods return assistance lookups as Option lists, copy the last search into a
 * SearchQueryTerm, or duplicate a stored query as the last search.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.security.InputSecurity;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.search.CreateSearchCategory;
import com.emc.d2fs.dctm.search.D2SearchUtils;
import com.emc.d2fs.dctm.search.DQLSearch;
import com.emc.d2fs.dctm.search.ID2Search;
import com.emc.d2fs.dctm.search.QueryFormSearch;
import com.emc.d2fs.dctm.search.SaveSearch;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAssistanceValues;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAttributes;
import com.emc.d2fs.dctm.ui.assistances.ListSearchConditions;
import com.emc.d2fs.dctm.ui.assistances.LoadSearchAttributes;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ISearchService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.search_query_term.SearchQueryTerm;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The D2SearchService class manages the search in Documentum Content Manager.
 * <p>
 * It provides the services necessary for the different search use cases like the crafting search forms,
 * the options for these search forms, the search execution.
 */
public class D2SearchService extends D2fsAbstractService implements ISearchService {

    private static final Logger LOG = LoggerFactory.getLogger(D2SearchService.class);

    /**
     * Maps each accepted identifier prefix to a DQL qualification template, where
     * processDqlIdentifiers puts the object id in place of %1 and, for CHRONICLE_ID_AND_VERSION,
     * the escaped version label in place of %2. The keys are constants declared below. They are
     * compile-time constant strings, so they already hold their values when this initializer runs.
     */
    protected final static Map<String, String> dqlQualifications = new HashMap<String, String>() {{
        put(FOLDER_ID, "dm_folder where r_object_id = '%1'");
        put(CHRONICLE_ID_AND_VERSION, "dm_document(all) where i_chronicle_id = '%1' and any r_version_label in ('%2')");
        put(LOCATE_ID, "dm_document (all) where r_object_id = '%1'");
    }};

    /**
     * Name of the attribute and parser parameter that carries the dql text, read and rewritten by
     * runDQLSearch and runTempDQLSearch.
     */
    public static final String PARAM_DQL = "dql";
    private static final String FOLDER_ID= "FOLDER_ID";
    private static final String CHRONICLE_ID_AND_VERSION = "CHRONICLE_ID_AND_VERSION";
    private static final String LOCATE_ID = "LOCATE_ID";

        /**
         * Runs a quick search for each context in turn. Each iteration overwrites result, so the
         * return value is the outcome of the last context that completed. For example, with
         * contexts A returning true and B throwing, the method returns true and does not rethrow,
         * because two contexts were given. An empty list returns false.
         */
        @SuppressWarnings("nls")
        @Override
        public boolean getSearchMultiContent(List<Context> contexts, String searchTerm)
                throws Exception {
            boolean result = false;
            // loop over every context separately
            Exception eToThrow = null;
            for (Context context : contexts) {
                try {
                    result = getQuickSearchContent(context, searchTerm);
                } catch (Exception e) {
                    // The search term is HTML-encoded before it is written to the log; the context
                    // uid is logged as is.
                    LOG.error("MultiSearch for context id: {} with searchTerm : '{}' failed", context.getUid(), InputSecurity.htmlEncodeString(searchTerm));
                    LOG.error("{}", e);
                    eToThrow = e;
                }
            }

            // throw any exception for single context searches only. Multi-context
            // search will return failure as result only.
            if (eToThrow != null && contexts.size() == 1) {
                // Only the last caught exception is kept. With a single context it is the only
                // one, so the caller sees the real failure.
                throw eToThrow;
            }
            return result;
        }

    /**
     * Chooses the name of the search implementation from the query configuration. Without full
     * text it is always Simple. With full text, engine type 0 gives Fast, 1 gives Open, 2 gives
     * XPlore and any other value gives Simple. A DfException while reading the configuration is
     * logged and yields false without running any search.
     */
    @SuppressWarnings("nls")
    @InjectSession
    @Override
    public boolean getQuickSearchContent(Context context, String searchTerm)
            throws Exception {
        String searchTypeName = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        try {
            ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
            if (!queryConfig.isFullTextEnabled()) {
                searchTypeName = "Simple";
            } else {
                // get the search engine type from the query configuration
                int type = queryConfig.getSearchEngineType();
                switch (type) {
                    case 0:
                        searchTypeName = "Fast";
                        break;
                    case 1:
                        searchTypeName = "Open";
                        break;
                    case 2:
                        searchTypeName = "XPlore";
                        break;
                    default:
                        searchTypeName = "Simple";
                        break;
                }
            }
        } catch (DfException e) {
            LOG.error("{}", e);//$NON-NLS-1$
            return false;
        }
        // The name chosen above, for example XPlore for engine type 2, is turned into a class by
        // getD2SearchInstance. The search then runs with an empty attribute list.
        ID2Search search =
                D2SearchService.getD2SearchInstance(d2fsContext, searchTypeName);
        // create the search with no additional attributes
        return search.createSearch(d2fsContext, searchTerm,
                new ArrayList<Attribute>());
    }


    /**
     * Uses the same engine selection as getQuickSearchContent and differs only in passing the
     * caller's attributes to createSearch. A change to the engine mapping must be made in both
     * switches.
     */
    @SuppressWarnings("nls")
    @InjectSession
    @Override
    public boolean getQuickSearchContentWithOption(Context context,
                                                   String searchTerm, List<Attribute> attributes) throws Exception {
        String searchTypeName = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        try {
            ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
            if (!queryConfig.isFullTextEnabled()) {
                searchTypeName = "Simple";
            } else {
                // get the search engine type from the query configuration
                int type = queryConfig.getSearchEngineType();
                switch (type) {
                    case 0:
                        searchTypeName = "Fast";
                        break;
                    case 1:
                        searchTypeName = "Open";
                        break;
                    case 2:
                        searchTypeName = "XPlore";
                        break;
                    default:
                        searchTypeName = "Simple";
                        break;
                }
            }
        } catch (DfException e) {
            LOG.error("{}", e);//$NON-NLS-1$
            return false;
        }
        ID2Search search =
                D2SearchService.getD2SearchInstance(d2fsContext, searchTypeName);
        // create the search with the given attributes
        return search.createSearch(d2fsContext, searchTerm, attributes);
    }

    /**
     * The parser is rebuilt from the attributes before the id is added. The id is set before
     * sanitizeAndValidateParameters, so it is checked along with the attributes. A null id is not
     * added at all.
     */
    @Override
    @InjectSession
    public boolean runQueryFormSearch(Context context, String id,
                                      List<Attribute> attributes) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(attributes);
        // add the id to the parameters
        if ( id != null){
            d2fsContext.getParameterParser().setParameter("id", id);
        }
        InputSecurity.sanitizeAndValidateParameters(d2fsContext);

        return new QueryFormSearch().createSearch(d2fsContext);
    }

    /**
     * Decrypts the signed dql in place, builds the parser from the attributes, converts the dql
     * identifier, and then creates the search under the caller's user mutex.
     */
    @SuppressWarnings("nls")
    @Override
    @InjectSession
    public boolean runDQLSearch(Context context, List<Attribute> attributes)
            throws Exception {
        // set when the request carries the "isdrl" attribute
        boolean isdrl = false;
        // Every attribute named dql with a non-null value is decrypted. A value that fails
        // signature decryption (null result) aborts the request. Otherwise the plain text replaces
        // the value inside the caller's list. Any attribute named isdrl sets the flag, whatever
        // its value.
        for (int i = 0; i < attributes.size(); i++) {
            String name = attributes.get(i).getName();
            if (name.equals(PARAM_DQL)) {
                String dql = attributes.get(i).getValue();
                if (dql != null) {
                    dql = D2CryptoUtil.decryptSignTransientValue(dql);
                    if (dql == null) {
                        throw new Exception("Invalid signed dql encountered");
                    } else {
                        attributes.get(i).setValue(dql);
                    }
                }
            } else if (name.equals("isdrl")) {
                isdrl = true;
            }
        }

        D2fsContext d2fsContext = (D2fsContext) context;
        // The parser is built only after decryption, so it holds the plain dql.
        d2fsContext.setParameterParser(attributes);
        ParameterParser parameterParser = d2fsContext.getParameterParser();

        String dql = parameterParser.getStringParameter(PARAM_DQL, "");
        // With isdrl set, text that is not a known identifier comes back as its part before the
        // first colon instead of being rejected. An empty dql always throws.
        dql = processDqlIdentifiers(dql, isdrl);
        parameterParser.setParameter(PARAM_DQL, dql);
        IDfSession session = d2fsContext.getSession();
        // The login name keys the mutex, so concurrent DQL searches of the same user run one at a
        // time while different users proceed in parallel.
        String currentUser = session.getUser(null).getUserLoginName();
        boolean searchCreated = false;
        Object lock = null;
        try {
            lock = D2SearchUtils.getUserMutex(currentUser);
            // When no mutex is returned, the search still runs, only without synchronization.
            if (lock != null) {
                synchronized (lock) {
                    searchCreated = createDQLSearch(d2fsContext);
                }
            } else {
                searchCreated = createDQLSearch(d2fsContext);
            }
        } catch (Exception e) {
            LOG.warn("Caught exception: {}", e); //$NON-NLS-1$
            throw e;
        } finally {
            // Runs on success and on failure, and hands back whatever getUserMutex returned,
            // including null.
            D2SearchUtils.releaseUserMutex(currentUser, lock);
        }
        return searchCreated;
    }

    /**
     * A new DQLSearch is created for each call, so no search state is shared between requests.
     */
    private boolean createDQLSearch(D2fsContext d2fsContext) throws Exception {
        return (new DQLSearch().createSearch(d2fsContext));
    }

    /**
     * Saves the last temporary DQL search. Unlike runDQLSearch, the dql is neither decrypted nor
     * flagged as drl. It goes through the one-argument processDqlIdentifiers, so only the
     * FOLDER_ID, CHRONICLE_ID_AND_VERSION and LOCATE_ID forms are accepted.
     */
    @Override
    @InjectSession
    public boolean runTempDQLSearch(Context context, List<Attribute> attributes)
            throws Exception {

        LOG.debug("Entering runTempDQLSearch");

        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(attributes);
        ParameterParser parameterParser = d2fsContext.getParameterParser();

        String dql = parameterParser.getStringParameter(PARAM_DQL, "");
        LOG.debug("runTempDQLSearch: dql being processed - " + dql);

        // A dql containing a run of sixteen zeros ends the call with true before any identifier
        // check, and nothing is saved.
        if (dql.contains("0000000000000000")){
            LOG.debug("runTempDQLSearch: Not proceeding to save the last temp search as locateID is invalid. - " + dql);
            return true;
        }

        dql = processDqlIdentifiers(dql);
        parameterParser.setParameter(PARAM_DQL, dql);

        IDfSession session = d2fsContext.getSession();
        String currentUser = session.getUser(null).getUserLoginName();
        boolean searchCreated = false;
        Object lock = null;
        try {
            // Same per-user locking and release pattern as runDQLSearch.
            lock = D2SearchUtils.getUserMutex(currentUser);
            if (lock != null) {
                synchronized (lock) {
                    searchCreated = createTempDQLSearch(d2fsContext);
                }
            } else {
                searchCreated = createTempDQLSearch(d2fsContext);
            }
        } catch (Exception e) {
            LOG.warn("Caught exception: {}", e); //$NON-NLS-1$
            throw e;
        } finally {
            D2SearchUtils.releaseUserMutex(currentUser, lock);
        }

        return searchCreated;
    }

    /**
     * Delegates to a fresh DQLSearch, as createDQLSearch does, but through createTempDQLSearch.
     */
    private boolean createTempDQLSearch(D2fsContext d2fsContext) throws Exception {
        return (new DQLSearch().createTempDQLSearch(d2fsContext));
    }

    private String processDqlIdentifiers(String dqlIdentifier) throws Exception {
        // unsigned dql is never passed through as is, it must be a valid identifier
        if (Pattern.compile("\\s[0-9]{2}:[0-9]{2}:[0-9]{2}").matcher(dqlIdentifier).find()) {
            // For example, the text "x 10:20:30" is rejected here, although the two-argument
            // overload would return it unchanged.
            LOG.error("Invalid dql identifier encountered: " + dqlIdentifier);
            throw new Exception("Invalid DQL identifier");
        }
        // Passing false means a non-identifier is rejected rather than returned.
        return processDqlIdentifiers(dqlIdentifier, false);
    }

    /**
     * Converts an identifier into a DQL qualification using dqlQualifications. For example,
     * FOLDER_ID:<id> becomes dm_folder where r_object_id = '<id>', and LOCATE_ID:<id> becomes the
     * dm_document (all) form. Text with a time-like fragment is returned untouched, and with
     * isdrl, unknown text is returned up to its first colon. Every other failure throws an
     * Exception with the message Invalid DQL identifier, or a longer variant of it.
     */
    private String processDqlIdentifiers(String dqlIdentifier, boolean isdrl) throws Exception {
        if (dqlIdentifier.isEmpty()) {
            LOG.error("Empty dql identifier encountered");
            throw new Exception("Invalid DQL identifier");
        }

        // dql containing a fragment of format
        // <whitespace><hh>:<mm>:<ss>
        // is passed through as is
        Pattern pattern = Pattern.compile("\\s[0-9]{2}:[0-9]{2}:[0-9]{2}");
        // find() searches anywhere in the text, so one whitespace followed by hh:mm:ss anywhere is
        // enough for the whole string to be returned unchanged.
        Matcher matcher = pattern.matcher(dqlIdentifier);
        if (matcher.find()) {
            // nothing to process
            return dqlIdentifier;
        }

        // Otherwise it must be in valid format as follows:
        // For FOLDER_ID: FOLDER_ID:<object id>
        // For CHRONICLE_ID_AND_VERSION: CHRONICLE_ID_AND_VERSION:<object id>:<version label>
        // For LOCATE_ID: LOCATE_ID:<object id>
        // For a drl request: the dql itself
        String[] dql_fragments = dqlIdentifier.split(":");

        // split never returns null, but it drops trailing empty strings. An input made only of
        // colons, such as ":" or "::", therefore yields an empty array and is rejected here.
        if (dql_fragments == null || dql_fragments.length < 1) {
            LOG.error("Invalid dql identifier encountered: " + dqlIdentifier);
            throw new Exception("Invalid DQL identifier");
        }

        // The key is the text before the first colon. For a drl request this is also what gets
        // returned, so a dql without colons comes back whole.
        String dqlKey = dql_fragments[0];
        if (!dqlQualifications.containsKey(dqlKey)) {
            if (isdrl) { // searching a drl id
                LOG.info("Allow dql passed to runDQLSearch which is not part of DQL identifiers. This dql could be coming from selectDql/locateDql in intelligent URLs ");
                return dqlKey;
            } else {
                throw new Exception("Invalid DQL identifier. Possible DQL injection attempt detected.");
            }
        }

        String id = "";
        // Fragments beyond those used are ignored. For example, FOLDER_ID:<id>:extra is handled
        // like FOLDER_ID:<id>.
        if (dql_fragments.length >= 2) {
            id = dql_fragments[1];
        }
        if (id.isEmpty()) {
            LOG.error("Empty object id encountered");
            throw new Exception("Invalid DQL identifier");
        }

        // validate the object id
        if (!DfUtil.isObjectId(id)) {
            LOG.error("Invalid object id encountered: " + id);
            throw new Exception("Invalid DQL identifier");
        }

        String dqlQualification = dqlQualifications.get(dqlKey);
        // replaceAll replaces every %1 in the template; each template shown has exactly one %1.
        String processedDql = dqlQualification.replaceAll("%1", id);

        // for chronicle id and version, the 3rd fragment holds the version label
        if (dqlKey.equals(CHRONICLE_ID_AND_VERSION)) {
            String version = "";
            if (dql_fragments.length >= 3) {
                version = dql_fragments[2];
            }
            if (version.isEmpty()) {
                LOG.error("Empty version label encountered");
                throw new Exception("Invalid DQL identifier");
            }
            String escapedVersion = StringUtil.escapeQuote(version);
            // A length change means escapeQuote altered a quote. The escaped label is still used,
            // and the change is only logged.
            if(escapedVersion.length() != version.length()) {
                LOG.warn("Version label encountered with quote character: " + version);
            }
            processedDql = processedDql.replaceAll("%2", escapedVersion); // already escaped quote using single quote
        }

        LOG.debug("processedDql=" + processedDql);
        return processedDql;
    }

    /**
     * Asks ListSearchAttributes for the attributes of the searched types and converts its XML
     * result into options. Each child is cast to XmlOptionEx, so a child of another type fails the
     * call. Attribute v becomes the key, l the label value, and s the selected flag, which
     * defaults to false.
     */
    @SuppressWarnings("nls")
    @Override
    @InjectSession
    public List<Option> getSearchAttributes(Context context,
                                            List<String> searchTypes) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes);
        ListSearchAttributes listSearchAttributes = new ListSearchAttributes();

        XmlNode xmlNode = (XmlNode) listSearchAttributes.getValue(d2fsContext,
                null, attributes);

        // turn the xml nodes into options
        @SuppressWarnings("unchecked")
        List<XmlNode> childNodes = xmlNode.getChildNodes();
        List<Option> result = new ArrayList<Option>();
        for (XmlNode child : childNodes) {
            XmlOptionEx xmlOption = (XmlOptionEx)child;
            Option option = new Option();

            option.setKey(xmlOption.getStringAttribute("v"));
            option.setValue(xmlOption.getStringAttribute("l"));
            option.setSelected(xmlOption.getBooleanAttribute("s", false));

            result.add(option);
        }

        return result;
    }

    /**
     * Passes the types under searched_types and the attribute under attr to ListSearchConditions
     * and returns its list unchanged.
     */
    @SuppressWarnings("nls")
    @Override
    @InjectSession
    public List<Option> getSearchConditions(Context context,
                                            List<String> searchTypes, String attribute) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes);
        attributes.put("attr", attribute);
        ListSearchConditions listSearchConditions = new ListSearchConditions();

        List<Option> result = listSearchConditions.getValue(d2fsContext, null,
                attributes);

        return result;
    }

    /**
     * Same keys as getSearchConditions plus filter, which ListSearchAssistanceValues uses to
     * produce the value options.
     */
    @SuppressWarnings("nls")
    @Override
    @InjectSession
    public List<Option> getSearchAssistanceValues(Context context,
                                                  List<String> searchTypes, String attribute, String filter) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes);
        attributes.put("attr", attribute);
        attributes.put("filter", filter);
        ListSearchAssistanceValues listSearchAssistanceValues = new ListSearchAssistanceValues();

        List<Option> result = listSearchAssistanceValues.getValueAsOptions(d2fsContext, null, attributes);

        return result;
    }

    /**
     * The parser is filled and sanitized before SaveSearch runs, because execute reads its input
     * from the context.
     */
    @Override
    @InjectSession
    public Node saveSearch(Context context, List<Attribute> attributes)
            throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(attributes);
        InputSecurity.sanitizeAndValidateParameters(d2fsContext);
        SaveSearch saveSearch = new SaveSearch();
        return saveSearch.execute(d2fsContext);

    }

    /**
     * Returns the attributes LoadSearchAttributes produces for the searched_types entry,
     * unchanged.
     */
    @SuppressWarnings("nls")
    @Override
    @InjectSession
    public List<Attribute> loadSearchAttributes(Context context,
                                                List<String> searchTypes) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        LoadSearchAttributes loadSearchAttributes =
                new LoadSearchAttributes();
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes);
        List<Attribute> result = loadSearchAttributes.getValue(d2fsContext, null, attributes);

        return result;
    }

    /**
     * Copies the fields of the user's last search into a new SearchQueryTerm. When there is no
     * last search, or it is not an ID2cQuery, an empty term is returned instead of null.
     */
    @Override
    @InjectSession
    public SearchQueryTerm getLastSearchQueryTerm(Context context) throws Exception {
        SearchQueryTerm result = new SearchQueryTerm();
        D2fsContext d2fsContext = (D2fsContext) context;
        ID2cQueryCommon lastQuery = D2cQuery.getLastSearch(d2fsContext.getSession());
        if (lastQuery != null && lastQuery instanceof ID2cQuery) {
            ID2cQuery query = (ID2cQuery)lastQuery;
            // Object id
            String objectId = query.getObjectId().toString();
            String objectName = query.getObjectName();

            List<String> searchedTypes = query.getSearchedTypes();
            List<String> conditionLogicalList = query.getConditionLogicalList();
            List<String> conditionOpenBracketList = query.getConditionOpenBracketList();
            List<String> conditionAttribNameList = query.getConditionAttributeNameList();
            List<String> conditionOperatorList = query.getConditionOperatorList();
            List<String> conditionAttribValueList = query.getConditionAttributeValueList();
            List<String> conditionCloseBracketList = query.getConditionCloseBracketList();
            String fullTextCondition = query.getFullTextCondition();
            String fulTextOperator = query.getFullTextOperator();
            String fullTextWords = query.getFullTextWords();

            List<String> pathList = query.getPathList();
            boolean descend = query.getDescend();

            List<String> colNames = query.getColNames();
            String orderBy = query.getOrderBy();
            String orderDirection = query.getOrderByDirection();

            List<String> facets = query.getFacets();

            result.setObjectId(objectId);
            result.setObjectName(objectName);
            // List fields are appended to the lists the new term already holds, not assigned, so
            // the term keeps its own list instances.
            result.getSearchedTypes().addAll(searchedTypes);
            result.getConditionLogicalList().addAll(conditionLogicalList);
            result.getConditionOpenBracketList().addAll(conditionOpenBracketList);
            result.getConditionAttributeNameList().addAll(conditionAttribNameList);
            result.getConditionOperatorList().addAll(conditionOperatorList);
            result.getConditionAttributeValueList().addAll(conditionAttribValueList);
            result.getConditionCloseBracketList().addAll(conditionCloseBracketList);
            result.setFullTextCondition(fullTextCondition);
            result.setFullTextOperator(fulTextOperator);
            result.setFullTextWords(fullTextWords);
            result.getPathList().addAll(pathList);
            result.setDescend(descend);
            result.getColNames().addAll(colNames);
            result.setOrderBy(orderBy);
            result.setOrderByDirection(orderDirection);
            result.getFacets().addAll(facets);
        }
        return result;
    }

    /**
     * Retrieves an instance with the given name of the ID2Search interface
     *
     * @param d2fsContext
     *        The d2fs context (not used).
     * @param searchTypeName
     *        The type name of the search implementer to retrieve (actually a
     *        partial class name which is the prefix of the real class name).
     *
     * @return
     *         The retrieved instance, or null if no instance with the
     *         specified name was found.
     */
    @SuppressWarnings("SameParameterValue")
    private static ID2Search getD2SearchInstance(D2fsContext d2fsContext, String searchTypeName)
            throws Exception {
        // the id2SearchImpl to return
        ID2Search result = null;
        Class<?> searchClass = null;
        try {
            // The converted name is prefixed with the package of ID2Search and suffixed with
            // Search to form the class name. The class needs a no-argument constructor for
            // newInstance. Only ClassNotFoundException is caught and turned into a null result;
            // instantiation errors reach the caller.
            searchTypeName = StringUtil.getJavaName(searchTypeName);

            searchClass = Class.forName(ID2Search.class.getPackage().getName() + '.' + searchTypeName + "Search");//$NON-NLS-1$
            result = (ID2Search) searchClass.newInstance();

        } catch (ClassNotFoundException e) {
            // Log the exception and return null if not found
            LOG.error("{}", e);
        }

        // give back the retrieved instance
        return result;
    }

    /**
     * object_name and title are appended to the caller's list before the parser is built, so they
     * are sanitized with the rest. They are added even if the list already holds attributes with
     * those names. The id returned by CreateSearchCategory is converted to a String.
     */
    @Override
    @InjectSession
    public String createSearchCategory(Context context, String objectName,
                                       String title, List<Attribute> attributes) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        // add some properties to the attributes
        attributes.add(AttributeUtils.createAttribute("object_name", objectName));
        attributes.add(AttributeUtils.createAttribute("title", title));

        d2fsContext.setParameterParser(attributes);
        InputSecurity.sanitizeAndValidateParameters(d2fsContext);
        return new CreateSearchCategory().process(d2fsContext).toString();
    }

    @Override
    @InjectSession
    public String duplicateSearchAsLastSearch(Context context, String queryId) throws Exception {

        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();

        // An empty id or node_last_search is used as is. Any other id is replaced by the most
        // recently modified d2c_query that has the same object_name. The id is quote-escaped
        // before it goes into the qualification, and the r_modify_date desc order makes the newest
        // match come first.
        if (!queryId.equals("") && !queryId.equals("node_last_search")){
            //Convert queryId to latest Modified object id
            String latestModifiedObject = "d2c_query where object_name = (select object_name from d2c_query where r_object_id = '" + StringUtil.escapeQuote(queryId.toString()) + "') order by r_modify_date desc";
            IDfSysObject latestSysObject = (IDfSysObject)session.getObjectByQualification(latestModifiedObject);
            queryId = latestSysObject.getId("r_object_id").toString();
        }

        // The input id is returned unchanged when the object is missing or is not an ID2cQuery.
        // Only a successful duplication returns the id of the new query.
        String result = queryId;
        IDfSysObject query = (IDfSysObject)d2fsContext.getObject(queryId);
        if (query == null) {
            LOG.debug("invalid queryId: {}", queryId);
        } else {
            LOG.debug("D2SearchService.duplicateSearchAsLastSearch: name: {}; Id: {}", query.getObjectName(), query.getObjectId());

            if (query instanceof ID2cQuery) {
                ID2cQuery d2cQuery = (ID2cQuery)query;
                d2cQuery = d2cQuery.duplicateAsLastSearch();
                result = d2cQuery.getObjectId().toString();
            }
        }

        return result;
    }
}

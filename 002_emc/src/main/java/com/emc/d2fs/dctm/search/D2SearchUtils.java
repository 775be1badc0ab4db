/*
 * Static helpers for search: dictionary-based rewriting of search words, and per-user search
 * locks. loadSearchAttributesDictionaries collects the dictionaries behind the value-typed
 * attributes of every valid search mapping. The lookup methods take that list and replace a word
 * with its dictionary key, or combine word and key in a quoted full-text expression. When they use
 * a key they record it on the given D2QueryBuilder. getUserMutex and releaseUserMutex are meant to
 * be called as a pair on one thread, with a per-thread flag making nested acquisition return null;
 * removeUserSearchLock drops a user's shared lock object.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.D2QueryBuilder;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.D2SearchMapping;
import com.emc.d2.api.config.modules.search.D2SearchMappingCache;
import com.emc.d2.api.config.modules.search.D2SearchType;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Utility class used by search operations
 */
public abstract class D2SearchUtils {

    /**
     * The exact-phrase templates wrap their arguments in double quotes; the two-space gaps and the
     * missing space after the last "not" are part of the produced text.
     */
    private static final String APPEND_EXACT_OR_FT_QUERY_TEMPLATE = " or  \"%s\"";
    private static final String APPEND_EXACT_NOT_FT_QUERY_TEMPLATE = " and not \"%s\"";
    private static final String EXACT_OR_FT_QUERY_TEMPLATE = "(\"%s\" or  \"%s\")";
    private static final String NOT_EXACT_AND_FT_QUERY_TEMPLATE = "not \"%s\" and  not\"%s\"";
    private static final String EXACT_FT_QUERY_TEMPLATE = "%s %s";

    /**
     * Word and key in single quotes, e.g. Approved with key APR gives ('Approved' or 'APR'); the
     * NOT form gives not 'Approved' and not 'APR'.
     */
    private static final String FT_QUERY_TEMPLATE = "('%s' or '%s')";
    private static final String NOT_FT_QUERY_TEMPLATE = "not '%s' and not '%s'";

    /**
     * One lock object per login name, shared by all threads. Entries stay until
     * removeUserSearchLock removes them.
     */
    private static ConcurrentMap<String, Object> s_userLocks =
            new ConcurrentHashMap<String, Object>();

    private static final Logger LOG = LoggerFactory.getLogger(D2SearchUtils.class.getName());

    /*
     * Load the dictionaries for the attributes for the list of Search Modules
     */
    public static List<ID2DictionaryInfoMap> loadSearchAttributesDictionaries(D2fsContext context)
            throws DfException, D2fsException {

        List<ID2DictionaryInfoMap> result = new ArrayList<ID2DictionaryInfoMap>();

        // A null context yields an empty, modifiable list rather than null.
        if (context == null)
            return result;

        IDfSession session = context.getSession();
        List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session);

        if (searchConfigList != null) {

            for (String configName : searchConfigList) {

                D2SearchMapping mapping =
                        D2SearchMappingCache.getSearchMapping(session, session.getDocbaseName(),
                                configName);
                Map<String, D2SearchType> searchMappings = mapping.getSearchMappings();

                Iterator<String> it = searchMappings.keySet().iterator();

                while (it.hasNext()) {

                    // Each mapping key must contain a dot, or reading index 1 throws; any parts
                    // after a second dot are ignored.
                    String[] typeAttrMappings = it.next().split("\\.");

                    // 0 - type name, 1 - attribute Name
                    String typeName = typeAttrMappings[0];
                    String attrName = typeAttrMappings[1];

                    D2SearchType searchType =
                            mapping.getMappingSearchType(session, typeName, attrName);

                    if (searchType != null && searchType.isValueType(0)) {

                        ID2DictionaryInfoMap dictValues =
                                D2DictionaryCache.getCacheValues(session,
                                        searchType.getDictionaryName(),
                                        searchType.getAliasLocaleName(), null);

                        // The list is not deduplicated, so a dictionary used by several mappings
                        // can appear more than once.
                        if (dictValues != null)
                            result.add(dictValues);
                    }
                }
            }
        }

        return result;
    }

    /*
     * Given a value to lookup in an specified list of dictionaries returns the mapped dictionary
     * key for the specified value
     */
    public static String lookupDictionaryKey(List<ID2DictionaryInfoMap> dictionaryMaps,
            String value, boolean bNot, D2QueryBuilder qb) {
        // Returns ('value' or 'key'), or the NOT form when bNot is set, for the first dictionary
        // whose key for value is non-blank and differs from value, and records that key on qb. If
        // no dictionary gives such a key, or the list or value is empty, value is returned
        // unchanged and qb is not touched.
        String result = null;

        if (dictionaryMaps != null && !dictionaryMaps.isEmpty() && value != null
                && !value.trim().isEmpty()) {

            Iterator iterator = dictionaryMaps.iterator();

            // Going over the list of Dictionary maps for the configured
            // SearchTypes
            // Return on the first dictionary that contains a key
            // that maps to the value searched
            while (iterator.hasNext()) {

                ID2DictionaryInfoMap map = (ID2DictionaryInfoMap) iterator.next();

                result = map.getKey(value);

                // If we were able to find a dictionary key using the
                // specified value
                // we will return a formatted String representing a
                // "fulltext where" query
                //
                if (result != null && !result.trim().isEmpty() && !result.equals(value)) {
                    qb.setFullTextKeyTerms(result);
                    return formatDictionaryKeyValueSearchTerm(result, value, bNot);
                }
            }
        }

        return value;

    }

    /*
     * Given a value to lookup in an specified list of dictionaries returns the mapped dictionary
     * key for the specified value
     */
    public static String lookupDictionaryKeyForExactWords(
            List<ID2DictionaryInfoMap> dictionaryMaps, String value, boolean bNot, boolean bBoth,
            boolean bOr, D2QueryBuilder qb) {
        // Strips one leading and one trailing double quote before the lookup, but formats the
        // result with the original value. Example with value Approved and key APR: bBoth with bOr
        // gives ("Approved" or  "APR"); bBoth alone gives Approved APR; bOr alone gives  or  "APR"
        // (and not "APR" with bNot); neither gives APR. With no key found, value is returned as
        // is.
        String result = null;
        boolean bLeadQuote = false;
        boolean bTrailQuote = false;

        if (dictionaryMaps != null && !dictionaryMaps.isEmpty() && value != null
                && !value.trim().isEmpty()) {

            String temp = value;

            if (temp.startsWith("\"")) {
                temp = temp.substring(1);
            }

            if (temp.endsWith("\"")) {
                temp = temp.substring(0, temp.length() - 1);
            }

            // Uses the private lookup, which does not touch qb; the key is recorded on qb only
            // once it is known to be usable.
            result = lookupDictionaryKey(dictionaryMaps, temp);

            // Have we been able to find a dictionary key using the
            // specified value
            if (result != null && !result.trim().isEmpty() && !result.equals(temp)) {
                qb.setFullTextKeyTerms(result);

                if (bBoth) {

                    if (bOr) {
                        if (bNot) {
                            return String.format(NOT_EXACT_AND_FT_QUERY_TEMPLATE, value, result);
                        }

                        return String.format(EXACT_OR_FT_QUERY_TEMPLATE, value, result);
                    }

                    String term = "";

                    if (bNot) {
                        term = String.format(EXACT_FT_QUERY_TEMPLATE, value, result);
                    } else {
                        term = String.format(EXACT_FT_QUERY_TEMPLATE, value, result);
                    }

                    if (bLeadQuote) {
                        term = "\"" + term;
                    }
                    if (bTrailQuote) {
                        term = term + "\"";
                    }
                    return term;
                } else {
                    if (bOr) {
                        return bNot ? String.format(APPEND_EXACT_NOT_FT_QUERY_TEMPLATE, result)
                                : String.format(APPEND_EXACT_OR_FT_QUERY_TEMPLATE, result);
                    }

                    return result;
                }
            }
        }

        return value;

    }

    /**
     * Builds a suffix for an exact-word query: the dictionary keys of the individual words as one
     * or  "K1 K2" clause, followed by the clause for the key of the whole space-joined phrase, if
     * any. Example: [Approved, Draft] with keys APR and DRF and no phrase key gives  or  "APR
     * DRF". bNot affects only the phrase clause. Returns an empty string when no key is found or
     * an input is empty.
     */
    public static String lookupDictionaryKeyForExactWords(
            List<ID2DictionaryInfoMap> dictionaryMaps, List<String> values, boolean bNot,
            D2QueryBuilder qb) {
        String result = "";
        String temp = null;
        StringBuilder sb = new StringBuilder();
        List<String> keyValues = new ArrayList<String>();

        if (dictionaryMaps != null && !dictionaryMaps.isEmpty() && values != null
                && !values.isEmpty()) {

            for (String value : values) {
                String val = lookupDictionaryKey(dictionaryMaps, value);

                if (StringUtils.isNotEmpty(val) && !val.equals(value)) {
                    keyValues.add(val);
                    qb.setFullTextKeyTerms(val);
                }
                // Every value is joined, whether or not it has a key, so the phrase lookup below
                // sees the full original wording.
                sb.append(value).append(" ");
            }

            // build the key string for the exact word
            String keys = null;
            if (keyValues != null && !keyValues.isEmpty()) {
                StringBuilder keySb = new StringBuilder();
                for (String key : keyValues) {
                    keySb.append(key).append(" ");
                }
                keys = String.format(APPEND_EXACT_OR_FT_QUERY_TEMPLATE,
                        new Object[] {keySb.deleteCharAt(keySb.length() - 1).toString()});
                if (StringUtils.isNotEmpty(keys))
                    result = keys;
            }

            String vals = sb.deleteCharAt(sb.length() - 1).toString();

            // lookup the dictionary keys for the full-text words
            temp = D2SearchUtils.lookupDictionaryKeyForExactWords(dictionaryMaps, vals, bNot,
                    false, true, qb);
            // Comparing with vals filters out the no-key case, in which the helper returns its
            // input unchanged.
            if (StringUtils.isNotEmpty(temp) && !temp.equals(vals)) {
                result += temp;
            }
        }

        return result;
    }

    /**
     * Returns the shared lock object for the login name, creating it atomically with putIfAbsent
     * if absent. It returns null when this thread has already taken the search mutex, so nested
     * calls do not lock again. The result must be passed to releaseUserMutex.
     */
    public static Object getUserMutex(String userLoginName) {

        Object lock = s_userLocks.get(userLoginName);

        if (lock == null) {
            lock = s_userLocks.putIfAbsent(userLoginName, new Object());
            // putIfAbsent returns null when this call inserted the new object, so it is read back
            // from the map. Otherwise another thread's object, already returned, is used.
            if (lock == null) {
                lock = s_userLocks.get(userLoginName); // returning lock
            }
        }

        if (!D2fsThreadLocal.getHasUserSearchMutex()) {
            D2fsThreadLocal.setHasUserSearchMutex(true);
            LOG.debug("Search mutex acquired on this thread for user: {} ", userLoginName);

        } else {// indicate the lock is not needed
            lock = null;
            LOG.debug("Search mutex already acquired on this thread for user: {} ", userLoginName);
        }
        return lock;
    }

    /**
     * Clears the thread's flag only for the call that actually acquired the mutex (non-null lock),
     * so an inner nested call leaves it set for the outer one. The map entry is kept.
     */
    public static void releaseUserMutex(String userLoginName, Object lock) {
        if (lock != null) {
            D2fsThreadLocal.setHasUserSearchMutex(false);
            LOG.debug("Search mutex released on this thread for user: {} ", userLoginName);
        } else {
            LOG.debug("Search mutex still held on this thread for user: {} ", userLoginName);
        }

    }

    /**
     * Removing the entry means the next getUserMutex call for this user creates a fresh lock
     * object; threads still holding the old object keep it.
     */
    public static void removeUserSearchLock(String userLoginName) {

        LOG.debug("removeUserSearchLock for user: {} ", userLoginName);

        if (userLoginName == null || s_userLocks.get(userLoginName) == null
                || s_userLocks == null) {
            LOG.debug("Unable to removeUserSearchLock for user :{} ", userLoginName);
        } else if (s_userLocks != null) {
            s_userLocks.remove(userLoginName);
        } else
            LOG.debug("s_userLocks is null ");

    }

    // ----------------------------------------------------------
    // Private Utility Helper Methods to Lookup Dictionary Values
    // ----------------------------------------------------------
    /*
     * Given a value to lookup in an specified list of dictionaries returns the mapped dictionary
     * key for the specified value
     */
    private static String lookupDictionaryKey(List<ID2DictionaryInfoMap> dictionaryMaps,
            String value) {
        String result = null;

        if (dictionaryMaps != null && !dictionaryMaps.isEmpty() && value != null
                && !value.trim().isEmpty()) {

            Iterator iterator = dictionaryMaps.iterator();

            // Going over the list of Dictionary maps for the configured
            // SearchTypes
            // Return on the first dictionary that contains a key
            // that maps to the value searched
            while (iterator.hasNext()) {

                ID2DictionaryInfoMap map = (ID2DictionaryInfoMap) iterator.next();

                result = map.getKey(value);

                // If we were able to find a dictionary key using the
                // specified value we return it
                if (result != null && !result.equals(value)) {
                    return result;
                }
            }
        }

        return value;

    }

    /**
     * Escapes single quotes in both word and key before placing them in the single-quoted FT
     * templates, with the word first and the key second.
     */
    private static String formatDictionaryKeyValueSearchTerm(String key, String value, boolean bNot) {

        String result;
        String escapedValue = StringUtil.escapeQuote(value);
        String escapedKey = StringUtil.escapeQuote(key);

        if (bNot)
            result = String.format(NOT_FT_QUERY_TEMPLATE, escapedValue, escapedKey);
        else
            result = String.format(FT_QUERY_TEMPLATE, escapedValue, escapedKey);

        return result;
    }

}

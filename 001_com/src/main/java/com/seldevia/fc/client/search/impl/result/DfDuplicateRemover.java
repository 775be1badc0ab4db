/*
 * Keeps a results set in which entries that share a de-duplication key are folded into one instead
 * of being stored twice. Every incoming entry passes through addResult. If the entry's search
 * source, looked up in the source map, lacks the "duplicate_removal_support" capability, or no
 * stored entry has its key, the entry is appended. Otherwise a new entry built from the stored one
 * takes in the incoming entry's sources, attributes, collection date and score, and replaces the
 * stored entry when anything changed. addResult returns 2 for an appended entry and 1 for one that
 * was folded in or dropped, and addResultsGetFiltered uses that code to return only the entries
 * that were not folded in. The m_discardResult flag carries a merge failure to treatException
 * within one addResult call.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfSearchSource;
import com.seldevia.fc.client.search.IDfSearchSourceMap;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DfDuplicateRemover extends DfResultsSet {

    /**
     * Tolerance used by areEqual when deciding whether the merged score differs from the stored
     * one.
     */
    private static final double EPSILON = 0.001;
    /**
     * Set to true only when the recency comparison fails during a merge; treatException reads it
     * to choose between status 1 and status 2.
     */
    private boolean m_discardResult = false;
    /**
     * Resolves each entry's source name to its search source, for the capability check and for the
     * recency comparison.
     */
    private IDfSearchSourceMap m_sourceMap;

    public DfDuplicateRemover(IDfSearchSourceMap sourceMap) {
        m_sourceMap = sourceMap;
    }

    /**
     * Routes even a plain add through duplicate detection; the status code is dropped.
     */
    @Override
    public void add(IDfResultEntry result) {
        addResult(result);
    }

    /**
     * Returns a new list, in input order, holding the entries whose addResult status is not 1. For
     * input [a, b, a2], where a2 shares a's key and its source supports removal, the result is [a,
     * b], and a2 is merged into the stored a.
     */
    public List addResultsGetFiltered(List<DfResultEntry> results) {
        List<DfResultEntry> filtered = new ArrayList<DfResultEntry>(results.size());

        for (int i=0; i<results.size(); i++) {
            DfResultEntry r = results.get(i);
            int status = addResult(r);
            if (status != 1) {
                filtered.add(r);
            }
        }

        return filtered;
    }

    public int addResult(IDfResultEntry r) {
        DfResultEntry res = (DfResultEntry) r;
        int status;
        // Cleared on each call so a discard decision made for an earlier entry cannot reach
        // treatException for this one.
        m_discardResult = false;

        try {
            IDfSearchSource searchSource = getSearchSource(r.getSource());
            // Entries from an unknown source, or from a source without the capability, are never
            // merged, even when their key matches a stored entry.
            if (searchSource == null || !searchSource.hasCapability("duplicate_removal_support")) {
                if (DfLogger.isDebugEnabled(this)) {
                    trace("addResult - duplicates not supported by "
                            + (searchSource == null ? r.getSource() : searchSource.getName()), null, null);
                }
                addValidResult(res);
                status = 2;
            }
            else {
                DfResultEntry old = findDuplicate(res);

                if (old == null) {
                    addValidResult(res);
                    status = 2;
                }
                else {

                    // The merge writes into a new entry built from the stored one. Only when the
                    // merge reports a change does replaceResult put that new entry into the set;
                    // if nothing changed or the merge fails, it is dropped.
                    DfResultEntry mergedResult = new DfResultEntry(old);
                    boolean merged =  mergeResults(res, mergedResult);

                    if (merged) {
                        setStatus(mergedResult, 3);
                        replaceResult(mergedResult);
                    }

                    // Status 1 is returned whether or not anything changed, so
                    // addResultsGetFiltered leaves the incoming entry out.
                    status = 1;
                }
            }
        }
        catch (DfException e) {
            // A DfException from the source lookup or from the merge becomes status 1 or 2 here.
            status = treatException(e, res);
        }

        if (DfLogger.isDebugEnabled(this)) {
            trace("addResult - [" + res.getClearDeDuplKey() + "](" + res.getDeDuplAttr() + ") => status=" + status, null, null);
        }

        return status;
    }

    private IDfSearchSource getSearchSource(String source) throws DfException {
        IDfSearchSource searchSrc = m_sourceMap.getSource(source);
        return searchSrc;
    }

    /**
     * Overwrites the entry's status only when it is 1, so any other status already set is kept.
     */
    private void setStatus(DfResultEntry r, int status) {
        if (getStatus(r) == 1) {
            r.setStatus(status);
        }
    }

    private int getStatus(DfResultEntry r) {
        return r.getStatus();
    }

    /**
     * Sources are merged first; attributes, date and score follow only if the recency check
     * succeeds.
     */
    private boolean mergeResults(DfResultEntry currentResult, DfResultEntry oldResult) throws DfException {
        // merge result sources
        boolean sourceChanged = mergeSources(currentResult, oldResult);

        // check the results timestamp
        // merge attributes
        boolean attrChanged;
        try {
            // Inside this try only the recency check declares DfException. If it fails, the flag
            // makes treatException discard the incoming entry with status 1.
            boolean moreRecent = ResultComparer.isResultMoreRecent(m_sourceMap, currentResult, oldResult);
            attrChanged = merge(currentResult, oldResult, moreRecent);
        }
        catch (DfException e) {
            if (DfLogger.isDebugEnabled(this)) {
                trace("mergeResults - failed to merge results", null, e);
            }
            m_discardResult = true;
            throw e;
        }

        if (DfLogger.isDebugEnabled(this)) {
            trace("mergeResults - [" + currentResult.getClearDeDuplKey() + "] additional source=" +
                    sourceChanged + ", attr changed=" + attrChanged, null, null);
        }

        // A source, attribute, date or score change makes this true.
        return (sourceChanged || attrChanged);
    }

    /**
     * Example: the stored entry has r_source A and additional sources {B}, and the new entry has
     * r_source C and additional sources {A}. The union is {B, C}, which differs from {B}, so this
     * returns true. If both entries have r_source A and neither has additional sources, the set is
     * empty and nothing is written.
     */
    private boolean mergeSources(DfResultEntry newResult, DfResultEntry oldResult) throws DfException {
        boolean oldResultChanged = false;

        Set currentSourcesSet = getUniqueAdditionalSources(oldResult, newResult);
        if (currentSourcesSet != null && !currentSourcesSet.isEmpty()) {
            Set<String> oldSourcesSet = new HashSet<String>(10);
            if (oldResult.hasAttr("r_additional_sources")) {
                addAllStringValues(oldResult, "r_additional_sources", oldSourcesSet);
            }
            refreshAdditionalSources(oldResult, currentSourcesSet);
            // Set equality ignores order, so writing back the same sources in another order is not
            // counted as a change.
            oldResultChanged = !currentSourcesSet.equals(oldSourcesSet);
        }

        return oldResultChanged;
    }

    private boolean merge(DfResultEntry newRes, DfResultEntry oldResult, boolean isNewResultMoreRecent) {
        boolean oldResultModified = false;
        int attrCount = newRes.getAttrCount();
        // The merged score is read before the loop copies any attribute onto oldResult.
        double mergedScore = computeMergedScore(newRes, oldResult);

        for (int i = 0; i < attrCount; i++) {
            IDfAttr newAttr = newRes.getAttr(i);
            String newAttrName = newAttr.getName();

            // these 2 attributes are processed elsewhere
            if (newAttrName.equals("r_source") ||
                    newAttrName.equals("r_additional_sources")) {
                // r_source stays the stored entry's own, and r_additional_sources was already
                // rebuilt by mergeSources; copying either here would overwrite that union.
                continue;
            }

            // Add attributes missing from the older result
            IDfAttr oldAttr = oldResult.getAttr(newAttrName);
            if (oldAttr == null) {
                oldResult.addAttribute(newAttrName, newAttr.isRepeating(), newAttr.getDataType());
                oldResult.setValue(newAttrName, newRes.getValue(newAttrName));
                oldResultModified = true;
            }
            else {
                // Replace old result value by the newest one
                if (isNewResultMoreRecent == true) {
                    // When the incoming entry is newer, every shared attribute is overwritten and
                    // counted as a change, even if its value is the same.
                    oldResult.setValue(newAttrName, newRes.getValue(newAttrName));
                    oldResultModified = true;
                }
            }
        }

        // if the new result is older than the current one then
        // change the collection date of the old result
        boolean dateChanged = false;
        if (isNewResultMoreRecent == false) {
            // When the incoming entry is not newer, the loop left shared attributes alone, so its
            // r_collect_date is copied here on its own.
            dateChanged = refreshResultDate(newRes, oldResult);
            if (dateChanged) {
                oldResultModified = true;
            }
        }

        // Replace the score with the merged one
        boolean scoreChanged = refreshScore(oldResult, mergedScore);
        if (scoreChanged) {
            oldResultModified = true;
        }

        return oldResultModified;
    }

    /**
     * Compute the new score for the merged result
     * @param currentResult Current result
     * @param oldResult Old result
     * @return the new score
     */
    private double computeMergedScore(DfResultEntry currentResult, DfResultEntry oldResult) {
        // Example: scores 0.8 and 0.5 give 0.8.
        return Math.max(currentResult.getScore(), oldResult.getScore());
    }

    /**
     * Update the score of a result if it differs from the new one.
     * @param result Result to modify
     * @param newScore New score value
     */
    private boolean refreshScore(DfResultEntry result, double newScore) {
        double oldScore = result.getScore();
        // Example: 0.5 against 0.5004 is within EPSILON, so 0.5 is kept and no change is reported;
        // 0.5 against 0.8 sets 0.8 and reports a change.
        boolean equal = areEqual(oldScore, newScore);
        if (!equal) {
            result.setScore(newScore);
        }
        return !equal;
    }

    /**
     * Update the r_collect_date attribute of oldResult to the date of
     * the current result
     * @param currentResult Current result
     * @param oldResult Old result
     */
    private boolean refreshResultDate(DfResultEntry currentResult,
                                      DfResultEntry oldResult) {
        boolean oldModified = false;

        // Nothing changes when the incoming entry has no r_collect_date or its value is null.
        // Otherwise the value is written and reported as a change, even if it equals the old one.
        if (currentResult.hasAttr("r_collect_date")) {
            IDfTime newDate = currentResult.getTime("r_collect_date");
            if (newDate != null) {

                // Create the r_collect_date attribute if it does not exist yet
                if (oldResult.hasAttr("r_collect_date") == false) {
                    oldResult.addAttribute("r_collect_date", false, IDfAttr.DM_TIME);
                }

                oldResult.setValue("r_collect_date", new DfValue(newDate));
                oldModified = true;
            }
        }
        return oldModified;
    }

    private Set getUniqueAdditionalSources(DfResultEntry oldResult, DfResultEntry newResult) {
        // Additional sources
        Set<String> currentSourcesSet = new HashSet<String>(10);

        // Add r_additional_sources values from the old result
        if (oldResult.hasAttr("r_additional_sources")) {
            addAllStringValues(oldResult, "r_additional_sources", currentSourcesSet);
        }

        // Add result r_additional_sources values from the current result
        if (newResult.hasAttr("r_additional_sources")) {
            addAllStringValues(newResult, "r_additional_sources", currentSourcesSet);
        }

        // Add the value from the current result r_source
        final String newSourceValue = newResult.getString("r_source");
        // addValue skips a null r_source.
        addValue(newSourceValue, currentSourcesSet);

        // Remove the old result r_source value
        final String oldSourceValue = oldResult.getString("r_source");
        // Removing the stored entry's own r_source keeps its primary source out of the additional
        // list. Removing a value that is absent leaves the set as it was.
        currentSourcesSet.remove(oldSourceValue);

        return currentSourcesSet;
    }

    private void refreshAdditionalSources(DfResultEntry oldResult, Set currentSourcesSet) throws DfException {
        if (!oldResult.hasAttr("r_additional_sources")) {
            // Created as a repeating string attribute so that the list value built below can be
            // stored in it.
            oldResult.addAttribute("r_additional_sources", true, IDfAttr.DM_STRING);
        }

        DfList sourceList = new DfList(1025);
        // Values follow HashSet iteration order, which is not fixed, so their order in the
        // attribute can vary.
        Iterator iter = currentSourcesSet.iterator();
        while (iter.hasNext()) {
            String source = (String) iter.next();
            sourceList.appendValue(new DfValue(source));
        }

        oldResult.setValue("r_additional_sources", new DfValue(sourceList, IDfAttr.DM_STRING));
    }

    private void addValidResult(DfResultEntry r) {
        if (DfLogger.isDebugEnabled(this)) {
            trace("addValidResult - [" + r.getClearDeDuplKey() + "]", null, null);
        }
        // DfResultsSet.add appends the entry to the list and indexes it under getKey().
        super.add(r);
    }

    private void replaceResult(DfResultEntry res) {
        // find result by comparing resultKeys
        String key = res.getDeDuplicationKey();
        int size = size();
        for (int index = 0; index < size; index++) {
            IDfResultEntry entry = getResultAt(index);
            if (entry.getKey().equals(key)) {
                // setResultAt also updates the key index. Only the first match is replaced, and if
                // nothing matches the set is left as it was.
                setResultAt(index, res);
                return;
            }
        }

    }

    private DfResultEntry findDuplicate(DfResultEntry res) {
        String key = res.getDeDuplicationKey();
        // An entry without a key never counts as a duplicate, so it is always appended.
        if (key == null) {
            return null;
        }

        return (DfResultEntry) getResultByKey(key);
    }

    private boolean addAllStringValues(DfResultEntry res, String attrName, Set<String> collector) {
        boolean added = false;

        if (res != null) {
            // Add all new values
            if (res.isAttrRepeating(attrName) == true) {
                for (int index = 0; index < res.getValueCount(attrName); index++) {
                    String value = res.getRepeatingString(attrName, index);
                    // Putting addValue first in the || means it is called for every value, even
                    // after an earlier value was added.
                    added = addValue(value, collector) || added;
                }
            }
            else {
                // Add the value
                String value = res.getString(attrName);
                added =  addValue(value, collector);
            }
        }

        return added;
    }

    private boolean addValue(String newValue, Set<String> currentValues) {
        if (newValue == null) {
            return false;
        }

        // Set.add returns false for a value already present, so a duplicate reports no addition.
        boolean added = currentValues.add(newValue);
        return added;
    }

    private int treatException(Exception e, DfResultEntry r) {
        String exceptionMessage = e.getMessage();
        int status = 1;

        // With a null exception message the status stays 1, so the entry is reported as dropped
        // and nothing is traced.
        if (exceptionMessage != null) {
            StringBuffer errorMessage = new StringBuffer("ResultFilterer: " + exceptionMessage + " - ");
            if (m_discardResult) {
                status = 1;
                errorMessage.append("discarded");
            }
            else {
                status = 2;
                // The incoming entry's own status becomes 2 only if it was 1.
                setStatus(r, status);
                errorMessage.append("added");
            }
            if (DfLogger.isDebugEnabled(this)) {
                trace("treatException - " + errorMessage, null, null);
            }
        }
        return status;
    }

    private void trace(String msg, String[] comp, Throwable ex) {
        DfLogger.debug(this,
                msg,
                comp,
                ex);
    }

    private boolean areEqual(double oldScore, double newScore) {
        // The tolerance is absolute and inclusive: scores exactly EPSILON apart still compare
        // equal.
        return Math.abs(oldScore - newScore) <= EPSILON;
    }
}

/*
 * Serves content backed by repository query objects of type ID2cQueryCommon. getColumnsPreference
 * loads the query by id and takes its columns and widths from the query or the widget preferences.
 * It then chooses a sort order and hands off to the single-type or multi-type getColumns of
 * AbstractContent. Two helpers read and bump the number that follows the "return_top" marker in
 * DQL text.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQueryCommonContent extends AbstractContent
{
    /**
     * Matched case-insensitively against lowercased DQL and written back in upper case.
     */
    private final String returnTopMarker = "return_top";
    
    /**
     * Returns the query's own columns, or the widget's "default" preference columns when the query
     * defines none.
     */
    protected List<String> getColNames(D2fsContext d2fsContext, ID2cQueryCommon d2cQuery) throws DfException, D2fsException
    {
        List<String> result = d2cQuery.getColNames();
        if(result.size() == 0) {
            ID2cPreferences preferences = d2fsContext.getPreferences();
            result = preferences.getColNames(getContextColPref(d2fsContext, "default"));
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getColumnsPreference(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String)
     */
    public ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String contentId, String objectType) throws DfException, D2fsException
    {
        // Returns null for anything that is not an object id or does not load as a query object.
        if(!DfId.isObjectId(contentId)) return null;

        IDfSession session = d2fsContext.getSession();
        if(!(session.getObject(new DfId(contentId)) instanceof ID2cQueryCommon)) return null;

        ID2cQueryCommon query = (ID2cQueryCommon) session.getObject(new DfId(contentId));
        ID2cPreferences preferences = d2fsContext.getPreferences();
        List<String> typeNames = query.getSearchedTypes();
        // The first searched type becomes the single type; a null type left after that falls back
        // to dm_sysobject.
        if (typeNames != null && typeNames.size() > 0)
            objectType = typeNames.get(0);
        if (objectType == null)
            objectType = DfDocbaseConstants.DM_SYSOBJECT;

        List<String> listColNames = query.getColNames();

        List<Integer> listColWidths = null;
        DqlOrder dqlOrder = query.getDqlOrder();
        boolean canOrder = false;

        // Query-defined columns get widths from the "search" preferences one by one; otherwise
        // names and widths both come from the "default" preferences.
        if(listColNames.size() != 0) {
            listColWidths = new ArrayList<Integer>();
            for(String colName: listColNames)
            {
                listColWidths.add(preferences.getColWidth(getContextColPref(d2fsContext, "search"), colName));
            }
        } else {
            // get the columns for default search query
            ColPref colPref = getContextColPref(d2fsContext, "default");
            listColNames = preferences.getColNames(colPref);
            listColWidths = preferences.getColWidths(colPref);
        }

        // Without its own order, the query uses the "search" preference order. That order is kept
        // only if its attribute is one of the listed columns, and canOrder is set.
        if((dqlOrder == null) || (dqlOrder.getAttrName() == null)) {
            dqlOrder = preferences.getDqlOrder("search");

            if(! listColNames.contains(dqlOrder.getAttrName())) {
                dqlOrder = null;
            }
            canOrder = true;
        }

        // Set the column preferences
        final ColumnPreference result = new ColumnPreference();
        result.setColType("search");

        // A null type list yields no columns. More than one type uses the multi-type lookup;
        // otherwise the single type chosen above is used, and a missing order is passed as empty
        // strings.
        if(typeNames != null) {
            if(typeNames.size() > 1)
                result.getColumns().addAll(getColumns(d2fsContext, listColNames, listColWidths, dqlOrder == null ? "" : dqlOrder.getAttrName(),
                        dqlOrder == null ? "" : dqlOrder.getDirection(), canOrder, typeNames));
            else
                result.getColumns().addAll(getColumns(d2fsContext, objectType, listColNames, listColWidths, dqlOrder == null ? "" : dqlOrder.getAttrName(),
                        dqlOrder == null ? "" : dqlOrder.getDirection(), canOrder));
        }

        return result;
    }
    
    
    /**
     * Example: "... enable(return_top 50)" takes " 50" from the text between the marker and the
     * next ")" and parses it to 50. A missing marker or a non-numeric value gives -1.
     */
    public int getReturnTopValueInDQL(String dql){
        int returnTopValue = -1;
        int returnTopIndex = dql.toLowerCase().indexOf(returnTopMarker);
        if(returnTopIndex != -1){
            String returnTopString = dql.substring((returnTopIndex + returnTopMarker.length()));
            int returnTopClosingIndex = returnTopString.indexOf(')');
            returnTopString = returnTopString.substring(0,returnTopClosingIndex);
            try {
                returnTopValue = Integer.parseInt(returnTopString.trim());
            } catch (NumberFormatException e) {
                // not a number: -1 is returned
            }
        }
        return returnTopValue;
    }
    
    /**
     * Example: "enable(return_top 50)" becomes "enable(RETURN_TOP 51)". The marker is rewritten in
     * upper case with one space before the new number. A missing marker, a missing ")" or a
     * non-numeric value leaves the DQL unchanged.
     */
    public String incrementReturnTopValueInDQL(String dql){
        String result = dql;
        int returnTopValue = -1;
        int returnTopIndex = dql.toLowerCase().indexOf(returnTopMarker);
        // The ")" is searched from the marker's position, so the first closing parenthesis after
        // the marker ends the number.
        int closingIndex = dql.indexOf(')',returnTopIndex);
        if(returnTopIndex != -1 && closingIndex != -1){
            String dqlStartPart = dql.substring(0, returnTopIndex);
            String dqlReturnTopValuePart = dql.substring((returnTopIndex + returnTopMarker.length()),closingIndex).trim();
            String dqlEndPart = dql.substring(closingIndex);
            try {
                returnTopValue = Integer.parseInt(dqlReturnTopValuePart);
                StringBuilder newDql = new StringBuilder();
                newDql.append(dqlStartPart);
                newDql.append(returnTopMarker.toUpperCase());
                newDql.append(" ");
                newDql.append((returnTopValue+1));
                newDql.append(dqlEndPart);
                result = newDql.toString();
            } catch (NumberFormatException e) {
                // not a number: the query is returned unchanged
            }
        }
        return result;
    }
    
    
}

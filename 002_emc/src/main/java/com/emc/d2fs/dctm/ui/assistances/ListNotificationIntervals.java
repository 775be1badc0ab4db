/*
 * Lists messaging refresh intervals in minutes as options and preselects the user's stored value.
 * Eight fixed values from 5 to 120 are offered in ascending order; when the stored value is none
 * of them it is appended as an extra selected option so the current setting still shows. Each
 * label is the bundle's "minutesFormat" pattern applied to the number.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ingroup ui.assistances
 */
public final class ListNotificationIntervals implements IJavaAssistance {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
        throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();

        ID2cPreferences preferences = context.getPreferences();

        List<Integer> intervals = new ArrayList<Integer>(Arrays.asList(new Integer[] {
            Integer.valueOf(5), Integer.valueOf(10), Integer.valueOf(15), Integer.valueOf(20),
            Integer.valueOf(30), Integer.valueOf(45), Integer.valueOf(90), Integer.valueOf(120)}));

        boolean hasOptionSelected = false;

        // The pattern is given to String.format with the interval as its only argument; with "%d
        // minutes", 15 becomes "15 minutes".
        String minutesFormat = labelsBundle.getString("minutesFormat");

        // Kept for the extra option built when no fixed interval matches.
        Integer interval = preferences.getMessagingRefreshTime();
        // Vérification que l'intervalle de l'utilisateur fasse parti des intervalles définis.
        for (Iterator<Integer> iterator = intervals.iterator(); iterator.hasNext();) {
            Integer val = iterator.next();
            // Compared as int values, not as Integer objects.
            boolean isSelected = val.intValue() == preferences.getMessagingRefreshTime();
            if (isSelected) {
                hasOptionSelected = isSelected;
            }
            result.appendXmlNode(new XmlOptionEx(val.intValue(), String.format(minutesFormat, val), isSelected));
        }
        // Example: a stored 25 matches none, so a ninth option for 25, selected, follows 120 at
        // the end of the list.
        if (!hasOptionSelected) {
            // l'intervalle ne fait pas parti des intervalles définis, on l'ajoute dans la liste.
            result.appendXmlNode(new XmlOptionEx(interval.intValue(), String.format(minutesFormat, interval), true));
        }
        return result;
    }
}

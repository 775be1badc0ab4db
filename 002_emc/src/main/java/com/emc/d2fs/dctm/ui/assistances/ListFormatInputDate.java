package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds the date-input format choices, one option per accepted format labelled with today's date
 * in that format, and preselects the user's saved format.
 */
public final class ListFormatInputDate implements IJavaAssistance {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
        throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();

        ID2cPreferences preferences = context.getPreferences();
        // On regarde quel a été le dernier formatage date d'enregistrer par l'utilisateur.
        String formatInputDate = preferences.getFormatDateInput();
        // One shared instant, so every option label shows the same moment in its own pattern.
        Date date = new Date();

        boolean hasOptionSelected = false;

        // set des formats de dates aceptés par D2FS.
        Set<DateFormat> INPUT_FORMATS = new HashSet<DateFormat>();
        String timeZoneId = null;
        // With client time zones off, timeZoneId stays null and the formats are built with that
        // null id.
        if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
            timeZoneId = context.getClientTimeZoneId();
        }
        INPUT_FORMATS.add(DfUtilEx.getEnglishDateFormat(timeZoneId));
        INPUT_FORMATS.add(DfUtilEx.getFrenchDateFormat(timeZoneId));
        INPUT_FORMATS.add(DfUtilEx.getISO8601DateFormat(timeZoneId));
        INPUT_FORMATS.add(DfUtilEx.getddMMMyyyyDateFormat(timeZoneId));

        // Vérification que le dernier format de date saisie fasse parti des formats autorisés.
        for (Iterator<DateFormat> iterator = INPUT_FORMATS.iterator(); iterator.hasNext();) {
            DateFormat dateFormat = iterator.next();
            // The cast assumes every format returned by DfUtilEx is a SimpleDateFormat; any other
            // DateFormat would throw ClassCastException here.
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            // Vérification si le format autorisé est le dernier utilisé par l'utilisateur.
            boolean isSelected = formatInputDate.equals(pattern);
            if (isSelected) {
                hasOptionSelected = isSelected;
            }
            // Formatage du message afficher à l'utilisateur.
            result.appendXmlNode(new XmlOptionEx(pattern, dateFormat.format(date), isSelected));
        }
        // A saved pattern outside the accepted set is still appended and selected, labelled with
        // the raw pattern, so the list always holds exactly one selected entry.
        if (!hasOptionSelected) {
            // le dernier format saisie ne fait pas parti des formats autorisés par D2FS, on l'ajoute dans la liste.
            result.appendXmlNode(new XmlOptionEx(formatInputDate, formatInputDate, true));
        }

        return result;
    }
}

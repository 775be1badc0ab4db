/*
 * Lists every X3PubSubEvents constant as an option, sorted alphabetically by its string form. No
 * option is preselected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @ingroup ui.assistances
 */
public final class ListPubSubEvents implements IJavaAssistance {
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(
            D2fsContext context,
            MultiResourceBundle labelsBundle,
            Map<String, Object> attributes) throws DfException {
        XmlNode result = new XmlNodeImpl();
        String eventAction;

        // values() returns a new array on each call, so sorting this list view does not change the
        // order of the enum itself.
        List<X3PubSubEvents> events = Arrays.asList(X3PubSubEvents.values());

        Comparator<X3PubSubEvents> compEvent = new Comparator<X3PubSubEvents>() {
            @Override
            public int compare(X3PubSubEvents w1, X3PubSubEvents w2) {
                // String compareTo is case-sensitive, so upper-case names sort before lower-case
                // ones.
                return w1.toString().compareTo(w2.toString());
            }
        };

        Collections.sort(events, compEvent);

        for (X3PubSubEvents event : events) {
            eventAction = event.toString();
            result.appendXmlNode(new XmlOptionEx(eventAction));
        }
        return result;
    }
}

/*
 * Replaces the path set of the selected taxonomy with the paths sent in the 'paths' parameter,
 * then saves it and asks for a cache refresh. Old paths missing from the new list are removed,
 * except those that are a prefix (followed by '/') of some new path, which are kept as ancestors.
 * Every new path is then added with the same default values. The final save runs while the startup
 * state is set to RUNNING/PARTIAL, and the state is set back to OK even if the save or refresh
 * fails.
 */
package com.emc.d2fs.dctm.actions.property;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.ListUtils;

/**
 * This action stores the paths of a taxonomy according to the 'paths' parameter.
 */
public class SaveTaxonomy implements ID2Action {

    public static final String PARAM_PATHS = "paths";
    public static final String PARAM_VERSIONED = "versioned";

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.actions.ID2Action#executeAction(com.emc.d2fs.dctm.web.services.D2fsContext)
     */
    @Override
    public XmlNode executeAction(final D2fsContext context) throws Exception {
        boolean hasChanged = false;
        final XmlNode result = XmlFactory.getRootSuccess();
        final ParameterParser parameterParser = context.getParameterParser();
        final ID2Taxonomy taxonomy = (ID2Taxonomy) context.getFirstObject();

        //get parameters
        List<String> listNewPaths = parameterParser.getListParameter(PARAM_PATHS);
        // Default values from 'defValues' are shared by every path added below, not matched to
        // paths one by one.
        List<String> defaultValues = parameterParser.getListParameter("defValues");
        List<String> listOldPaths = taxonomy.getAllPaths();

        //get path to remove
        List<String> listRemovePaths = ListUtils.subtract(listOldPaths, listNewPaths);

        // Collects old paths that stay because a new path lies under them, so later passes do not
        // try to remove them again.
        List<String> listNotRemovePaths = new ArrayList<String>();
        // Repeats until no removable path is left, because the list is rebuilt from getAllPaths
        // after each save. Example: old [a, a/b, c], new [a/b]: pass one keeps a (a/b starts with
        // "a/"), removes c, and the rebuilt list [a] minus kept [a] is empty.
        while (listRemovePaths.size() != 0) {
            for (int i = 0; i < listRemovePaths.size(); i++) {
                String path = listRemovePaths.get(i);
                String startPath = path + '/';
                boolean remove = true;

                for (int j = 0; j < listNewPaths.size(); j++) {
                    String tmpPath = listNewPaths.get(j);
                    // The trailing '/' on startPath stops a sibling such as "ab" from keeping "a".
                    if (tmpPath.startsWith(startPath)) {
                        remove = false;
                        listNotRemovePaths.add(path);
                        break;
                    }
                }

                if (remove) {
                    taxonomy.removePath(path);
                    hasChanged = true;
                }
            }
            taxonomy.save();
            listOldPaths = taxonomy.getAllPaths();
            listRemovePaths = ListUtils.subtract(listOldPaths, listNewPaths);
            listRemovePaths = ListUtils.subtract(listRemovePaths, listNotRemovePaths);
        }

        //add path
        for (int i = 0; i < listNewPaths.size(); i++) {
            // Adding is done for every new path, including ones already present, so hasChanged is
            // true whenever the new list is not empty.
            taxonomy.addPath(listNewPaths.get(i), defaultValues);
            hasChanged = true;
        }

        try {
            // The PARTIAL state covers the save and the refresh start, and the finally block below
            // resets it.
            LoadOnStartup.setStateType("RUNNING", "PARTIAL");
            taxonomy.save();
            // The 'versioned' result attribute is set only for a versioned taxonomy that had a
            // removal or an addition.
            if (taxonomy.isVersioned() && hasChanged) {
                result.setAttribute("result", PARAM_VERSIONED);
            }

            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("-taxonomy", taxonomy.getObjectName());
            // The refresh method receives the taxonomy's object name under the "-taxonomy"
            // argument.
            D2Method.start(context.getSession(), D2RefreshCacheMethod.class , arguments);
        } finally {
            LoadOnStartup.setState("OK");
        }

        return result;

    }

}

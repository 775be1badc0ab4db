/*
 * Enables paste for a cut or copy clipboard operation. It reads the operation, the copied ids and
 * a contains-reference flag from the request parameters. Pasting is refused when the clipboard
 * holds a reference or the target lacks write permit. Across repositories, it is also refused when
 * an id classed by isACabinetOrAFolder is mixed with other items. The source repository is taken
 * from the first clipboard id through the local client.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.common.DfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.permits.HasPermit;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class CanPaste.
 */
public class CanPaste implements ICondition
{

    /**
     * Inits the permit.
     *
     * @param val
     *            the val
     * @return the map
     */
    private static Map<String, Object> initPermit(String val)
    {
        // Puts the lowercased name under the value key, the form this class passes to HasPermit.
        // It is built once for the static write-permit map.
        Map<String, Object> conditionParams = new HashMap<String, Object>();
        conditionParams.put("value", val.toLowerCase());
        return conditionParams;
    }

    /** The s_write permit. */
    private static Map<String, Object> s_writePermit = initPermit("Write");

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        String clipBoardOperation = context.getParameterParser().getStringParameter("clipboard-operation", null);
        List<String> list = context.getParameterParser().getListParameter("clipboard-value");

        boolean containsReference = context.getParameterParser().getBooleanParameter("clipboard-contains-reference", false);
        if (containsReference)
        {
            // The reference flag is checked first, before any permit query is made.
            return false;
        }

        HasPermit hasPermitCondition = new HasPermit();
        if (hasPermitCondition.isValid(context, s_writePermit) == false)
        {
            return false;
        }

        String repository = null;
        if (!list.isEmpty())
        {
            IDfClient client = DfClient.getLocalClient();
            // Only the first clipboard id is used to find the source repository.
            repository = client.getDocbaseNameFromId(new DfId(list.get(0)));
        }

        // With an empty clipboard list the repository stays null, so sameRepo is false; the
        // operation type then alone decides.
        boolean sameRepo = context.getRepository().getRepositoryName().equals(repository);

        // If sources contains a folder and contains others sources, not allowed to past sources
        boolean area_folder = false;

        for (String value : list)
        {
            if (isACabinetOrAFolder(value))
            {
                area_folder = true;
                break;
            }
        }

        // Example: a clipboard holding an id starting with 0b plus one other id, coming from
        // another repository, gives mixFoldersFiles true and sameRepo false, so paste is refused.
        // That single 0b id on its own would be allowed.
        boolean mixFoldersFiles = area_folder && (list.size() > 1);

        if (clipBoardOperation != null && (X3PubSubEvents.D2_ACTION_CUT.toString().equals(clipBoardOperation) || X3PubSubEvents.D2_ACTION_COPY.toString().equals(clipBoardOperation))
                && (sameRepo || (!sameRepo && !mixFoldersFiles)))
        {
            return true;
        }

        return false;

    }

    /**
     * Classifies an id only by its first two characters, 0b or 0c; the rest of the id is not
     * examined.
     */
    private boolean isACabinetOrAFolder(String value)
    {
        if (!(value.startsWith("0b") || value.startsWith("0c")))
            return false;

        return true;
    }

}

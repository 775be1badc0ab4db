package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Service contract for referencing an existing repository object from a business folder. Callers
 * should check isDialogRequired before calling addReference, because addReference itself never
 * shows the version selection dialog.
 */
public interface IReferenceService extends ID2fsService {


    /**
     * Add an object as a reference in a business folder (does not manage Dialog box)
     *
     * @param context            User context
     * @param businessFolderId   Business folder id in which a reference to the object will be added
     * @param objectContext      Object context
     * @param objectId           Object id of the object to reference
     * @param versionBindingMode Object binding mode, the value can be: {@link IReferenceService#BINDING_RULE_EXACT_ID}
     *                           to use the selected object or {@link IReferenceService#BINDING_RULE_VERSION_LABEL} to use
     *                           the version
     * @param versionLabel       Object version (if versionBindingMode equals version)
     * @return Object id in the business folder
     * @throws Exception
     */
    String addReference(Context context, String businessFolderId, Context objectContext,
                        String objectId, String versionBindingMode, String versionLabel) throws Exception;

    /**
     * Check if a dialog box must be shown for adding references to an object in a business folder.
     *
     * @param context          User context
     * @param businessFolderId Id of the business folder in which the object must be referenced
     * @return True if the selection of a version dialog should be shown, false otherwise.
     * @throws Exception
     */
    boolean isDialogRequired(Context context, String businessFolderId) throws Exception;

    /**
     * Binding mode that pins the reference to the exact selected object id, so later versions of
     * that object are not followed.
     */
    public final static String BINDING_RULE_EXACT_ID = "EXACT_ID";
    /**
     * Binding mode that resolves the reference through a version label. The versionLabel argument
     * of addReference only matters in this mode.
     */
    public final static String BINDING_RULE_VERSION_LABEL = "VERSION_LABEL";

}

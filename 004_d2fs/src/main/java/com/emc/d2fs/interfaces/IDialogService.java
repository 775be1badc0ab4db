package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.models.subform_info.SubformInfo;

import java.util.List;

/**
 *
 * Service associated to dialog pragma for Protocol API.
 * Dialog generation for Protocol API, manage dialogDynamic and dialogSearch too.
 * Subforms and subforms at Runtime (extention of the previous) are handled too.
 */
public interface IDialogService {

    /**
     * Get the dialog object associated to a D.* selection.
     *
     * @param context contains user session and current objectId
     * @param objectId id of the selected object
     * @param repository name of the repository
     * @param args arguments
     * @return  dialog object using XSLT
     * @throws Exception application exceptions
     */
    Dialog getDialog(Context context, String objectId, String repository, List<Attribute> args) throws Exception;

    /**
      * Validate the dialog object associated to a D.* selection.
      *
      * @param context contains user session and current objectId
      * @param objectId id of the selected object
      * @param repository name of the repository
      * @param args arguments
      * @return  dialog object using XSLT
      * @throws Exception application exceptions
      */
    Dialog validDialog(Context context, String objectId, String repository, List<Attribute> args) throws Exception;
     /**
       * Cancel the dialog object associated to a D.* selection.
       *
       * @param context contains user session and current objectId
       * @param objectId id of the selected object
       * @param repository name of the repository
       * @param args attributes
       * @return dialog Dialog object using XSLT
       * @throws Exception application exceptions
       */
    Dialog cancelDialog(Context context, String objectId, String repository, List<Attribute> args) throws Exception;

    /**
     * Get available options for option values.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return  dialog object using XSLT
     * @throws Exception application exceptions
     */
    Dialog getOptions(Context context, List<Attribute> args) throws Exception;

    /**
     * Get taxonomy values for a taxonomy config property.
     *
     * @param context contains user session and current objectId
     * @param args arguments values are : taxonomyName, taxonomyClass
     * @return  dialog object using XSLT
     * @throws Exception application exceptions
     */
    Dialog getTaxonomy(Context context, List<Attribute> args) throws Exception;


    /**
     * Get labels result.
     *
     * @param context contains user session and current objectId
     * @param args arguments ids
     * @return dialog object with the labels
     * @throws Exception application exceptions
     */
    Dialog getLabels(Context context, List<Attribute> args) throws Exception;

    /**
     * Invoke backend service to check groups membership.
     * Arguments, from command, with different output
     *
     * @param context session context, manage access to the OBJECT
     * @param args arguments, first in the list will be the action
     * @return the flag to show
     * @throws Exception application exceptions
     */
    boolean isMemberOfGroup(Context context, List<Attribute> args) throws Exception;

    /**
     * Must be set before the export and import URL methods build their URLs.
     */
    void setBaseUrl(String baseUrl);

    /**
     * The lang argument chooses the language of the exported values.
     */
    String getExportValuesUrl(Context context, String objectId, String lang) throws Exception;

    /**
     * Unlike the export URL, takes no language.
     */
    String getImportValuesUrl(Context context, String objectId) throws Exception;

    /**
     *
     * @param context contains user session and current objectId
     * @param objectId id of folder
     * @param args arguments
     * @return  Returns the subforms list
     * @throws Exception application exceptions
     */
    List<SubformInfo> getSubforms(Context context, String objectId, String repository, List<Attribute> args) throws Exception;
    
}

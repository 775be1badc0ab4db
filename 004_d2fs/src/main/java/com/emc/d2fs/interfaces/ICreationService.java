package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.structure.ConvertStructureConfig;
import com.emc.d2fs.models.structure.ImportStructureConfig;
import com.emc.d2fs.models.template.Template;

import java.util.List;

/**
 * Creation service for Protocol API.
 */
public interface ICreationService extends ID2fsService {

    /**
     * Create properties associated to a creation.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return properties as a JSON
     * @throws Exception application exceptions
     */
    String createProperties(Context context, List<Attribute> args) throws Exception;

    /**
     * Set the default template into creation session.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @throws Exception application exceptions
     */
    String setTemplate(Context context, List<Attribute> args) throws Exception;

    /**
     * Set the default VD template into creation session.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @throws Exception application exceptions
     */
    String applyVdTemplate(Context context, List<Attribute> args) throws Exception;


    /**
     * Get templates associated to current view and his parents.
     *
     * @param context contains user session and current objectId
     * @param currentSpaceId currentSpaceId
     * @return templates list
     * @throws Exception application exceptions
     */
    List<Template> getTemplates(Context context, String currentSpaceId) throws Exception;

    /**
     * Get list of available options for filter contents.
     * If the returned list is null, will be taken from resources bundle according to the content parser.
     * If the list is empty no list of options will be taken into consideration.
     * Otherwise it will construct default filters from the returned values.
     *
     * @param context contains user session and current objectId
     * @return All available filters Option.
     * @throws Exception application exceptions
     */
    List<Option> getTemplateFilterOptions(Context context)
            throws Exception;

    /**
     * Get filtered templates associated to current view and his parents according to the targeted category.
     * If the returned list is null, will be taken from resources bundle according to the content parser.
     * If the list is empty no list of options will be taken into consideration.
     * Otherwise it will construct default filters from the returned values.
     *
     * @param context contains user session and current objectId
     * @param currentSpaceId currentSpaceId
     * @param category category
     * @param classification classification
     * @return templates list
     * @throws Exception application exceptions
     */
    List<Template> getFilteredTemplates(Context context, String currentSpaceId, String category, String classification)
            throws Exception;


    /**
     * Get VisualDoc templates associated to current selection.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return VDs templates list
     * @throws Exception application exceptions
     */
    List<Template> getVDTemplates(Context context, String objectId, List<Attribute> args) throws Exception;

    /**
     * Check if a content creation can be authorized into current view.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return true if a content is authorized, false otherwise
     * @throws Exception application exceptions
     */
    boolean isNoContentAuthorized(Context context, String args) throws Exception;

    /**
     * Check if a creation profile is associated to current view.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return true if no profile or plugin return 0, false otherwise
     * @throws Exception application exceptions
     */
    boolean isNoCreationProfile(Context context, List<Attribute> args) throws Exception;


    /**
     * Check if the selection is a folder or a cabinet.
     *
     * @param context contains user session and current objectId
     * @param args arguments
     * @return true if folder or cabinet selected, false otherwise
     * @throws Exception application exceptions
     */
    boolean isAFolderOrACabinet(Context context, List<Attribute> args) throws Exception;

    /**
     * Determinate max size according to Resource limitations.
     *
     * @param context contains user session and current objectId
     * @param objectId optional objectId
     * @param repository  repository
     * @param fileName fileName
     * @param topicType topic type
     * @return Retrieve max size allowed for upload/create in order to apply dialog to pass as argument to uploader.
     * @throws Exception application exceptions
     */
    int[] getUIMaxSize(Context context, String objectId, String repository, String fileName,
                       String topicType) throws Exception;

    /**
     * Check if an attachments are associated to current view.
     *
     * @param context contains user session and current objectId
     * @param objectId optional objectId
     * @return true if attachments exist, false otherwise
     * @throws Exception application exceptions
     */
    boolean hasAttachments(Context context, String objectId) throws Exception;

    /**
     * Check if the vdoc has an annotation data.
     *
     * @param context contains user session and current objectId
     * @param objectId optional objectId
     * @return true if annotation data exist, false otherwise
     * @throws Exception application exceptions
     */
    boolean hasAnyAttachments(Context context, String objectId) throws Exception;

    /**
     * Remove attachments if they exist.
     *
     * @param context contains user session and current objectId
     * @param objectId optional objectId
     * @return true if remove is OK, false otherwise
     * @throws Exception application exceptions
     */
    boolean removeAttachments(Context context, String objectId) throws Exception;

    /**
     * Retrieve import structure config associates to objectId in unity case.
     * @param context contains user session and current objectId
     * @param args optional arguments
     * @return object containing the import structure config
     * @throws Exception application exceptions
     */
    List<ImportStructureConfig> getImportStructureConfigs(Context context, List<Attribute> args) throws Exception;


    /**
     * Retrieve convert structure config
     * @param context contains user session and current objectId
     * @param objectId object Id
     * @return object containing the convert structure config
     * @throws Exception
     */
    ConvertStructureConfig getConvertStructureConfig(Context context, String objectId) throws Exception;

    /**
     * Get the templates that the user used lately, among those compatible with the object.
     */
    List<Template> getRecentlyUsedTemplates(Context context, String id) throws Exception;

    /**
     * Get the virtual document templates that the user used lately, among those compatible with the object.
     */
    List<Template> getRecentlyUsedVDTemplates(Context context, String id) throws Exception;

}

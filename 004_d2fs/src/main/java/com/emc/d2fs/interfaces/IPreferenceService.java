package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.preference.Preference;

import java.util.List;
import java.util.Map;

/**
 * Manage Preference for Protocol API.
 */
public interface IPreferenceService extends ID2fsService {

    /**
     * List preference of the current user.
     * @param context contains user session and current objectId
     * @return Preference object with associated content
     * @throws Exception application exceptions
     */
    Preference getPreference(Context context) throws Exception;

    /**
     * Get preference for he selected column.
     * @param context contains user session and current objectId
     * @param columnId column id
     * @return Column object with associated content
     * @throws Exception application exceptions
     */
    List<Column> getColumnPreferences(Context context, String columnId) throws Exception;

    /**
     * List preference for the current view.
     * @param context contains user session and current objectId
     * @param repository repository name
     * @return Column object with associated content
     * @throws Exception application exceptions
     */
    Preference getPreferenceWithColumn(Context context, String repository) throws Exception;

    /**
     * List type of column.
     * @param context contains user session and current objectId
     * @return list off option associate to column types
     * @throws Exception application exceptions
     */
    List<Option> getColumnTypeSettings(Context context) throws Exception;

    /**
     * List columns available for the current session preference.
     * @param context contains user session and current objectId
     * @param repository  repository name
     * @param filter filter name to apply (default_filter when none) useless
     * @return List off option associate to column types
     * @throws Exception application exceptions
     */
    List<Option> getColumnSelectSettings(Context context, String repository, boolean filter)
            throws Exception;

    /**
     * Column types Src settings.
     * @param context contains user session and current objectId
     * @param type column type
     * @param src column src
     * @return List off option associate to column types
     * @throws Exception application exceptions
     */
    List<Option> getColumnSrcSettings(Context context, String type, String src) throws Exception;

    /**
     * List filters settings for the current session preference.
     * @param context contains user session and current objectId
     * @param repository repository name
     * @return List off option associate to column types
     * @throws Exception application exceptions
     */
    List<Option> getFilters(Context context, String repository) throws Exception;

    /**
    * Modify filter value for the current session preference.
     * @param context contains user session and current objectId
     * @param value value to be update
     * @return boolean value of the operation
     * @throws Exception application exceptions
     */
    boolean setFilterActive(Context context, String value) throws Exception;

    /**
     * Modify columns value for the current session preference.
     * @param context contains user session and current objectId
     * @param values the columns to update
     * @param repository repository name
     * @param filter filter name to apply (default_filter when none) useless
     * @return boolean value of the operation
     * @throws Exception application exceptions
     */
    boolean setColumnSelectSettings(Context context, List<Option> values, String repository,
                                    boolean filter) throws Exception;

    /**
    * Modify columns value for the current session preference.
     * @param context contains user session and current objectId
     * @param column column to modify
     * @param activeFilter active filter or not
     * @return boolean value of the operation
     * @throws Exception application exceptions
     */
    boolean setColumnPreference(Context context, ColumnPreference column, boolean activeFilter)
            throws Exception;

    /**
     * Retrieve user's default language.
     *
     * @return Object containing the user's default language.
     */
    String getLanguage(Context context) throws Exception;

    /**
     * Apply persistent view mode preference.
     * @param context contains user session and current objectId
     * @param mode template mode
     * @return boolean
     * @throws Exception application exceptions
     */
    boolean setTemplateViewPreference(Context context, String mode) throws Exception;

    /**
     * Returns the Preference after the update.
     */
    Preference updatePreferences(Context context, Preference updatePreference) throws Exception;

    // To update user preference
    default void updatePreferences(Context context, Preference updatePreferences, Map<String, String> params) throws Exception {};
}

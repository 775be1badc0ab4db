/*
 * Declares editing and installation of a policy, a sys object built as an ordered list of states.
 * The states are reshaped with insertState, appendState, removeState and moveState. Most state
 * properties are repeating values, each read by a positionNo, given a count method and usually a
 * setter. The policy also holds single values such as extension type, application validation id
 * and version, a Java methods flag and a user validation service. validate, install and unInstall
 * act on the whole policy, and install and unInstall take an override flag.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPolicy extends IDfSysObject
{
    /**
     * insertState needs the caller to choose a position and returns nothing, whereas appendState
     * takes no position and returns an int.
     */
    public void insertState(int positionNo) throws DfException;

    public int appendState() throws DfException;

    public void removeState(int positionNo) throws DfException;

    /**
     * moveState takes both a source and a destination position in one call.
     */
    public void moveState(int fromNo, int toNo) throws DfException;

    public IDfId getExtensionObjectId(int positionNo) throws DfException;

    /**
     * getAllIncludedTypes returns the whole list at once, while the methods below read one
     * included type per position.
     */
    public IDfList getAllIncludedTypes() throws DfException;

    public void validate() throws DfException;

    public void install(boolean override) throws DfException;

    public void unInstall(boolean override) throws DfException;

    /**
     * Included types and include-subtypes flags are separate repeating values, each with its own
     * count method.
     */
    public String getIncludedType(int positionNo) throws DfException;

    public int getIncludedTypeCount() throws DfException;

    public void setIncludedType(int positionNo, String value) throws DfException;

    public boolean getIncludeSubtypes(int positionNo) throws DfException;

    public int getIncludeSubtypesCount() throws DfException;

    public void setIncludeSubtypes(int positionNo, boolean value) throws DfException;

    /**
     * From here on, each per-state value follows one pattern: a getter by positionNo, a count
     * method with no argument, and in most cases a setter by positionNo.
     */
    public int getStateNo(int positionNo) throws DfException;

    public int getStateNoCount() throws DfException;

    public void setStateNo(int positionNo, int value) throws DfException;

    public String getStateName(int positionNo) throws DfException;

    /**
     * getStateIndex is the only lookup by state name, and it returns an int position.
     */
    public int getStateIndex(String name) throws DfException;

    public int getStateNameCount() throws DfException;

    public void setStateName(int positionNo, String value) throws DfException;

    public String getStateDescription(int positionNo) throws DfException;

    public int getStateDescriptionCount() throws DfException;

    public void setStateDescription(int positionNo, String value) throws DfException;

    public int getStateClass(int positionNo) throws DfException;

    public int getStateClassCount() throws DfException;

    public void setStateClass(int positionNo, int value) throws DfException;

    /**
     * The entry criteria id has no setter here; entry criteria are set instead as a DQL predicate
     * string through setEntryCriteria.
     */
    public IDfId getEntryCriteriaId(int positionNo) throws DfException;

    public int getEntryCriteriaIdCount() throws DfException;

    /**
     * User criteria, user action and user post-processing each pair an IDfId with a version string
     * per position, and each also has a service name form further down.
     */
    public IDfId getUserCriteriaId(int positionNo) throws DfException;

    public int getUserCriteriaIdCount() throws DfException;

    public void setUserCriteriaId(int positionNo, IDfId value) throws DfException;

    public String getUserCriteriaVer(int positionNo) throws DfException;

    public int getUserCriteriaVerCount() throws DfException;

    public void setUserCriteriaVer(int positionNo, String value) throws DfException;

    public IDfId getActionObjectId(int positionNo) throws DfException;

    public int getActionObjectIdCount() throws DfException;

    public void setActionObjectId(int positionNo, IDfId value) throws DfException;

    public IDfId getUserActionId(int positionNo) throws DfException;

    public int getUserActionIdCount() throws DfException;

    public void setUserActionId(int positionNo, IDfId value) throws DfException;

    public String getUserActionVer(int positionNo) throws DfException;

    public int getUserActionVerCount() throws DfException;

    public void setUserActionVer(int positionNo, String value) throws DfException;

    public IDfId getUserPostprocId(int positionNo) throws DfException;

    public int getUserPostprocIdCount() throws DfException;

    public void setUserPostprocId(int positionNo, IDfId value) throws DfException;

    public String getUserPostprocVer(int positionNo) throws DfException;

    public int getUserPostprocVerCount() throws DfException;

    public void setUserPostprocVer(int positionNo, String value) throws DfException;

    public String getExceptionState(int positionNo) throws DfException;

    public int getExceptionStateCount() throws DfException;

    public void setExceptionState(int positionNo, String value) throws DfException;

    /**
     * Allow-attach, allow-schedule, return-to-base and allow-demote are boolean values per
     * position.
     */
    public boolean getAllowAttach(int positionNo) throws DfException;

    public int getAllowAttachCount() throws DfException;

    public void setAllowAttach(int positionNo, boolean value) throws DfException;

    public boolean getAllowSchedule(int positionNo) throws DfException;

    public int getAllowScheduleCount() throws DfException;

    public void setAllowSchedule(int positionNo, boolean value) throws DfException;

    public boolean getReturnToBase(int positionNo) throws DfException;

    public int getReturnToBaseCount() throws DfException;

    public void setReturnToBase(int positionNo, boolean value) throws DfException;

    public IDfId getTypeOverrideId(int positionNo) throws DfException;

    public int getTypeOverrideIdCount() throws DfException;

    public void setTypeOverrideId(int positionNo, IDfId value) throws DfException;

    public boolean getAllowDemote(int positionNo) throws DfException;

    public int getAllowDemoteCount() throws DfException;

    public void setAllowDemote(int positionNo, boolean value) throws DfException;

    public IDfId getAliasSetIds(int positionNo) throws DfException;

    public int getAliasSetIdsCount() throws DfException;

    public void setAliasSetIds(int positionNo, IDfId value) throws DfException;

    /**
     * The return condition is an int per position and the state type a string per position.
     */
    public int getReturnCondition(int positionNo) throws DfException;

    public int getReturnConditionCount() throws DfException;

    public void setReturnCondition(int positionNo, int value) throws DfException;

    public String getStateType(int positionNo) throws DfException;

    public int getStateTypeCount() throws DfException;

    public void setStateType(int positionNo, String value) throws DfException;

    /**
     * The next four values are single values with plain get and set pairs and no index.
     */
    public String getExtensionType() throws DfException;

    public void setExtensionType(String value) throws DfException;

    public IDfId getAppValidationId() throws DfException;

    public void setAppValidationId(IDfId value) throws DfException;

    public String getAppValidationVer() throws DfException;

    public void setAppValidationVer(String value) throws DfException;

    public boolean getJavaMethods() throws DfException;

    public void setJavaMethods(boolean value) throws DfException;

    /**
     * The three service-name values are per-position strings with counts, while the user
     * validation service below is a single value.
     */
    public String getUserCriteriaService(int positionNo) throws DfException;

    public int getUserCriteriaServiceCount() throws DfException;

    public void setUserCriteriaService(int positionNo, String value) throws DfException;

    public String getUserActionService(int positionNo) throws DfException;

    public int getUserActionServiceCount() throws DfException;

    public void setUserActionService(int positionNo, String value) throws DfException;

    public String getUserPostprocessingService(int positionNo) throws DfException;

    public int getUserPostprocessingServiceCount() throws DfException;

    public void setUserPostprocessingService(int positionNo, String value) throws DfException;

    public String getUserValidationService() throws DfException;

    public void setUserValidationService(String value) throws DfException;

    /**
     * System actions are per-position IDfId values with their own count.
     */
    public IDfId getSystemActions(int positionNo) throws DfException;

    public int getSystemActionsCount() throws DfException;

    public void setSystemActions(int positionNo, IDfId value) throws DfException;

    /**
     * The definition state is read-only here, returned as an int.
     */
    public int getDefinitionState() throws DfException;

    /**
     * newStateExtension and getStateExtension both take a positionNo and return an
     * IDfStateExtension.
     */
    public IDfStateExtension newStateExtension(int positionNo) throws DfException;

    public IDfStateExtension getStateExtension(int positionNo) throws DfException;

    /**
     * Entry criteria are written and read as a DQL predicate string per position.
     */
    public void setEntryCriteria(int positionNo, String dqlPredicate) throws DfException;

    public String getEntryCriteria(int positionNo) throws DfException;

}

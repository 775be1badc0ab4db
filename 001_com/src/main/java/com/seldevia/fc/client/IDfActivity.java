/*
 * Declares the contract for a persistent workflow activity definition. It builds on the sys-object
 * contract with lifecycle calls, ports, packages, route cases, timers and performer settings.
 * Repeating data is read as a count getter plus index-based getters, so callers fetch the count
 * first and loop from zero to count minus one. Entries are added and removed through dedicated
 * add/remove methods keyed by name, index text or nothing at all. Every method declares
 * DfException, so any read or write may fail and callers must handle it.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfActivity extends IDfSysObject
{
    /**
     * Four distinct codes, 0 to 3, sharing the EXEC_SUBTYPE prefix with getExecSubtype and
     * setExecSubtype. Those methods take a plain int, so the type system does not limit callers to
     * these values.
     */
    public static final int EXEC_SUBTYPE_DEFAULT         = 0;
    public static final int EXEC_SUBTYPE_INBOUND         = 1;
    public static final int EXEC_SUBTYPE_INBOUND_INITIATE= 2;
    public static final int EXEC_SUBTYPE_MANUAL_INITIATE = 3;

    /**
     * Port type names are plain String constants, and getPortType returns a String, so comparisons
     * against them need equals rather than reference equality.
     */
    public static final String PORT_TYPE_INPUT = "INPUT";
    public static final String PORT_TYPE_OUTPUT= "OUTPUT";
    public static final String PORT_TYPE_REVERT= "REVERT";
    public static final String PORT_TYPE_EXCEPTION= "EXCEPTION";

    public static final String USE_CONDITION_PERFORMER = "dm_bpm_use_condition_performer";

    /**
     * The values 1 and 2 occupy separate bits: OR-ing them gives 3, and (flag &
     * PACKAGE_CAN_BE_EMPTY) != 0 isolates the second. The int _iFlag of addPackageInfoEx and the
     * result of getPackageFlag are the package-level int flags in this interface.
     */
    public static final int PACKAGE_IS_VISIBLE = 1;
    public static final int PACKAGE_CAN_BE_EMPTY = 2;

    /**
     * validate/invalidate and install/uninstall form two paired operations with no arguments.
     * getDefinitionState reports the resulting state as a String, and the interface itself
     * enforces no order between the pairs.
     */
    public void validate() throws DfException;
    
    public void invalidate() throws DfException;
    
    public void install() throws DfException;
    
    public void uninstall() throws DfException;

    public void addPort(String portLabel, String port) throws DfException;

    /**
     * A single String carries either a port name or an index, so an index is passed as its decimal
     * text, e.g. "0" rather than the int 0. The same convention applies to removePackageInfo,
     * removeRouteCase, getRouteCaseCondition and getRouteCasePorts.
     */
    public void removePort(String portNameOrIndex) throws DfException;

    /**
     * The short form of package registration. addPackageInfoEx additionally takes a label and an
     * int flag, and its second overload takes a reported flag.
     */
    public void addPackageInfo(String type, String packageName,
                               String operationName, IDfId workflowObjectId,
                               String context, String initialAcl)
         throws DfException;

    public void removePackageInfo(String type, String packageNameOrIndex)
         throws DfException;

    /**
     * Binds one condition string and an IDfList of attribute-value conditions to a port name.
     * addConditionRouteCase is the list-of-ports form, and hasCompatibilityRouteCases reports on
     * route cases without identifying which form created them.
     */
    public void addRouteCase(String condition, String portName,
                             IDfList attrValCondition)
         throws DfException;

    public void removeRouteCase(String portNameOrIndex) throws DfException;

    /**
     * Returns the identifiers that getRouteCaseCondition and getRouteCasePorts accept, so one loop
     * over this list can read every route case.
     */
    public IDfList getRouteCaseIdentifiers() throws DfException;

    public String getRouteCaseCondition(String portNameOrIndex) throws DfException;

    public IDfList getRouteCasePorts(String portNameOrIndex) throws DfException;

    public boolean isPrivate() throws DfException;

    public void setPrivate(boolean pPriv) throws DfException;

    public String getDefinitionState() throws DfException;

    public int getTriggerThreshold() throws DfException;

    public void setTriggerThreshold(int triggerThreshold) throws DfException;

    public String getTriggerEvent() throws DfException;

    public void setTriggerEvent(String triggerEvent) throws DfException;

    /**
     * The single int pre and post timers are separate from the indexed timer-action lists reached
     * through getPreTimerCount and getPostTimerCount.
     */
    public int getPreTimer() throws DfException ;

    public void setPreTimer(int iPreTimer) throws DfException ;

    public int getPostTimer() throws DfException ;

    public void setPostTimer(int iPostTimer) throws DfException ;
    /**
     * isRepeatableInvoke has its own setter and is a different property from the read-only
     * isRepeatable.
     */
    public boolean isRepeatableInvoke() throws DfException;
    public void setRepeatableInvoke(boolean pRep) throws DfException;

    public int getExecType() throws DfException;
    public void setExecType(int pExecType) throws DfException;

    public IDfId getExecMethodId() throws DfException;
    public void setExecMethodId(IDfId id) throws DfException;

    public boolean isExecSaveResults() throws  DfException;
    public void    setExecSaveResults(boolean pSaveRes) throws DfException;

    public int  getExecTimeOut() throws  DfException;
    public void setExecTimeOut(int pTimeOut) throws DfException;

    public int getExecErrHandling() throws DfException;
    public void setExecErrHandling(int pErrHandling) throws DfException;

    public int getExecRetryMax() throws DfException;
    public void setExecRetryMax(int pMax) throws DfException;

    public int getExecRetryInterval() throws DfException;
    public void setExecRetryInterval(int pInt) throws DfException;

    public int getExecSubtype() throws DfException;
    public void setExecSubtype(int pSubType) throws DfException;

    public int getPerformerType() throws DfException;
    public void setPerformerType(int pType) throws DfException;

    public String getPerformerName() throws DfException;
    public void   setPerformerName(String pName) throws DfException;

    public int getPerformerFlag() throws DfException;
    public void setPerformerFlag(int pFlag) throws DfException;

    public int getTransitionType() throws DfException;
    public void setTransitionType(int pType) throws DfException;

    public IDfId getConditionId() throws DfException;

    public boolean getSignoffRequired() throws DfException;
    public void setSignoffRequired(boolean pReq) throws DfException;

    /**
     * Ports, packages, conditions, performer conditions and performer names are parallel indexed
     * lists, each bounded by its own count. For example, with getPortCount() == 2 the loop reads
     * getPortName(0), getPortType(0), getPortName(1) and getPortType(1).
     */
    public int    getPortCount() throws DfException;
    public String getPortName(int idx) throws DfException;
    public String getPortType(int idx) throws DfException;

    public int    getPackageCount() throws DfException;
    public String getPackageName(int idx) throws DfException;
    public String getPackageType(int idx) throws DfException;
    public String getPackageOperation(int idx) throws DfException;
    public IDfId  getPackageId(int idx) throws DfException;
    public String getPackageLabel(int idx) throws DfException;

    public int    getConditionCount() throws DfException;
    public String getConditionName(int idx) throws DfException;
    public String getConditionPort(int idx) throws DfException;

    public int    getPerformerConditionCount() throws DfException;
    public String getPerformerConditionName(int idx) throws DfException;
    /**
     * Unlike its neighbours, this method takes no index and returns one id for the activity as a
     * whole.
     */
    public IDfId  getPerformerConditionId() throws DfException;
    public String getPerformerConditionUser(int idx) throws DfException;

    public int    getResolveType() throws DfException;
    public void   setResolveType(int pType) throws DfException;
    public String getResolvePackageName() throws DfException;
    public void   setResolvePackageName(String pName) throws DfException;

    /**
     * getPerformerName returns one name, while this count and the repeating getter/setter address
     * individual entries by idx.
     */
    public int getPerformerNameCount() throws DfException;
    public String getRepeatingPerformerName(int idx) throws DfException;
    public void   setRepeatingPerformerName(int idx, String pName) throws DfException;

    public int    getControlFlag() throws DfException;
    public void   setControlFlag(int pFlag) throws DfException;

    public int    getTransitionMaxOutputCount() throws DfException;
    public void   setTransitionMaxOutputCount(int pCount) throws DfException;
    public int    getTransitionEvalCount() throws DfException;
    public void   setTransitionEvalCount(int pCount) throws DfException;
    public int    getTransitionFlag() throws DfException;
    public void   setTransitionFlag(int pFlag) throws DfException;

    public String getTaskSubject() throws DfException;
    public void   setTaskSubject(String pSubject) throws DfException;

    /**
     * The index-free overload omits the reported flag. The overload below adds _iReported, which
     * getPackageReportFlag reads back per package index alongside getPackageFlag.
     */
    public void addPackageInfoEx(
                    String _strPackageType,
                    String _strPortName,
                    String _strOperationName,
                    IDfId  _polymorphicId,
                    String _strLabel,
                    String _strContext,
                    int      _iFlag) throws DfException;
    public void addPackageInfoEx(
                    String _strPackageType,
                    String _strPortName,
                    String _strOperationName,
                    IDfId  _polymorphicId,
                    String _strLabel,
                    String _strContext,
                    int      _iFlag,
                    int      _iReported) throws DfException;

    public int getPackageFlag(int _index) throws DfException;
    public int getPackageReportFlag(int _index) throws DfException;

    /**
     * Takes an IDfList of ports and an IDfList of conditions for one output port.
     * getConditions(String) reads the conditions back for that same output port name.
     */
    public void addConditionRouteCase(String _outputToPort,
                                      IDfList _ports,
                                      IDfList _conditions)
                                                throws DfException;

    public IDfList getConditions(String _outputPort) throws DfException;

    /**
     * These factories return condition objects of the two imported bpm types. The IDfList
     * parameters elsewhere are untyped, so the signatures do not say which element types they
     * accept.
     */
    public IDfAttributeValueCondition newAttributeValueCondition()
                    throws DfException;
    public IDfXPathCondition newXPathCondition() throws DfException;


    public boolean hasCompatibilityRouteCases() throws DfException;

    /* for pre timers and post timers */
    public IDfId getPreTimerAction(int _index) throws DfException;
    /**
     * Pre-timer actions pair an id with an increment at the same index, bounded by
     * getPreTimerCount. addPreTimerAction supplies both at once, and removePreTimers takes no
     * argument, so removal clears the whole list rather than one index.
     */
    public int   getPreTimerIncrement(int _index) throws DfException;
    public boolean isPreTimerRepeatLastAction() throws DfException;
    public void setPreTimerRepeatLastAction(boolean _repeatLast) throws DfException;
    public void addPreTimerAction(IDfId _taskId, int _increment)
                    throws DfException;
    public void removePreTimers()
                    throws DfException;
    public int getPreTimerCount() throws DfException;

    /**
     * Post-timer actions follow exactly the pre-timer layout: an id and an increment per index,
     * bounded by getPostTimerCount and cleared together by removePostTimers.
     */
    public IDfId getPostTimerAction(int _index) throws DfException;
    public int   getPostTimerIncrement(int _index) throws DfException;
    public boolean isPostTimerRepeatLastAction() throws DfException;
    public void setPostTimerRepeatLastAction(boolean _repeatLast) throws DfException;
    public void addPostTimerAction(IDfId _taskId, int _increment)
                    throws DfException;
    public void removePostTimers()
                    throws DfException;
    public int getPostTimerCount() throws DfException;

    /* for performer conditions */
    public void addPerformerCondition(String _actualCondition,
                                      String _actualPerformer,
                                      IDfList _users) throws DfException;
    /**
     * Performer conditions are keyed by condition name. getPerfCondIndex turns such a name into
     * the idx used by getPerformerConditionName and getPerformerConditionUser.
     */
    public void removePerformerCondition(String _actualCondition)
                    throws DfException;
    public IDfList getPerformerConditionNames() throws DfException;

    public String getPerformerCondition(String _actualPerformer)
                    throws DfException;
    public IDfList getPerformers(String _actualCondition)
                    throws DfException;

    /**
     * Returns a cursor-style IDfCollection. Rows are read by calling next() until it returns false
     * and getTypedObject() for each row, and close() releases the collection when done.
     */
    public IDfCollection getPackagesMetaData() throws DfException;

    public int getPerfCondIndex(String _cond) throws DfException;

    public boolean isDelegatable() throws DfException;

    public boolean isRepeatable() throws DfException;
}

/*
 * Declares what can be done with an object stored in the repository, on top of the typed attribute
 * access inherited from IDfTypedObject. That covers state queries, fetch, save, revert and
 * destroy, locking, parent and child relations, raw API calls, attribute assistance and rule
 * validation, partitions, and event registration. Each method can throw DfException. The four
 * CURRENCY_CHECK_ strings name the modes for checking whether a held copy of an object is current.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPersistentObject extends IDfTypedObject {
    /**
     * A constant for the object currency checking mode signifying that
     * currency checks are to be performed every time.
     */
     String CURRENCY_CHECK_ALWAYS = "check_always";

    /**
     * A constant for the object currency checking mode signifying that
     * currency checks are to never be performed.
     */
     String CURRENCY_CHECK_NEVER = "check_never";

    /**
     * A constant for the object currency checking mode signifying that
     * currency checks are performed at the first access to an object.
     */
     String CURRENCY_CHECK_FIRST_ACCESS = "check_first_access";

    /**
     * A constant for the object currency checking mode signifying that
     * currency checks are performed once per client scope.
     */
     String CURRENCY_CHECK_ONCE_PER_SCOPE = "check_once_per_scope";

    /**
     * The four state queries each return a boolean for the object as held by the caller.
     */
    boolean isDeleted() throws DfException;

    boolean isDirty() throws DfException;

    boolean isNew() throws DfException;

    boolean isReplica() throws DfException;

    IDfType getType() throws DfException;

    boolean isInstanceOf(String typeName) throws DfException;

    int getVStamp() throws DfException;

    IDfValidator getValidator() throws DfException;

    /**
     * fetch and fetchWithCaching both take a type name and return a boolean; the latter adds two
     * cache flags.
     */
    boolean fetch(String typeName) throws DfException;

    boolean fetchWithCaching(String typeName, boolean flushCache, boolean dontRefreshCache) throws DfException;

    void save() throws DfException;

    void revert() throws DfException;

    void destroy() throws DfException;

    void lock() throws DfException;

    void lockEx(boolean awaken) throws DfException;

    void signoff(String esignatureType, String username, String password) throws DfException;

    /**
     * The parent and child forms mirror each other: each takes a relation name, the other object's
     * id and type, a dependency flag and a direction, and returns the created IDfRelation.
     */
    IDfRelation addChildRelative(String relationName, IDfId child, String childType, boolean isDependent, String direction) throws DfException;

    IDfRelation addParentRelative(String relationName, IDfId parent, String parentType, boolean isDependent, String direction) throws DfException;

    /**
     * Relatives are listed as an IDfCollection for a direction, and removal needs the relation
     * name, the other object's id and the direction.
     */
    IDfCollection getChildRelatives(String direction) throws DfException;

    IDfCollection getParentRelatives(String direction) throws DfException;

    void removeChildRelative(String relationName, IDfId child, String direction) throws DfException;

    void removeParentRelative(String relationName, IDfId parent, String direction) throws DfException;

    /**
     * The three raw API calls pass a command with an argument string: apiGet returns a string,
     * apiSet also takes a value, and apiSet and apiExec return a boolean.
     */
    String apiGet(String command, String arguments) throws DfException;

    boolean apiSet(String command, String arguments, String value) throws DfException;

    boolean apiExec(String command, String arguments) throws DfException;

    IDfList getAttrAssistance(String attrName) throws DfException;

    /**
     * Names and values are passed as two separate IDfList arguments here and in the WithValues
     * validation methods.
     */
    IDfList getAttrAssistanceWithValues(String attrName, IDfList attrNames, IDfList attrValues) throws DfException;

    IDfList getAttrAsstDependencies(String attrName) throws DfException;

    String getWidgetType(int attrIndex, String objectType) throws DfException;

    /**
     * Each validation method takes an int restrictions value and returns nothing.
     */
    void validateAllRules(int restrictions) throws DfException;

    void validateAttrRules(String attrName, int restrictions) throws DfException;

    void validateAttrRulesWithValue(String attrName, String attrValue, int restrictions) throws DfException;

    void validateAttrRulesWithValues(String attrName, IDfList attrValues, int restrictions) throws DfException;

    void validateObjRules(int restrictions) throws DfException;

    void validateObjRulesWithValues(IDfList attrNames, IDfList attrValues, int restrictions) throws DfException;

    void setPartition(int partition) throws DfException;

    int getPartition() throws DfException;

    /**
     * An event is registered with a DQL script and method name; unRegisterEvent takes only the
     * script, and unRegisterEventEx takes a method and servicer name.
     */
    void registerEvent(String dqlScript, String methodName, int eventType, boolean singleOn) throws DfException;

    void unRegisterEvent(String dqlScript) throws DfException;

    void unRegisterEventEx(String methodName, String servicerName) throws DfException;
}

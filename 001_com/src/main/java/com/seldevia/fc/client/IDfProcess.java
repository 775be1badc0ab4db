/*
 * Declares building and managing a process definition, a sys object made of named activities
 * joined by named links. Activities and links are added and removed by name. Their details are
 * read by index, with getActivityCount and getProcessLinkCount giving the numbers, or in some
 * cases looked up by name. The process also holds a performer alias, package control, package
 * schema associations keyed by package name, and choose and performer settings addressed by an
 * activity location. validate, validateEx, invalidate, validateProcessAndActivities, install and
 * uninstall each act on the whole definition.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfProcess extends IDfSysObject
{
    /**
     * The activity type codes run from 0 to 4.
     */
    public final static int ACT_TYPE_STEP = 0;

    public final static int ACT_TYPE_BEGIN = 1;

    public final static int ACT_TYPE_END = 2;

    public final static int ACT_TYPE_EXCEPTION = 3;

    public final static int ACT_TYPE_INITIATE = 4;

    public void validate() throws DfException;

    public void validateEx(boolean flag) throws DfException;

    public void invalidate() throws DfException;

    public void validateProcessAndActivities() throws DfException;

    public void install(boolean flag1, boolean flag2) throws DfException;

    public void uninstall() throws DfException;

    /**
     * addActivity takes the activity definition as an IDfId, the run type as a string and the kind
     * as an int, and removeActivity needs only the name.
     */
    public void addActivity(String actName, IDfId actDefId, String actRunType, int actKind) throws DfException;

    public void removeActivity(String actName) throws DfException;

    /**
     * A link is removed by its name alone and read back through the getLink methods by linkIndex.
     */
    public void addLink(String linkName, String fromAct, String fromAction, String startOfActs, String actionWhenAct) throws DfException;

    public void removeLink(String linkName) throws DfException;

    public boolean isPrivate() throws DfException;

    public void setPrivate(boolean privateFlag) throws DfException;

    public int getDefinitionState() throws DfException;

    public int getActivityCount() throws DfException;

    public String getActivityName(int index) throws DfException;

    public int getActivityPriority(int index) throws DfException;

    public int getActivityType(int index) throws DfException;

    /**
     * The by-name lookups return a type code and an id, while the index methods below return the
     * definition id.
     */
    public int getActivityTypeByName(String name) throws DfException;

    public IDfId getActivityIdByName(String name) throws DfException;

    public IDfId getActivityDefId(int index) throws DfException;

    public int getProcessLinkCount() throws DfException;

    public String getLinkName(int linkIndex) throws DfException;

    public String getLinkSrcActivity(int linkIndex) throws DfException;

    public String getLinkSrcPort(int linkIndex) throws DfException;

    public String getLinkDestActivity(int linkIndex) throws DfException;

    public String getLinkDestPort(int linkIndex) throws DfException;

    public IDfId getPerformerAliasId() throws DfException;

    public void setPerformerAliasId(IDfId id) throws DfException;

    /**
     * The choose name, choose by and choose for values each have a count, a getter and a setter by
     * activity location.
     */
    public int getActChooseNameCount() throws DfException;

    public String getActChooseName(int actLocation) throws DfException;

    public void setActChooseName(int actLocations, String name) throws DfException;

    public int getActChooseByCount() throws DfException;

    public String getActChooseBy(int actLocations) throws DfException;

    public void setActChooseBy(int actLocations, String name) throws DfException;

    public int getActChooseForCount() throws DfException;

    public String getActChooseFor(int actLocations) throws DfException;

    public void setActChooseFor(int actLocations, String name) throws DfException;

    public int getPackageControl() throws DfException;

    public void setPackageControl(int control) throws DfException;

    /**
     * A package schema is associated either by URI or by id and removed by package name, and both
     * forms can be read back by package name.
     */
    public void setPackageSchemaUri(String packageName, String uri) throws DfException;

    public void setPackageSchemaId(String packageName, IDfId schemaId) throws DfException;

    public void removePackageSchemaAssociation(String packageName) throws DfException;

    public String getPackageSchemaUri(String packageName) throws DfException;

    public IDfId getPackageSchemaId(String packageName) throws DfException;

    /**
     * Performers are appended and removed by activity location, and getActPerformerCount takes no
     * location.
     */
    public void appendActPerformer(int actLocation, String performerName, String action) throws DfException;

    public void removeActPerformer(int actLocation) throws DfException;

    public int getActPerformerCount() throws DfException;

    /**
     * getStartActivities takes a name and returns the matching activities as an IDfList.
     */
    public IDfList getStartActivities(String name) throws DfException;

}

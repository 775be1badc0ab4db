package com.emc.d2fs.service.relation;

/**
 * A relation type that the relation configuration offers: its name, its parent-to-child label and
 * whether an object may have several relations of it.
 */
public class RelationTypeConfig {

    protected String relationName;
    protected String parentChildLabel;
    /**
     * Under bean naming, setIsMultipleRelation defines a property named isMultipleRelation, not
     * multipleRelation.
     */
    protected boolean isMultipleRelation;

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setParentChildLabel(String parentChildLabel) {
        this.parentChildLabel = parentChildLabel;
    }

    public void setIsMultipleRelation(boolean isMultipleRelation) {
        this.isMultipleRelation = isMultipleRelation;
    }

}

/*
 * Describes a relationship definition between a source type and a target type. It covers a name
 * and roles for each side, a degree, composition and private flags, required aspect names,
 * constraints, and behaviors keyed by operation name. Most properties are getter and setter pairs,
 * but constraints are readable only as lists, and each side's writable member is a constraint set
 * id. Every method declares DfException. validate takes no arguments and returns nothing, so a
 * failed check can surface only as that exception.
 */
package com.seldevia.fc.client.relationship.repository;

import com.seldevia.fc.client.IDfModule;
import com.seldevia.fc.client.relationship.DfRelationshipDegree;
import com.seldevia.fc.client.smart.IDfConstraint;
import com.seldevia.fc.client.smart.IDfConstraintDescriptor;
import com.seldevia.fc.client.smart.IDfModuleActivation;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;
import java.util.Map;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfRelationshipDef
{
    String getName()
        throws DfException;

    void setName(String name)
        throws DfException;

    String getDescription()
        throws DfException;

    void setDescription(String description)
        throws DfException;

    String getSourceType()
        throws DfException;

    void setSourceType(String sourceType)
        throws DfException;

    String getTargetType()
        throws DfException;

    void setTargetType(String targetType)
        throws DfException;

    String getSourceRole()
        throws DfException;

    void setSourceRole(String sourceRole)
        throws DfException;

    String getTargetRole()
        throws DfException;

    void setTargetRole(String targetRole)
        throws DfException;

    DfRelationshipDegree getDegree()
        throws DfException;

    void setDegree(DfRelationshipDegree degree)
        throws DfException;

    boolean isComposition()
        throws DfException;

    void setComposition(boolean composition)
        throws DfException;

    boolean isPrivate()
        throws DfException;

    void setPrivate(boolean privateRelationship)
        throws DfException;

    List<String> getRequiredSourceAspects()
        throws DfException;

    void setRequiredSourceAspects(List<String> aspects)
        throws DfException;

    List<String> getRequiredTargetAspects()
        throws DfException;

    void setRequiredTargetAspects(List<String> aspects)
        throws DfException;

    /**
     * No setter exists for this list or for the descriptor list below; the only writable
     * constraint member for the source side is setSourceConstraintSetId.
     */
    List<IDfConstraint> getSourceConstraints()
        throws DfException;

    List<IDfConstraintDescriptor> getSourceConstraintDescriptors()
        throws DfException;

    IDfId getSourceConstraintSetId()
        throws DfException;

    void setSourceConstraintSetId(IDfId constraintSetId)
        throws DfException;

    List<IDfConstraint> getTargetConstraints()
        throws DfException;

    List<IDfConstraintDescriptor> getTargetConstraintDescriptors()
        throws DfException;

    IDfId getTargetConstraintSetId()
        throws DfException;

    void setTargetConstraintSetId(IDfId constraintSetId)
        throws DfException;

    /**
     * All four operation members use an operation name String. They return the module for one
     * name, the whole map of activations, or the activation for one name, and setOperationBehavior
     * writes one activation under a name.
     */
    IDfModule getOperationBehaviorModule(String operationName)
        throws DfException;

    Map<String, IDfModuleActivation> getOperationBehaviors()
        throws DfException;

    IDfModuleActivation getOperationBehavior(String operationName)
        throws DfException;

    void setOperationBehavior(String operationName, IDfModuleActivation activation)
        throws DfException;

    void validate()
        throws DfException;
}

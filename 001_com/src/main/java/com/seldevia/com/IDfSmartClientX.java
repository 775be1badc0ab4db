/*
 * Declares factories for relationship identities, descriptors, annotations, module activations,
 * events and relationship schemas, with no state of its own. Each call stands alone, and the
 * interface sets no call order.
 */
package com.seldevia.com;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.relationship.IDfObjectIdentity;
import com.seldevia.fc.client.relationship.IDfRelationshipInfo;
import com.seldevia.fc.client.relationship.IDfRelationshipSchema;
import com.seldevia.fc.client.relationship.IDfVersionIdentity;
import com.seldevia.fc.client.smart.IDfAnnotation;
import com.seldevia.fc.client.smart.IDfConstraintDescriptor;
import com.seldevia.fc.client.smart.IDfEvent;
import com.seldevia.fc.client.smart.IDfModuleActivation;
import com.seldevia.fc.client.smart.IDfPlaceholderDescriptor;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The Visibility annotation marks this interface with VisibilityType.PUBLIC.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfSmartClientX
{
  /**
   * Three identity getters return IDfObjectIdentity, built from an id, a path or a qualification
   * string, while getVersionIdentity returns IDfVersionIdentity built from a chronicle id plus a
   * version label.
   */
  public abstract IDfObjectIdentity getAbsoluteIdentity(IDfId objectId);

  public abstract IDfVersionIdentity getVersionIdentity(IDfId chronicleId, String versionLabel);

  public abstract IDfObjectIdentity getPathIdentity(String path);

  public abstract IDfObjectIdentity getQualificationIdentity(String qualification);

  public abstract IDfPlaceholderDescriptor getPlaceholderDescriptor();

  public abstract IDfConstraintDescriptor getConstraintDescriptor();

  public abstract IDfRelationshipInfo getRelationshipInfo();

  public abstract IDfModuleActivation getModuleActivation();

  public abstract IDfAnnotation getAnnotation();

  /**
   * getEvent takes both an event name and an object id, and of all these methods only
   * getRelationshipSchema takes a session.
   */
  public abstract IDfEvent getEvent(String eventName, IDfId objectId);

  public abstract IDfRelationshipSchema getRelationshipSchema(IDfSession session);
}

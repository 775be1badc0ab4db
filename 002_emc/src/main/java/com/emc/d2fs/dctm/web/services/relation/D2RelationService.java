/*
 * Exposes relation operations on a D2 repository: creating and destroying relations, finding the
 * child or parent of a relation, listing a parent's child relations or a child's parent relations,
 * and reading the configured relation types. Each public method builds an AspectJ join point from
 * its arguments. It then packs the instance, the arguments and that join point into an Object
 * array and hands a closure over that array to InjectSessionAspect.process. A closure's run method
 * unpacks the array by position and calls the matching static body method. Most bodies build a
 * D2RelationProfile, execute it through the DFS API service obtained from the D2fsContext, and
 * turn the D2RelationResult into id strings; the relation type body reads the ListRelationTypes
 * XmlNode instead.
 */
package com.emc.d2fs.dctm.web.services.relation;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadChildTypeException;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadParentTypeException;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.relation.D2CreateRelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationCreationControlledException;
import com.emc.d2fs.dctm.api.services.relation.D2RelationDestroyControlledException;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile.RelationAction;
import com.emc.d2fs.dctm.api.services.relation.D2RelationResult;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.ui.assistances.ListRelationTypes;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRelationService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.relation.RelationTypeConfig;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Relation service working on D2 relation profiles.
 * Every public call runs through the session injection aspect.
 */
@SuppressWarnings("unchecked")
public class D2RelationService extends D2fsAbstractService implements IRelationService {

	// Flags handed to the AspectJ closures when linking them to their join point
	private static final int CLOSURE_FLAGS = 69648;

	/**
	 * Static parts describing each public method's signature, one per public method, filled once
	 * by initJoinPoints and shared by all instances; makeJP combines one with the actual call's
	 * arguments, so they must be set before any public method runs.
	 */
	private static JoinPoint.StaticPart createRelationJp;
	private static JoinPoint.StaticPart destroyRelationJp;
	private static JoinPoint.StaticPart childIdJp;
	private static JoinPoint.StaticPart childrenIdJp;
	private static JoinPoint.StaticPart parentIdJp;
	private static JoinPoint.StaticPart childRelationsJp;
	private static JoinPoint.StaticPart parentRelationsJp;
	private static JoinPoint.StaticPart relationTypesConfigJp;

	/**
	 * Create a relation between the child and the parent passed.
	 */
	@InjectSession
	public String createRelation(Context context, String relationName, String linkType, String childId, String parentId, String description) throws Exception {

		// Whatever InjectSessionAspect.process returns is cast to the method's return type and
		// becomes the method's result.
		try {

			final JoinPoint jp = Factory.makeJP(createRelationJp, this, this, new Object[] { context, relationName, linkType, childId, parentId, description });
			// The element order here, instance first and join point last, is the layout
			// CreateRelationClosure.run reads by index; adding or reordering an argument means
			// changing both places, or run fails with a ClassCastException.
			final Object[] state = new Object[] { this, context, relationName, linkType, childId, parentId, description, jp };

			return (String) InjectSessionAspect.aspectOf().process(new CreateRelationClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			// Any throwable from the aspect or the body leaves unchanged, checked or not, without
			// being wrapped.
			throw rethrow(t);
		}

	}

	/**
	 * Destroy the relations whose ids are passed.
	 */
	@InjectSession
	public boolean destroyRelation(Context context, String relationId) throws Exception {

		try {

			final JoinPoint jp = Factory.makeJP(destroyRelationJp, this, this, context, relationId);
			final Object[] state = new Object[] { this, context, relationId, jp };

			// DestroyRelationClosure boxes the body's boolean because run returns Object;
			// Conversions.booleanValue turns the aspect's result back into a primitive.
			return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(new DestroyRelationClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS)));
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	/**
	 * Returns the first object id of the CHILD_ID result for the relation, or null when the result
	 * holds no id.
	 */
	@InjectSession
	/**
	 * Get child id of relation id passed
	 * @param context Context
	 * @param relationId String
	 * @return String
	 * @throws D2fsException
	 */
	public String childId(Context context, String relationId) throws D2fsException {
		try {
			final JoinPoint jp = Factory.makeJP(childIdJp, this, this, context, relationId);
			final Object[] state = new Object[] { this, context, relationId, jp };

			return (String) InjectSessionAspect.aspectOf().process(new ChildIdClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Get a children id list of relation id passed.
	 */
	@InjectSession
	public List<String> childrenId(Context context, String relationId) throws D2fsException {
		// Unlike childId, returns every id of the CHILDREN_ID result, and an empty list rather
		// than null when there is none.
		try {
			final JoinPoint jp = Factory.makeJP(childrenIdJp, this, this, context, relationId);
			final Object[] state = new Object[] { this, context, relationId, jp };

			return (List<String>) InjectSessionAspect.aspectOf().process(new ChildrenIdClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Get parent id of relation id passed.
	 */
	@InjectSession
	public String parentId(Context context, String relationId) throws D2fsException {
		// Same lookup as childId but with the PARENT_ID action: the first id or null.
		try {
			final JoinPoint jp = Factory.makeJP(parentIdJp, this, this, context, relationId);
			final Object[] state = new Object[] { this, context, relationId, jp };

			return (String) InjectSessionAspect.aspectOf().process(new ParentIdClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	/**
	 * Get the child relations of the parent passed.
	 * 
	 * @param context Context
	 * @param parentId String
	 * @return List<String> of ids (could be empty)
	 */
	@InjectSession
	public List<String> childRelations(Context context, String parentId) throws D2fsException {
		// Only the parent id is set on the profile; the relation id and child id stay unset.
		try {
			final JoinPoint jp = Factory.makeJP(childRelationsJp, this, this, context, parentId);
			final Object[] state = new Object[] { this, context, parentId, jp };

			return (List<String>) InjectSessionAspect.aspectOf().process(new ChildRelationsClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Get the parent relations of the child passed.
	 * 
	 * @param context Context
	 * @param childId String
	 * @return List<String> of ids (could be empty)
	 */
	@InjectSession
	public List<String> parentRelations(Context context, String childId) throws D2fsException {
		// Only the child id is set on the profile; the relation id and parent id stay unset.
		try {
			final JoinPoint jp = Factory.makeJP(parentRelationsJp, this, this, context, childId);
			final Object[] state = new Object[] { this, context, childId, jp };

			return (List<String>) InjectSessionAspect.aspectOf().process(new ParentRelationsClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Used to get the relationTypesConfig for all the relationTypes configured for this repository
	 * @param context of class com.emc.d2fs.models.context.Context
	 * @return List <RelationTypeConfig>, or null when no relation types could be read
	 */
	@Override
	@InjectSession
	public List<RelationTypeConfig> getRelationTypesConfig(Context context) throws Exception {

		// The result is null rather than an empty list when the relation type lookup does not
		// yield an XmlNode, so callers must check for null.
		try {
			final JoinPoint jp = Factory.makeJP(relationTypesConfigJp, this, this, context);
			final Object[] state = new Object[] { this, context, jp };

			return (List<RelationTypeConfig>) InjectSessionAspect.aspectOf().process(new RelationTypesConfigClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Builds the request shared by the lookups: a D2CreateRelationProfile for CREATE and a plain
	 * profile otherwise, with the current docbase as repository. Each id is wrapped in an ObjectId
	 * only when not null, so a PARENTS_RELATION call with only a child id leaves the relation id
	 * and parent id unset.
	 */
	@SuppressWarnings("rawtypes")
	private D2RelationProfile getProfile(D2fsContext context, RelationAction action, String relationId, String parentId, String childId) {
		final D2RelationProfile profile = action == RelationAction.CREATE ? new D2CreateRelationProfile() : new D2RelationProfile();

		profile.setAction(action);
		profile.setRepositoryName(context.getCurrentDocbase());

		if (relationId != null)
			profile.setRelationId(new ObjectId(relationId));
		if (parentId != null)
			profile.setParentId(new ObjectId(parentId));
		if (childId != null)
			profile.setChildId(new ObjectId(childId));

		return profile;
	}

	/**
	 * Executes the profile and copies each result id string, in result order, into a new list; a
	 * null id list gives an empty list, never null. getProfile runs before the try, so anything it
	 * throws is not wrapped, while failures from getting the service, executing or casting the
	 * result become a D2fsException.
	 */
	@SuppressWarnings("rawtypes")
	private List<String> getIds(D2fsContext context, RelationAction action, String relationId, String parentId, String childId) throws D2fsException {

		final D2RelationProfile profile = getProfile(context, action, relationId, parentId, childId);

		try {

			final ID2Service service = this.getDfsApiService(context);

			final D2RelationResult result = (D2RelationResult) service.execute(profile);

			final List<String> ids = new ArrayList<String>();

			if (result.getObjectIds() != null)
				for (ObjectId id : result.getObjectIds())
					ids.add(id.getId());
			return ids;
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	/**
	 * Same request path as getIds but keeps only the first id: a null or empty id list gives null,
	 * and ids [A, B] give the string of A.
	 */
	@SuppressWarnings("rawtypes")
	private String getId(D2fsContext context, RelationAction action, String relationId, String parentId, String childId) throws D2fsException {

		final D2RelationProfile profile = getProfile(context, action, relationId, parentId, childId);

		try {

			final ID2Service service = this.getDfsApiService(context);

			final D2RelationResult result = (D2RelationResult) service.execute(profile);

			if ((result.getObjectIds() == null) || (result.getObjectIds().size() == 0))
				return null;

			return result.getObjectIds().get(0).getId();
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	/**
	 * Body of createRelation, reached through CreateRelationClosure. It builds the create profile
	 * itself instead of using getProfile so it can also set relation name, description and link
	 * type. It returns the first result id, or null when the result has no ids or its first entry
	 * is null.
	 */
	static final String createRelationBody(final D2RelationService self, final Context context, final String relationName, final String linkType, final String childId, final String parentId, final String description, final JoinPoint jp) throws Exception {
		final D2fsContext d2fsContext = (D2fsContext) context;

		try {

			final D2CreateRelationProfile profile = new D2CreateRelationProfile();
			profile.setAction(RelationAction.CREATE);
			profile.setRepositoryName(d2fsContext.getCurrentDocbase());

			profile.setRelationName(relationName);
			profile.setParentId(new ObjectId(parentId));
			profile.setChildId(new ObjectId(childId));
			profile.setDescription(description);
			profile.setLinkType(linkType);

			final ID2Service service = self.getDfsApiService(d2fsContext);

			final D2RelationResult result = (D2RelationResult) service.execute(profile);

			if ((result.getObjectIds() == null) || (result.getObjectIds().size() == 0))
				return null;

			if (result.getObjectIds().get(0) != null)
				return result.getObjectIds().get(0).getId();

			return null;
		} catch (D2ServiceException se) {

			// Service failures take one of two paths. When the request carries the REST context
			// parameter set to true and the failure is a controlled creation failure, or its cause
			// is a bad parent or bad child type, a FAILURE D2fsException keyed
			// cannotCreateRelation with the service message is thrown. Every other
			// D2ServiceException goes to throwD2FailureException keyed
			// cannotCreateControlledRelation.
			if (d2fsContext.getParameterParser().hasParameter(D2fsRestConstants.D2FS_REST_CONTEXT) && (Boolean) d2fsContext.getParameterParser().getParameter(D2fsRestConstants.D2FS_REST_CONTEXT)
					&& ((se instanceof D2RelationCreationControlledException) || ((se.getCause() != null) && ((se.getCause() instanceof D2CanNotCreateRelationBadParentTypeException) || (se.getCause() instanceof D2CanNotCreateRelationBadChildTypeException)))))
				throw new D2fsException("cannotCreateRelation", se.getMessage(), D2fsException.TYPE.FAILURE, se);
			else
				D2fsExceptionManager.throwD2FailureException(d2fsContext, "cannotCreateControlledRelation", new String[] { se.getMessage() });

			// Reached only if throwD2FailureException returns instead of throwing.
			return null;

		} catch (Exception e) {
			// Other exceptions are wrapped here; the D2fsException thrown in the branch above is
			// not caught again, since one catch clause never handles what a sibling catch throws.
			throw new D2fsException(e);
		}
	}

	/**
	 * Body of destroyRelation: destroys each id in turn with its own DESTROY profile. For "a¬b¬c"
	 * three profiles run; if b fails with a controlled destroy exception its message is kept and c
	 * is still processed. Any other exception stops the loop at once, wrapped in D2fsException,
	 * after earlier ids were already sent. String.split drops trailing empty parts, so "a¬b¬"
	 * yields two ids.
	 */
	static final boolean destroyRelationBody(final D2RelationService self, final Context context, final String relationId, final JoinPoint jp) throws Exception {
		// Several relation ids may be passed at once, joined by '\u00ac'
		final String[] ids = relationId.split("\u00ac");

		final List<String> exceptionMessages = new ArrayList<String>();

		for (int i = 0; i < ids.length; i++) {

			final D2RelationProfile profile = self.getProfile((D2fsContext) context, RelationAction.DESTROY, ids[i], null, null);

			try {

				final ID2Service service = self.getDfsApiService(((D2fsContext) context));

				service.execute(profile);
			} catch (D2RelationDestroyControlledException rdce) {
				exceptionMessages.add(rdce.getMessage());

			} catch (Exception e) {
				throw new D2fsException(e);
			}
		}

		// The controlled failures are reported only once every id has been processed
		if (exceptionMessages.size() > 0) {

			final String[] array = new String[exceptionMessages.size()];
			// All collected messages go to one failure call, in the order their ids appeared in
			// the input.
			D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "cannotDestroyControlledRelation", exceptionMessages.toArray(array));
		}

		// Reached when no controlled failure was collected, or if the failure call returns without
		// throwing.
		return true;
	}

	/**
	 * Each small body maps one public lookup to a RelationAction and the id slot it fills; this
	 * one and parentIdBody pass the relation id and return a single id through getId.
	 */
	static final String childIdBody(final D2RelationService self, final Context context, final String relationId, final JoinPoint jp) throws D2fsException {
		return self.getId((D2fsContext) context, RelationAction.CHILD_ID, relationId, null, null);
	}

	/**
	 * Passes the relation id and returns the full list through getIds.
	 */
	static final List childrenIdBody(final D2RelationService self, final Context context, final String relationId, final JoinPoint jp) throws D2fsException {
		return self.getIds((D2fsContext) context, RelationAction.CHILDREN_ID, relationId, null, null);
	}

	static final String parentIdBody(final D2RelationService self, final Context context, final String relationId, final JoinPoint jp) throws D2fsException {
		return self.getId((D2fsContext) context, RelationAction.PARENT_ID, relationId, null, null);
	}

	/**
	 * The parent id fills the parent slot; relation id and child id stay null.
	 */
	static final List childRelationsBody(final D2RelationService self, final Context context, final String parentId, final JoinPoint jp) throws D2fsException {
		return self.getIds((D2fsContext) context, RelationAction.CHILDREN_RELATION, null, parentId, null);
	}

	/**
	 * The child id fills the child slot; relation id and parent id stay null.
	 */
	static final List parentRelationsBody(final D2RelationService self, final Context context, final String childId, final JoinPoint jp) throws D2fsException {
		return self.getIds((D2fsContext) context, RelationAction.PARENTS_RELATION, null, null, childId);
	}

	/**
	 * Turns the XmlNode from ListRelationTypes into one RelationTypeConfig per child node, in
	 * child order. Attribute v gives the name, l the label and s the multiple flag. For example a
	 * child with v="rel", no l attribute and s="TRUE" yields name rel, label rel and multiple
	 * true, since Boolean.parseBoolean ignores case.
	 */
	static final List relationTypesConfigBody(final D2RelationService self, final Context context, final JoinPoint jp) throws Exception {
		List relnTypesConfigList = null;
		RelationTypeConfig relnType = null;
		// Get all Relation types configured for this repository
		final ListRelationTypes listRelationTypes = new ListRelationTypes();
		final D2fsContext d2fsContext = (D2fsContext) context;
		// Any value that is not an XmlNode, including null, leaves the returned list null.
		final Object value = listRelationTypes.getValue(d2fsContext, null, null);
		if (value instanceof XmlNode) {
			relnTypesConfigList = new ArrayList();
			final XmlNode xmlValues = (XmlNode) value;
			int childCount;
			childCount = xmlValues.getChildNodeCount();
			for (int i = 0; i < childCount; ++i) {
				relnType = new RelationTypeConfig();
				final XmlNode tmpXmlNode = xmlValues.getChildNode(i);
				final String relnName = tmpXmlNode.getStringAttribute("v");
				String relnLabel = tmpXmlNode.getStringAttribute("l");
				final String isMultipleRelnString = tmpXmlNode.getStringAttribute("s");
				relnType.setRelationName(relnName);
				// A missing or empty label falls back to the relation name.
				if (StringUtil.isNullOrEmpty(relnLabel)) {
					relnLabel = relnName;
				}
				relnType.setParentChildLabel(relnLabel);
				// Any non-empty value other than true in some casing, such as yes or 1, parses to
				// false, the same as a missing attribute.
				if (!StringUtil.isNullOrEmpty(isMultipleRelnString)) {
					final Boolean isMultipleReln = Boolean.parseBoolean(isMultipleRelnString);
					relnType.setIsMultipleRelation((boolean) isMultipleReln);
				} else {
					relnType.setIsMultipleRelation(false);
				}
				relnTypesConfigList.add(relnType);
			}
		}
		return relnTypesConfigList;
	}

	static {
		// Runs at class load, so the static parts exist before any instance can call makeJP.
		initJoinPoints();
	}

	/**
	 * Each static part records a method-execution signature: modifiers, method name, declaring
	 * class, colon-separated parameter types and names, declared exception and return type. Keep
	 * these in step with the public method when its signature changes.
	 */
	private static void initJoinPoints() {
		final Factory factory = new Factory("D2RelationService.java", D2RelationService.class);
		createRelationJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createRelation", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:relationName:linkType:childId:parentId:description", "java.lang.Exception", "java.lang.String"), 83);
		destroyRelationJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroyRelation", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:relationId", "java.lang.Exception", "boolean"), 199);
		childIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "childId", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:relationId", "com.emc.d2fs.exceptions.D2fsException", "java.lang.String"), 232);
		childrenIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "childrenId", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:relationId", "com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 238);
		parentIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "parentId", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:relationId", "com.emc.d2fs.exceptions.D2fsException", "java.lang.String"), 244);
		childRelationsJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "childRelations", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:parentId", "com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 250);
		parentRelationsJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "parentRelations", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context:java.lang.String", "context:childId", "com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 256);
		relationTypesConfigJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRelationTypesConfig", "com.emc.d2fs.dctm.web.services.relation.D2RelationService", "com.emc.d2fs.models.context.Context", "context", "java.lang.Exception", "java.util.List"), 261);
	}

	// Lets any throwable of the aspect pass through without being declared
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable is erased at run time, so the original throwable is thrown
		// as is; the RuntimeException return type lets callers write throw rethrow(t) so the
		// compiler sees the method end there.
		throw (T) thrown;
	}

	/**
	 * Closure the aspect runs for createRelation. Its state is the array built in createRelation:
	 * the instance, the six arguments in declaration order, then the join point at index 7.
	 */
	public static class CreateRelationClosure extends AroundClosure
	{
		public CreateRelationClosure(final Object[] args) {
			super(args);
		}

		/**
		 * The array passed to run is not read; all values come from the state captured at
		 * construction.
		 */
		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String relationName = (String)super.state[2];
			final String linkType = (String)super.state[3];
			final String childId = (String)super.state[4];
			final String parentId = (String)super.state[5];
			final String description = (String)super.state[6];
			final JoinPoint jp = (JoinPoint)super.state[7];
			return D2RelationService.createRelationBody(self, context, relationName, linkType, childId, parentId, description,
					jp);
		}
	}

	/**
	 * State layout: instance, context, the relation id string, possibly holding several ids, then
	 * the join point.
	 */
	public static class DestroyRelationClosure extends AroundClosure
	{
		public DestroyRelationClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String relationId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			// The primitive result is boxed because run must return an Object.
			return Conversions.booleanObject(D2RelationService.destroyRelationBody(self,
					context, relationId, joinPoint));
		}
	}

	/**
	 * Same layout as the other single-id closures: instance, context, then the relation id at
	 * index 2 and the join point at index 3.
	 */
	public static class ChildIdClosure extends AroundClosure
	{
		public ChildIdClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String relationId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			return D2RelationService.childIdBody(self, context, relationId, joinPoint);
		}
	}

	/**
	 * Index 2 holds the relation id; the list from childrenIdBody is returned unchanged.
	 */
	public static class ChildrenIdClosure extends AroundClosure
	{
		public ChildrenIdClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String relationId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			return D2RelationService.childrenIdBody(self, context, relationId, joinPoint);
		}
	}

	/**
	 * Index 2 holds the relation id; the result may be null when no parent id is found.
	 */
	public static class ParentIdClosure extends AroundClosure
	{
		public ParentIdClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String relationId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			return D2RelationService.parentIdBody(self, context, relationId, joinPoint);
		}
	}

	/**
	 * Index 2 holds a parent id, not a relation id, matching the array built in childRelations.
	 */
	public static class ChildRelationsClosure extends AroundClosure
	{
		public ChildRelationsClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String parentId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			return D2RelationService.childRelationsBody(self, context, parentId, joinPoint);
		}
	}

	/**
	 * Index 2 holds a child id, matching the array built in parentRelations.
	 */
	public static class ParentRelationsClosure extends AroundClosure
	{
		public ParentRelationsClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final String childId = (String)super.state[2];
			final JoinPoint joinPoint = (JoinPoint)super.state[3];
			return D2RelationService.parentRelationsBody(self, context, childId, joinPoint);
		}
	}

	/**
	 * Only the context is passed, so the join point sits at index 2 rather than index 3.
	 */
	public static class RelationTypesConfigClosure extends AroundClosure
	{
		public RelationTypesConfigClosure(final Object[] array) {
			super(array);
		}

		@Override
		public Object run(final Object[] array) throws Throwable {
			final D2RelationService self = (D2RelationService)super.state[0];
			final Context context = (Context)super.state[1];
			final JoinPoint joinPoint = (JoinPoint)super.state[2];
			return D2RelationService.relationTypesConfigBody(self, context, joinPoint);
		}
	}
}

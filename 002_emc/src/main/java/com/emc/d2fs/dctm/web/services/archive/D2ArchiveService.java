/*
 * Offers three archive operations on a repository object: creating a version, listing its archives
 * and testing whether an archive exists, each executed by a D2 service inside a session supplied
 * by an around aspect. Each public method packs its arguments into a join point and a state array
 * and passes a closure to InjectSessionAspect. The closure unpacks that array and calls the
 * matching static Impl method. Each Impl builds a D2ArchiveProfile through getProfile with its own
 * action, runs it through the service from getDfsApiService, and turns the D2ArchiveResult into
 * the return value. The three join-point parts are built once in the static initializer.
 */
package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveInfo;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveResult;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IArchiveService;
import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2ArchiveService
        extends D2fsAbstractService
        implements IArchiveService {

    /**
     * One static join-point part per public method, set by initJoinPoints in the class initializer
     * and read by makeJP on every call.
     */
    private static JoinPoint.StaticPart createVersionPart;
    private static JoinPoint.StaticPart listArchivesPart;
    private static JoinPoint.StaticPart testExistsPart;

    static {
        initJoinPoints();
    }

    /**
     * Builds the profile common to all three operations; the same id serves both as the archive id
     * and as the identity of the object in the session's docbase.
     */
    private D2ArchiveProfile getProfile(D2fsContext context, D2ArchiveProfile.ArchiveAction action, String id, String name, String type)
    throws D2fsException {
        D2ArchiveProfile profile = new D2ArchiveProfile();
        profile.setAction(action);
        profile.setArchiveName(name);
        profile.setArchiveId(new ObjectId(id));

        try {
            // Reading the docbase name is inside the try, so a session failure is wrapped in
            // D2fsException.
            String docbaseName = context.getSession().getDocbaseName();
            ObjectIdentity<com.emc.documentum.fs.datamodel.core.ObjectId> toArchiveObject = new ObjectIdentity<com.emc.documentum.fs.datamodel.core.ObjectId>(
                    new ObjectId(id),
                    docbaseName);

            profile.setObjectIdentity(toArchiveObject);
        } catch (Exception ee) {
            throw new D2fsException(ee);
        }

        // type is matched case-insensitively against each ArchiveType's toString; with no match,
        // or a null type, the archive type stays unset.
        for (D2ArchiveProfile.ArchiveType pt : D2ArchiveProfile.ArchiveType.values()) {
            if (pt.toString().equalsIgnoreCase(type)) {
                profile.setArchiveType(pt);
                break;
            }
        }
        return profile;
    }

    @InjectSession
    public String createVersion(Context context,
                                String id,
                                String type,
                                String name,
                                String logEntry,
                                String checkinVersion,
                                boolean isAuto) throws Exception {
        try {
            Object[] args = new Object[] { context, id, type, name, logEntry, checkinVersion,
                    Conversions.booleanObject(isAuto) };
            JoinPoint joinPoint = Factory.makeJP(createVersionPart, this, this, args);
            // AjcClosure1 reads this array by position: the service at 0, the seven parameters
            // with isAuto boxed at 1 to 7, and the join point at 8.
            Object[] state = new Object[] { this, context, id, type, name, logEntry, checkinVersion,
                    Conversions.booleanObject(isAuto), joinPoint };
            // let the session aspect wrap the actual method body
            return (String) InjectSessionAspect.aspectOf().process(
                    new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    @InjectSession
    public List<ArchiveInfo> listArchives(Context context, String id, String type, String name) throws Exception {
        try {
            Object[] args = new Object[] { context, id, type, name };
            JoinPoint joinPoint = Factory.makeJP(listArchivesPart, this, this, args);
            Object[] state = new Object[] { this, context, id, type, name, joinPoint };
            // The aspect returns Object, so this cast is unchecked; that is why the method carries
            // @SuppressWarnings.
            return (List<ArchiveInfo>) InjectSessionAspect.aspectOf().process(
                    new AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @InjectSession
    public boolean testExists(Context context, String id, String type, String name) throws Exception {
        try {
            Object[] args = new Object[] { context, id, type, name };
            JoinPoint joinPoint = Factory.makeJP(testExistsPart, this, this, args);
            Object[] state = new Object[] { this, context, id, type, name, joinPoint };
            // AjcClosure5 returns a boxed Boolean, which is unboxed here for the primitive return
            // type.
            return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(
                    new AjcClosure5(state).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final String createVersionImpl(D2ArchiveService instance, Context context, String id, String type,
            String name, String logEntry, String checkinVersion, boolean isAuto, JoinPoint joinPoint) throws Exception {

        D2ArchiveResult result = null;
        try {
            D2ArchiveProfile archiveProfile = instance.getProfile((D2fsContext)context, D2ArchiveProfile.ArchiveAction.CREATE_VERSION, id, name, type);
            // checkinVersion is matched case-insensitively against each CheckinVersion's toString;
            // with no match, or a null value, the checkin version stays unset.
            for (D2CheckinProfile.CheckinVersion pt : D2CheckinProfile.CheckinVersion.values()) {
                if (pt.toString().equalsIgnoreCase(checkinVersion)) {
                    archiveProfile.setCheckinVersion(pt);
                    break;
                }

            }
            archiveProfile.setLogEntry(logEntry);
            archiveProfile.setAuto(isAuto);

            ID2Service service = instance.getDfsApiService((D2fsContext) context);
            // The cast assumes an archive profile yields a D2ArchiveResult; any other type gives a
            // ClassCastException that is wrapped below.
            result = (D2ArchiveResult) service.execute(archiveProfile);

        } catch (Exception ee) {
            throw new D2fsException(ee);
        }

        com.emc.documentum.fs.datamodel.core.ObjectId id_ = result.getNewObjectId();
        // The failure for a missing new id is raised outside the try, so it is not wrapped again
        // in a D2fsException.
        if (id_ == null) {
            D2fsExceptionManager.throwD2FailureException((D2fsContext) context, "archiveServiceCreateVersionException", null); //$NON-NLS-1$
        }

        // The null check covers the case where the failure call returns instead of throwing; the
        // method then returns null.
        return (id_ != null) ? id_.getId() : null;
    }

    static final List<ArchiveInfo> listArchivesImpl(D2ArchiveService instance, Context context, String id, String type,
            String name, JoinPoint joinPoint) throws Exception {
        ArrayList<ArchiveInfo> list = new ArrayList<ArchiveInfo>();
        try {
            D2ArchiveResult result = null;
            D2ArchiveProfile archiveProfile = instance.getProfile((D2fsContext)context, D2ArchiveProfile.ArchiveAction.LIST_ARCHIVES, id, name, type);
            ID2Service service = instance.getDfsApiService((D2fsContext) context);
            result = (D2ArchiveResult) service.execute(archiveProfile);

            // Each entry becomes one ArchiveInfo; the map keys are unused and the list follows the
            // map's iteration order.
            Map<ObjectId, D2ArchiveInfo> results = result.getArchives();
            Set<Map.Entry<ObjectId, D2ArchiveInfo>> set = results.entrySet();
            for (Map.Entry<ObjectId, D2ArchiveInfo> entry : set) {
                D2ArchiveInfo info = entry.getValue();

                ArchiveInfo info_  = new ArchiveInfo();
                info_.setId(info.getObjectId().getId());
                info_.setName(info.getName());
                info_.setCreationDate(info.getCreationDate());
                info_.setLogEntry(info.getLogEntry());
                // The versions are appended to the list the new ArchiveInfo already holds rather
                // than set.
                info_.getVersions().addAll(info.getVersions());
                list.add(info_);
            }
        } catch (Exception ee) {
            throw new D2fsException(ee);
        }
        // An empty list is returned when the result holds no archives.
        return list;
    }

    static final boolean testExistsImpl(D2ArchiveService instance, Context context, String id, String type,
            String name, JoinPoint joinPoint) throws Exception {
        D2ArchiveResult result = null;
        try {
            D2ArchiveProfile archiveProfile = instance.getProfile((D2fsContext)context, D2ArchiveProfile.ArchiveAction.TEST_EXIST, id, name, type);
            ID2Service service = instance.getDfsApiService((D2fsContext) context);
            result = (D2ArchiveResult) service.execute(archiveProfile);
            // The returned flag is taken directly from the result's isExist.
            return result.isExist();
        } catch (Exception ee) {
            throw new D2fsException(ee);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("D2ArchiveService.java", D2ArchiveService.class);
        // The parameter types, names, exceptions and return types repeat those of the public
        // methods and must be kept in step with them.
        createVersionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createVersion", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean",
                "context:id:type:name:logEntry:checkinVersion:isAuto", "java.lang.Exception", "java.lang.String"), 57);
        listArchivesPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "listArchives", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
                "context:id:type:name", "java.lang.Exception", "java.util.List"), 92);
        testExistsPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "testExists", "com.emc.d2fs.dctm.web.services.archive.D2ArchiveService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
                "context:id:type:name", "java.lang.Exception", "boolean"), 130);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked, erased cast throws the original throwable as it is; the RuntimeException
        // return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * The args parameter is ignored; the values come from the state captured in createVersion,
         * and the String result is returned as Object.
         */
        public Object run(Object[] args) throws Throwable {
            Object result;
            boolean isAuto;
            Object[] state = this.state;
            D2ArchiveService service = (D2ArchiveService)state[0];
            Context context = (Context)state[1];
            String id = (String)state[2];
            String type = (String)state[3];
            String name = (String)state[4];
            String logEntry = (String)state[5];
            String checkinVersion = (String)state[6];
            isAuto = Conversions.booleanValue(state[7]);
            result = D2ArchiveService.createVersionImpl(service, context, id, type, name, logEntry, checkinVersion, isAuto, (JoinPoint)state[8]);
            return result;
        }
    }

    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) throws Throwable {
            Object result;
            Object[] state = this.state;
            D2ArchiveService service = (D2ArchiveService)state[0];
            Context context = (Context)state[1];
            String id = (String)state[2];
            String type = (String)state[3];
            String name = (String)state[4];
            // The state layout matches listArchives: the service at 0, context, id, type and name
            // at 1 to 4, and the join point at 5.
            result = D2ArchiveService.listArchivesImpl(service, context, id, type, name, (JoinPoint)state[5]);
            return result;
        }
    }

    public static class AjcClosure5 extends AroundClosure {
        public AjcClosure5(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) throws Throwable {
            boolean exists;
            Object[] state = this.state;
            D2ArchiveService service = (D2ArchiveService)state[0];
            Context context = (Context)state[1];
            String id = (String)state[2];
            String type = (String)state[3];
            String name = (String)state[4];
            exists = D2ArchiveService.testExistsImpl(service, context, id, type, name, (JoinPoint)state[5]);
            // The primitive result is boxed because run must return Object; testExists unboxes it
            // again.
            return Conversions.booleanObject(exists);
        }
    }
}

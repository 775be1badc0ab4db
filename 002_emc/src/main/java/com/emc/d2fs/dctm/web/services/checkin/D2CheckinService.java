/*
 * Serves two checkin operations: reading the checkin settings for a repository object, and
 * checking in a new version. Each public method packs itself, its arguments and a join point into
 * a state array, wraps the array in a closure and passes it to InjectSessionAspect's process
 * advice. The closure then calls the matching static body method with that state.
 * getCheckinConfigBody merges the object's lock state, the server and client machine names and the
 * matching D2 checkin configuration into a CheckinConfig. checkinBody turns CheckinParameters into
 * a D2CheckinProfile and runs it through an ID2Service.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfUtil;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.workoffline.D2WorkOfflineConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinResult;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.checkout.GetCheckoutMachine;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICheckinService;
import com.emc.d2fs.models.checkin_config.CheckinConfig;
import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2CheckinService extends D2fsAbstractService implements ICheckinService {

	/**
	 * Describe the two public methods for their join points. initStaticParts builds them once in
	 * the class initializer, and every call shares them, so they are set before any public method
	 * runs.
	 */
	private static JoinPoint.StaticPart getCheckinConfigStaticPart;
	private static JoinPoint.StaticPart checkinStaticPart;

	static {
		initStaticParts();
	}

	/**
	 * Returns the checkin settings for object id. Setting force fills in the full settings even
	 * when the object is not checked out.
	 */
	@InjectSession (redirectReference=RedirectReferenceType.SOURCE)
	public CheckinConfig getCheckinConfig(Context context, String id, boolean force) throws Exception{
		try {
			// The join point holds this and the call's arguments, with force boxed. The closure
			// state repeats them in the order GetCheckinConfigClosure reads them: service,
			// context, id, force, join point.
			JoinPoint joinPoint = Factory.makeJP(getCheckinConfigStaticPart, this, this,
					new Object[] { context, id, Conversions.booleanObject(force) });
			Object[] state = new Object[] { this, context, id, Conversions.booleanObject(force), joinPoint };
			// The body runs through the session injection advice
			return (CheckinConfig) InjectSessionAspect.aspectOf().process(
					new GetCheckinConfigClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any throwable from the advice or the body, checked or not, reaches the caller
			// unchanged instead of being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Checks in object id with the given parameters and returns the new version's id as a string.
	 */
	@InjectSession
	public String checkin(Context context, String id, CheckinParameters checkinParameters) throws Exception{
		try {
			JoinPoint joinPoint = Factory.makeJP(checkinStaticPart, this, this,
					new Object[] { context, id, checkinParameters });
			// The state order must match what CheckinClosure.run reads: service, context, id,
			// parameters, join point.
			Object[] state = new Object[] { this, context, id, checkinParameters, joinPoint };
			// The body runs through the session injection advice
			return (String) InjectSessionAspect.aspectOf().process(
					new CheckinClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static final CheckinConfig getCheckinConfigBody(D2CheckinService service, Context context, String id,
			boolean force, JoinPoint joinPoint) throws Exception{
		service.LOG.debug("---------D2ChckInService::getCheckinConfig( )--------------->eneterd ");
		CheckinConfig checkinConfig = new CheckinConfig();
		// The context must be a D2fsContext, otherwise this cast throws ClassCastException.
		D2fsContext d2fsContext = (D2fsContext)context;
		// Stores id in the context's parameters before getFirstObject reads the object from that
		// same context.
		d2fsContext.getParameterParser().setParameter("id", id);
		boolean isRestRequest = false;
		// A REST request keeps check-in from file allowed for virtual documents checked out as
		// such; see the check further down.
		isRestRequest = D2RestUtils.isD2RestRequest(d2fsContext);
        IDfSession session = d2fsContext.getSession();
        IDfSysObject sysObject = (IDfSysObject)d2fsContext.getFirstObject();
        checkinConfig.setObjectName(sysObject.getObjectName());

        boolean isRLockMachine = true;

        // Four names feed the lock machine check: the server host from the session config, the
        // client's host name and IP, and the machine recorded on the object's lock.
        String localComputerName = session.getSessionConfig().getString("r_host_name");
        String clientComputerName = d2fsContext.getClientHostName();
        String clientComputerIP = d2fsContext.getClientIp();
        
        
        String checkoutComputerName = sysObject.getLockMachine();

        service.LOG.debug("----------------localComputerName = " + localComputerName);
        service.LOG.debug("----------------clientComputerName = " + clientComputerName);
        service.LOG.debug("----------------clientComputerIP = " + clientComputerIP);
        service.LOG.debug("----------------checkoutComputerName = " + checkoutComputerName);
        // A non-null machine name from GetCheckoutMachine replaces the client host name in the
        // comparison below.
        String clientRLockMachine = (new GetCheckoutMachine()).process(d2fsContext, id);
        if (clientRLockMachine != null) {
        	clientComputerName = clientRLockMachine;
        }

        boolean isCheckedOut = sysObject.isCheckedOut();
        checkinConfig.setCheckedOut(isCheckedOut);
        service.LOG.debug("---------sysObject.isCheckedOut() = " + isCheckedOut);
        // When the object is not checked out and force is false, only the object name and the
        // checked-out flag are filled in, and every other field keeps the value a new
        // CheckinConfig starts with.
        if (isCheckedOut || force) {
            // d2CheckinConfig may be null, and each setting below then falls back to a default.
            // Log entry, every version kind and check-in from file default to allowed, the other
            // flags default to false, and the config name defaults to an empty string.
            ID2CheckinConfig d2CheckinConfig = D2CheckinConfig.findValidConfig(sysObject);
            
	        boolean isCheckoutVd = false;
	        boolean isExplicitCheckoutVd = false;
	        // The version label _VD_ or _ExplicitCheckout_ marks a virtual document checkout;
	        // findString gives -1 when the label is absent.
	        isCheckoutVd = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, "_VD_") != -1;
	        isExplicitCheckoutVd = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, "_ExplicitCheckout_") != -1;
	        
	        // Objects that are not virtual documents always count as explicitly checked out,
	        // whatever their labels.
	        if (!sysObject.isVirtualDocument()) {
	        	service.LOG.debug("---------isExplicitCheckoutVd = true by default true for all non-VD documents------");
	        	isExplicitCheckoutVd = true;
	        } 
	        
	        service.LOG.debug("---------isCheckoutVd = " + isCheckoutVd + ", and isExplicitCheckoutVd = " + isExplicitCheckoutVd);
	        // If any of the four names is null, the check is skipped and isRLockMachine stays
	        // true.
	        if (localComputerName != null && clientComputerName != null &&
	        	checkoutComputerName != null && clientComputerIP != null) {
	        	
	        	// Matching is a case-insensitive prefix test against the lock machine. For
	        	// example, with lock machine PC01, the client name pc01-x becomes PC01-X, which
	        	// starts with PC01, so the machines match.
	        	boolean isSameMachine = clientComputerName.toUpperCase().startsWith(checkoutComputerName.toUpperCase()) ||
	        		clientComputerIP.toUpperCase().startsWith(checkoutComputerName.toUpperCase());
	        		
		        // The lock counts as held on another machine only when the server host, the client
		        // name and the client IP all fail to start with the lock machine name.
		        if (!localComputerName.toUpperCase().startsWith(checkoutComputerName.toUpperCase()) &&
		        		!isSameMachine) {
		            isRLockMachine = false;
		        
		            if (isCheckoutVd) {
		            	String docbaseName = session.getDocbaseName();
		            	// For a virtual document checkout, a lock machine equal to the repository
		            	// name (compared case-sensitively) still counts as this machine.
		            	if (checkoutComputerName.equals(docbaseName))
		            		isRLockMachine = true;
		            		
		            }
		        }
	        }

	        checkinConfig.setRLockMachine(isRLockMachine);
	        checkinConfig.setCheckoutVd(isCheckoutVd);
	        checkinConfig.setExplicitCheckoutVd(isExplicitCheckoutVd);
	        checkinConfig.setLockedByUser(sysObject.isCheckedOutBy(null));
	        checkinConfig.setAlwaysSetAsCurVersion(d2CheckinConfig != null ? d2CheckinConfig.alwaysSetAsCurVersion() : false);
	        checkinConfig.setAlwaysUnlockNewVersion(d2CheckinConfig != null ? d2CheckinConfig.alwaysUnlockNewVersion() : false);
	        Boolean isCheckInFromFileAllowed = d2CheckinConfig != null ? d2CheckinConfig.canCheckinFromFile() : true;
	        // Outside REST requests, a virtual document checked out as a virtual document cannot
	        // be checked in from a file, even when the configuration allows it.
	        if (!isRestRequest && isCheckInFromFileAllowed && sysObject.isVirtualDocument() && isCheckoutVd) isCheckInFromFileAllowed = false;
	        checkinConfig.setCheckinFromFileAllowed(isCheckInFromFileAllowed);
	        checkinConfig.setQueueRendition(d2CheckinConfig != null ? d2CheckinConfig.isQueueRendition() : false);
	        checkinConfig.setSilentMajor(d2CheckinConfig != null ? d2CheckinConfig.isSilentCheckinMajor() : false);
	        checkinConfig.setSilentMinor(d2CheckinConfig != null ? d2CheckinConfig.isSilentCheckinMinor() : false);
	        checkinConfig.setSilentSame(d2CheckinConfig != null ? d2CheckinConfig.isSilentCheckinSame() : false);
	        // Keeping the log entry is the inverse of the configuration's reset log entry flag.
	        checkinConfig.setKeepLogEntry(d2CheckinConfig != null ? !d2CheckinConfig.isResetLogEntryEnabled() : false);
	        checkinConfig.setKeepSymbolicLabel(d2CheckinConfig != null ? d2CheckinConfig.keepSymbolicLabel() : false);
	        checkinConfig.setSyncSharedAsNative(d2CheckinConfig != null ? d2CheckinConfig.isSyncSharedAsNative() : false);
	        checkinConfig.setOffline(D2WorkOfflineConfig.isOffline(sysObject));
	        checkinConfig.setConfigName(d2CheckinConfig == null ? "" : d2CheckinConfig.getObjectName());
	        checkinConfig.setHasContent(!sysObject.getContentsId().isNull());
	        checkinConfig.setCanLogEntry(d2CheckinConfig == null ? true : d2CheckinConfig.canLogEntry());
	        checkinConfig.setLogEntryRequired(d2CheckinConfig != null ? d2CheckinConfig.isLogEntryRequired() : false);
	        checkinConfig.setCanSameVersion(d2CheckinConfig == null ? true : d2CheckinConfig.canSameVersion());
	        checkinConfig.setCanMinorVersion(d2CheckinConfig == null ? true : d2CheckinConfig.canMinorVersion());
	        checkinConfig.setCanMajorVersion(d2CheckinConfig == null ? true : d2CheckinConfig.canMajorVersion());
	        checkinConfig.setCanBranchVersion(d2CheckinConfig == null ? true : d2CheckinConfig.canBranchVersion());

	        // The property page is set only when the configuration asks for it to be shown. It
	        // comes either from the property configuration matched for the object or from the page
	        // named in the checkin configuration.
	        if (d2CheckinConfig != null && d2CheckinConfig.isDisplayPropertyPage()) {
	        	if (d2CheckinConfig.isPropertyPageResolvedByMatrix()) {
	                String propertyPage = D2PropertyConfig.findValidConfigName(sysObject);
	                checkinConfig.setPropertyPage(propertyPage);
	        	}
	        	else {
	        		checkinConfig.setPropertyPage(d2CheckinConfig.getPropertyPage());
	        	}
	        }
        }

        return checkinConfig;
	}
	
	/**
	 * Builds the checkin profile for object id from the parameters and executes it with a service
	 * obtained for the current session's DFS context. Returns the new object's id.
	 */
	static final String checkinBody(D2CheckinService service, Context context, String id,
			CheckinParameters checkinParameters, JoinPoint joinPoint) throws Exception{
		D2fsContext d2fsContext = (D2fsContext)context;
		IServiceContext dfsContext = D2DfsUtil.getServiceContext(d2fsContext.getSession()); 
		D2CheckinProfile profile = new D2CheckinProfile();
		ObjectIdentity objectIdentity = D2DfsUtil.getObjectIdentity(DfUtil.toId(id));
		profile.setObjectIdentity(objectIdentity);
		DataObject dataObject=new DataObject(objectIdentity);
		profile.setDataObject(dataObject);
		// The version kind arrives as a numeric string; a null or non-numeric value makes
		// Integer.parseInt throw NumberFormatException before anything is executed.
		D2CheckinProfile.CheckinVersion checkinVersion = D2CheckinProfile.CheckinVersion.getCheckinVersion(Integer.parseInt(checkinParameters.getCheckinVersion()));
		profile.setCheckinVersion(checkinVersion);
		profile.setLogEntry(checkinParameters.getLogEntry());
		profile.setRetainLock(checkinParameters.isRetainLock());
		profile.setKeepSymbolicLabel(checkinParameters.isKeepSymbolicLabel());
		profile.setKeepLogEntry(checkinParameters.isKeepLogEntry());
		profile.setMakeCurrent(checkinParameters.isMakeCurrent());
		profile.setQueueRendition(checkinParameters.isQueueRendition());
		ID2Service d2Service = D2ServiceFactory.getInstance().getService(ID2Service.class, dfsContext);
		// The result is cast to D2CheckinResult, so any other result type throws
		// ClassCastException here.
		D2CheckinResult checkinResult = (D2CheckinResult) d2Service.execute(profile);
		return checkinResult.getNewObjectId().toString();
	}

	/**
	 * Runs from the static initializer. Each signature gives the modifier flags, the declaring
	 * class, the parameter types and names, the exception and the return type, and must agree with
	 * the public method it describes.
	 */
	private static void initStaticParts() {
		Factory factory = new Factory("D2CheckinService.java", D2CheckinService.class);
		getCheckinConfigStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getCheckinConfig",
				"com.emc.d2fs.dctm.web.services.checkin.D2CheckinService",
				"com.emc.d2fs.models.context.Context:java.lang.String:boolean", "context:id:force",
				"java.lang.Exception", "com.emc.d2fs.models.checkin_config.CheckinConfig"), 61);
		checkinStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "checkin", "com.emc.d2fs.dctm.web.services.checkin.D2CheckinService",
				"com.emc.d2fs.models.context.Context:java.lang.String:com.emc.d2fs.models.checkin_parameters.CheckinParameters",
				"context:id:checkinParameters", "java.lang.Exception", "java.lang.String"), 194);
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at each call site and the cast is erased, so any
		// throwable, checked ones included, propagates unchanged.
		throw (T) thrown;
	}

}

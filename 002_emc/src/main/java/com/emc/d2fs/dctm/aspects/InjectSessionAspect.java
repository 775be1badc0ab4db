/*
 * Wraps every public InjectSession-annotated service method whose first parameter is a Context,
 * turning the call into a managed D2fsContext call that is dispatched through optional plugins. On
 * an outer call (a plain Context arrives), it builds a D2fsContext, may open a second context on
 * another repository when the id argument is a reference or belongs elsewhere, and rewrites the
 * arguments. It then validates the application, runs the plugin chain or the core method,
 * refreshes the reference and releases contexts and thread-local state. Nested calls that already
 * carry a D2fsContext only validate and forward along the plugin chain. Failures are converted to
 * D2fsException and logged by severity.
 */
package com.emc.d2fs.dctm.aspects;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2ContentMoverGetBocsUploadUrlSuccessful;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.exceptions.D2MissingRenditionException;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.utils.D2ContextUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.ID2fsPluggableService;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aspect that implements D2FS Services functionalities.
 */
@Aspect
public class InjectSessionAspect {
    private static final Logger LOG = LoggerFactory.getLogger(InjectSessionAspect.class);
    /**
     * Built once when the class loads and read by checkJMS on every advised call. Entries must be
     * "runtimeClassName.methodName" and are not trimmed, so a space after a comma becomes part of
     * the name and that name never matches.
     */
    private static Set<String> s_testJMSMethods = initTestJMSForMethods();


    /**
     * Injects a D2fsContext into the service call and dispatches it to the matching plugins
     * @param joinPoint the proceeding join point
     */
    @Around("execution(@(com.emc.d2fs.dctm.annotations.InjectSession) public * " +
            "com.emc.d2fs.dctm.web.services..*.*(com.emc.d2fs.models.context.Context, ..))")
    public Object process(ProceedingJoinPoint joinPoint) throws Throwable {
        // Becomes true only after a failure has been converted. It then skips the reference
        // refresh and is passed to both release calls and to D2fsThreadLocal.clear to mark the
        // call as failed.
        boolean exception = false;
        // Set only when the id argument resolves to a local sysobject whose source lives in
        // another repository. It is used afterwards to refresh that reference.
        IDfSysObject referenceObject = null;//refresh it if it's reference

        // The same array is later handed to proceed or to the plugin, so replacing args[0] or
        // rewriting id arguments changes what the target receives. The pointcut guarantees args[0]
        // is a Context.
        Object[] args = joinPoint.getArgs();
        Context context = (Context) args[0];

        //update the locale information
        D2fsThreadLocal.setLocale(context.getLocale());
        D2fsThreadLocal.setLoggedinUsername(context.getUserName());
        // Detection is a substring test on the short signature, so any advised method whose name
        // contains checkLoginUserName skips application validation in both branches.
        Boolean isLoginAPICall = joinPoint.getSignature().toShortString().contains("checkLoginUserName");
        Object result;
        // A D2fsContext here means the context was already wrapped, as the outer branch does by
        // storing one in args[0]. This branch never releases it, because the outer call owns it.
        if (context instanceof D2fsContext) {
            D2fsContext d2fsContext = (D2fsContext) context;
            checkJMS(joinPoint, d2fsContext);

            if (!isLoginAPICall) {
                D2ContextUtils.validateApplication(d2fsContext, d2fsContext.getSession(), false);
            }
            D2ContextUtils.initializeFromContext(d2fsContext);

            //target is like NodesService
            //plugin is like NodesPlugin
            //target implements ID2fsPluggableService and ID2fsPlugin
            if (joinPoint.getTarget() instanceof ID2fsPlugin && joinPoint.getTarget() instanceof ID2fsPluggableService) {
                ID2fsPluggableService currentPlugin = (ID2fsPluggableService) joinPoint.getTarget();
                String nextPluginName = currentPlugin.getNextPluginClassName();
                // No next plugin means the end of the chain, so the plugin's own method body runs.
                if (nextPluginName == null) {
                    result = joinPoint.proceed(args);
                } else {
                    result = callPlugin(currentPlugin.getCoreJoinPoint(), nextPluginName, args, currentPlugin.getNextPluginClassNames());
                }
            } else {
                LOG.debug("Call next service {}", joinPoint.getSignature().toShortString());
                // A nested call to an ordinary service starts its own plugin chain at the first
                // sorted plugin. With no plugins, the service body runs directly.
                List<String> pluginClassNames = getPluginClassNames(joinPoint);
                if (pluginClassNames.size() > 0) {
                    result = callPlugin(joinPoint, pluginClassNames.get(0), args, pluginClassNames);
                } else result = joinPoint.proceed(args);
            }

        } else {
            LOG.debug("Call first service {}", joinPoint.getSignature().toShortString());
            // The static part's signature gives the reflective Method, needed for its
            // InjectSession annotation and later for generic parameter types in setId and addId.
            MethodSignature methodSignature = (MethodSignature) joinPoint.getStaticPart().getSignature();
            Method method = methodSignature.getMethod();

            InjectSession annotation = method.getAnnotation(InjectSession.class);
            // This call owns the new context, and both exit paths below release it. The
            // transaction flag comes from the annotation.
            D2fsContext d2fsContext = new D2fsContext(context, annotation.transaction());

            //For link in the shortcut we needs to change the context
            D2fsContext d2fsRemoteContext = null;
            try {
                try {
                    checkJMS(joinPoint, d2fsContext);
                    // Reference redirection happens only when the annotation asks for SOURCE.
                    // Otherwise the call stays on the current repository.
                    if(RedirectReferenceType.SOURCE.equals(annotation.redirectReference())) {
                        LOG.debug( "Check if ID is a reference" );
                        // getId returns null when no argument holds a sysobject id, and then no
                        // redirection is attempted.
                        IDfId id = getId( method, args);
                        if( id != null ) {
                            IDfPersistentObject persistentObject = d2fsContext.getObject( id.toString() );
                            //Check if the source of link or shortcut is defined
                            IDfId remoteId = null;
                            try {
                                // A lookup failure is passed to throwD2WarningException under the
                                // key manageReferenceError. The inner catch then converts whatever
                                // it throws.
                                remoteId = ReferenceUtils.getRemoteId( d2fsContext, persistentObject );
                            } catch( Exception e ) {
                                String details = DfExceptionUtil.getMessage( e );
                                D2fsExceptionManager.throwD2WarningException( d2fsContext, "manageReferenceError", details, null );
                            }
                            // A non-null remoteId means the object points at a source held in
                            // another repository.
                            if( remoteId != null ) {
                                if( persistentObject instanceof IDfSysObject ) {
                                    referenceObject = (IDfSysObject) persistentObject;
                                }

                                //The source of link or shortcut is in another repository
                                //We have to connect to the remote server
                                IDfClient client = DfClient.getLocalClient();
                                // The repository name is derived from the remote id itself, so no
                                // remote session is needed to find it.
                                String remoteDocbase = client.getDocbaseNameFromId( remoteId );
                                d2fsRemoteContext = new D2fsContext( context, annotation.transaction() );
                                ReferenceUtils.initSourceContext( d2fsRemoteContext, remoteDocbase );

                                //Change parameter id to use the id defined on remote server
                                setId( method, args, "id", remoteId.toString() );
                                addId( method, args, "referenceId", persistentObject.getObjectId().toString() );

                                LOG.debug( "{} ID is a reference on {} ({})", id, remoteId, remoteDocbase );
                            } else {
                                // Even without a reference, the id may belong to a repository
                                // other than the current one. In that case a context on that
                                // repository is opened so the call runs there.
                                IDfClient client = DfClient.getLocalClient();
                                String tmpDocbase = client.getDocbaseNameFromId( id );
                                if( !tmpDocbase.equals( d2fsContext.getCurrentDocbase() ) ) {
                                    //You are on another repository
                                    LOG.debug("Current docbase is incorrect");
                                    d2fsRemoteContext = new D2fsContext( context, annotation.transaction() );
                                    ReferenceUtils.initSourceContext( d2fsRemoteContext, tmpDocbase );
                                }
                            }
                        }
                    }

                    // Validation and initialization use the local context, even when the call will
                    // be redirected.
                    if (!isLoginAPICall) {
                        D2ContextUtils.validateApplication(d2fsContext, d2fsContext.getSession(), false);
                    }

                    D2ContextUtils.initializeFromContext(d2fsContext);

                    // Only one context reaches the target, and the remote one takes priority. Both
                    // contexts are still released afterwards.
                    if( d2fsRemoteContext != null ) {
                        args[0] = d2fsRemoteContext;
                    } else {
                        args[0] = d2fsContext;
                    }

                    List<String> pluginClassNames = getPluginClassNames(joinPoint);
                    if (pluginClassNames.size() > 0) {
                        result = callPlugin(joinPoint, pluginClassNames.get(0), args, pluginClassNames);
                    } else result = joinPoint.proceed(args);

                } catch (Throwable e) {
                    // The flag is set before conversion so the cleanup in the outer catch sees the
                    // failure. The outer catch then receives the converted D2fsException.
                    exception = true;
                    throw exceptionHandling( d2fsContext, e);
                }

            } catch (Throwable e) {
                // flushSession starts from the remote context's "redirectedReference" parameter,
                // which defaults to false.
                boolean flushSession = false;
                if( d2fsRemoteContext != null ) {
                    flushSession = d2fsRemoteContext.getParameterParser().getBooleanParameter( "redirectedReference", false );
                }

                // Cleanup mirrors the success path below. A failed refresh is routed through
                // throwD2WarningException, and that result is converted again.
                try {
                    if( !exception ) {
                        if( referenceObject != null && referenceObject.isReference() && annotation.refreshReference() ) {
                            LOG.debug("refreshReference {}", referenceObject.getObjectId() );
                            ReferenceUtils.refreshReference( referenceObject );
                            flushSession = true;
                        }
                    }
                } catch( Throwable e1 ) {
                    try {
                        String details = DfExceptionUtil.getMessage( e1 );
                        D2fsExceptionManager.throwD2WarningException( d2fsContext, "manageRefreshReferenceError", details, null );
                    } catch( Throwable e2 ) {
                        exception = true;
                        throw exceptionHandling( d2fsContext, e2);
                    }
                } finally {
                    // The remote context is released before the local one, then thread-local state
                    // is cleared. The finally block ensures this happens even when refresh
                    // handling throws.
                    if( d2fsRemoteContext != null ) {
                        d2fsRemoteContext.release( exception, flushSession);
                    }
                    d2fsContext.release(exception, flushSession);
                    D2fsThreadLocal.clear(exception);
                }
                // The exception that ended the call is rethrown after cleanup, unless refresh
                // handling has already thrown its own converted exception.
                throw e;
            }

            // Success path: same flush and refresh rules as the failure path, followed by the same
            // release order.
            boolean flushSession = false;
            if( d2fsRemoteContext != null ) {
                flushSession = d2fsRemoteContext.getParameterParser().getBooleanParameter( "redirectedReference", false );
            }

            try {
                if( !exception ) {
                    // A reference is refreshed only when the local object was a reference, its
                    // check still passes and the annotation enables refreshReference. A refresh
                    // forces flushSession to true.
                    if( referenceObject != null && referenceObject.isReference() && annotation.refreshReference() ) {
                        LOG.debug( "refreshReference {}", referenceObject.getObjectId() );
                        ReferenceUtils.refreshReference( referenceObject );
                        flushSession = true;
                    }
                }
            } catch( Throwable e1 ) {
                try {
                    String details = DfExceptionUtil.getMessage( e1 );
                    D2fsExceptionManager.throwD2WarningException( d2fsContext, "manageRefreshReferenceError", details, null );
                } catch( Throwable e ) {
                    // A refresh failure turns the whole call into a failure. The finally block
                    // then releases the contexts with exception true.
                    exception = true;
                    throw exceptionHandling( d2fsContext, e);
                }
            } finally {
                if( d2fsRemoteContext != null ) {
                    d2fsRemoteContext.release( exception, flushSession);
                }
                d2fsContext.release(exception, flushSession);
                D2fsThreadLocal.clear(exception);
            }
        }

        return result;
    }

    /**
     * Reads the comma-separated option once. For "a.S.m1,a.S.m2" the set holds two names; when the
     * option is null, the set stays empty and checkJMS tests nothing.
     */
    private static Set<String> initTestJMSForMethods() {
        Set<String> result = new HashSet<String>();
        String pretestJMSMethods = D2fsOptions.getInstance().pretestJMSForMethods();
        if (pretestJMSMethods != null) {
            String[] methods = pretestJMSMethods.split(",");
            for (String method : methods) {
                result.add(method);
            }
            return result;
        }

        return result;
    }

    /** This method converts any Exception raised during the service call to D2fsException and logs it
     *
     * @param context the current context
     * @param e Throwable
     * @return D2fsException converted Exception
     */
    private D2fsException exceptionHandling( D2fsContext context, Throwable e ) {
        // Conversion order matters, because ID2fsXmlException is tested before D2fsException. A
        // warning on a REST context (uid starting "context_rest_") keeps its key and plain
        // message, while other XML exceptions carry their XML node text as the message.
        D2fsException d2fse;
        if( e instanceof ID2fsXmlException ) {
            if (context.getUid() != null && context.getUid().startsWith("context_rest_") && e instanceof D2WarningException) {
                d2fse = new D2fsException(((D2WarningException) e).getExceptionKey(), ((D2WarningException) e).getMessage(), ((ID2fsXmlException) e).getType(), e);
            } else
                d2fse = new D2fsException(((ID2fsXmlException) e).toXmlNode().toString(),((ID2fsXmlException) e).getType(), e);
        } else if( e instanceof D2fsException ) {
            // An exception that is already a D2fsException is returned unchanged, so converting it
            // twice has no effect.
            d2fse = ( (D2fsException) e );
        }
        else if (e instanceof DfException) {
            DfException dfe = (DfException) e;
            // Three message ids are mapped to localized texts from the "strings.Exceptions" bundle
            // in the session locale. Any other id, or a null id, is wrapped as is.
            MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());
            String msgId = dfe.getMessageId();
            if (msgId == null) {
                d2fse = new D2fsException(e);
            } else if (msgId.equals("DM_SYSOBJECT_E_LINK_PERMIT2")) {
                d2fse = new D2fsException(MessageFormat.format(bundle.getString("insufficientRightsOnMoveTarget"), dfe.getArguments()), e);
            } else if (msgId.equals("DM_SYSOBJECT_E_NO_PRIV_TO_CHG_LOC")) {
                // Only the second argument (index 1) is formatted into this message, so the
                // exception must carry at least two arguments.
                d2fse = new D2fsException(MessageFormat.format(bundle.getString("insufficientRightsOnMoveSource"), dfe.getArguments()[1]), e);
            } else if (msgId.equals("DM_SYSOBJECT_E_NO_WRITE_ACCESS")) {
                d2fse = new D2fsException(MessageFormat.format(bundle.getString("insufficientWriteAccess"), dfe.getArguments()), e);
            } else {
                d2fse = new D2fsException(e);
            }
        } else {
            d2fse = new D2fsException(e);
        }

        // This content-mover type is never logged. For the rest, the first enabled level whose
        // severity matches wins; for example, a warning result with WARN disabled falls through to
        // the DEBUG branch.
        if( !( e instanceof D2ContentMoverGetBocsUploadUrlSuccessful ) ) {
            if( LOG.isErrorEnabled() && d2fse.isFailure() ) {
                if( e instanceof D2MissingRenditionException ) {
                    // A missing rendition is logged with its stack trace only when the option
                    // allows it. Otherwise only its message is logged, at info level.
                    if( D2fsOptions.getInstance().logExceptionForMissingRendition() ) {
                        LOG.error("{}", e);
                    } else {
                        LOG.info("{}", e.getMessage() );
                    }
                } else {
                    LOG.error("{}", e);
                }
            }
            else if( LOG.isWarnEnabled() && d2fse.isWarning() ) {
                LOG.warn("{}", e);
            }
            else if( LOG.isInfoEnabled() && d2fse.isInfo() ) {
                LOG.info("{}", e);
            }
            else if( LOG.isDebugEnabled() ) {
                if( e instanceof D2MissingRenditionException ) {
                    if( D2fsOptions.getInstance().logExceptionForMissingRendition() ) {
                        LOG.debug("{}", e);
                    } else {
                        LOG.debug("{}", e.getMessage() );
                    }
                } else {
                    LOG.debug("{}", e);
                }
            }
        }

        return d2fse;
    }

    /**
     * Find the plugins for the current target
     * @param joinPoint the proceeding join point
     * @return the list of sorted plugin class names
     */
    private List<String> getPluginClassNames(ProceedingJoinPoint joinPoint) {
        List<String> result = new ArrayList<String>();
        // Plugins are found by class name and interface: the declaring type's base class name plus
        // "Plugin". The interface itself is removed from the matches.
        String baseName = ClassUtil.getBaseClassName(joinPoint.getSignature().getDeclaringTypeName()) + "Plugin";
        Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(baseName, ID2fsPlugin.class);
        if (classNames != null && !classNames.isEmpty() && classNames.contains(ID2fsPlugin.class.getName())) {
            classNames.remove(ID2fsPlugin.class.getName());
        }

        Map<String, String> plugins = new HashMap<String, String>();
        List<String> sortedPluginNames = D2fsOptions.getInstance().getPluginsOrder();
        // Each candidate is created with its no-argument constructor only to read its product
        // name. Classes that fail to load or cast are skipped silently, and two classes with the
        // same product name keep only the later one.
        for (String className : classNames) {
            try {
                ID2fsPlugin plugin = (ID2fsPlugin) Class.forName(className).newInstance();
                String pluginName = plugin.getProductName();
                plugins.put(pluginName, className);
            } catch (Throwable e) {
            }
        }

        //sort plugins
        for (String pluginName : sortedPluginNames) {
            if (plugins.containsKey(pluginName)) {
                result.add(plugins.get(pluginName));
                plugins.remove(pluginName);
            }
        }

        for (Map.Entry<String, String> e : plugins.entrySet()) {
            String className = e.getValue();
            result.add(className);
        }

        LOG.debug("Search plugins for {} => {}", baseName, result);

        // An empty list tells the caller to run the core method directly.
        return result;
    }

    /**
     * Call a plugin
     * @param joinPoint initial join point
     * @param className plugin class name
     * @param args core arguments
     * @param pluginNames list of next plugin to call
     * @return results
     * @throws Throwable
     */
    private Object callPlugin(ProceedingJoinPoint joinPoint,
                              String className,
                              Object[] args,
                              List<String> pluginNames) throws Throwable {
        //Get the stopwatch for showing the performance
        StopWatch stopWatch = new StopWatch(true);

        // A new plugin instance is created on every call, so the plugin needs a public no-argument
        // constructor and holds no state between calls.
        Class<?> pluginClass = Class.forName(className);
        ID2fsPluggableService pluginInstance =(ID2fsPluggableService) pluginClass.newInstance();

        // The plugin receives the original service's join point and the full name list. From these
        // it works out the next plugin, and the join point lets the last plugin proceed into the
        // core service.
        pluginInstance.setCoreJoinPoint(joinPoint);
        pluginInstance.setNextPluginClassNames(pluginNames);
        // The base URL is copied only when both the service and the plugin extend
        // D2fsAbstractService.
        if (joinPoint.getTarget() instanceof D2fsAbstractService && pluginInstance instanceof D2fsAbstractService) {

            ((D2fsAbstractService) pluginInstance).setBaseUrl(((D2fsAbstractService) joinPoint.getTarget()).getBaseUrl(null, false));
        }

        //get the target method according to the join point
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        // The method is looked up by the core signature's name and parameter types, so the plugin
        // must declare a public method with exactly that signature.
        Method method = pluginClass.getMethod(methodSignature.getName(), methodSignature.getParameterTypes());

        LOG.debug("Start plugin {} - {}", className, joinPoint.getSignature().toShortString());
        Object result;
        try {
            // When the plugin's method is itself advised, this reflective call re-enters process
            // through the plugin branch, with the D2fsContext already in args[0].
            result = method.invoke(pluginInstance, args);
        } catch (Throwable e) {
            LOG.debug("{}", e);
            // Reflection wraps the plugin's exception, so it is unwrapped first and the conversion
            // in process sees the real cause.
            throw getException(e);
        }
        LOG.debug("End plugin {} - {}", className, stopWatch);
        return result;
    }

    /**
     * Recursion strips every nested InvocationTargetException layer. For example,
     * ITE(ITE(DfException)) yields the DfException.
     */
    private Throwable getException(Throwable e) {
        Throwable result = e;
        if (e instanceof InvocationTargetException) {
            result = getException(e.getCause());
        }
        return result;
    }

    /**
     * Arguments are scanned in order, and args[0] is skipped as it is neither a String nor a List.
     * A String argument that is a sysobject id ends the whole scan. A match inside a List only
     * ends that list, so a later argument can still replace the result.
     */
    private IDfId getId( Method method, Object[] args) {
        IDfId result = null;
        for( Object arg : args ) {
            if( arg != null ) {
                if( arg instanceof String ) {
                    String strId = (String) arg;
                    IDfId tmpId = new DfId( strId );
                    if( DfUtilEx.isSysObjectId( tmpId ) ) {
                        result = tmpId;
                        break;
                    }
                } else if( arg instanceof List ) {
                    List<?> list = (List<?>) arg;
                    if( list != null ) {
                        for( Object o : list ) {
                            if( o instanceof Attribute ) {
                                Attribute attr = (Attribute) o;
                                // Inside a list, only an Attribute named exactly "id" is used. A
                                // plain String is accepted only when it is the list's sole
                                // element.
                                if( attr.getName().equals( "id" ) ) {
                                    String strId = attr.getValue();
                                    if( strId != null ) {
                                        IDfId tmpId = new DfId( strId );
                                        if( DfUtilEx.isSysObjectId( tmpId ) ) {
                                            result = tmpId;
                                            break;
                                        }
                                    }
                                }
                            }//May be only id param is send
                            else if( o instanceof String && list.size() == 1 ) {
                                String strId = (String) o;
                                if( strId != null ) {
                                    IDfId tmpId = new DfId( strId );
                                    if( DfUtilEx.isSysObjectId( tmpId ) ) {
                                        result = tmpId;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Check if the parameter in position is a list<Attribute>
     *
     * @param method
     * @param position
     * @return
     */
    private boolean isListWithAttributes( Method method, int position ) {
        // The declared generic type must be java.util.List itself with an Attribute type argument.
        // ArrayList<Attribute>, a raw List or List<?> all give false.
        Type[] types = method.getGenericParameterTypes();
        if( position < types.length ) {
            Type type = types[position];
            if( type != null ) {
                if( type instanceof ParameterizedType ) {
                    if( ( (Class) ( (ParameterizedType) type ).getRawType() ).getName().equals( List.class.getName() ) ) {
                        Type[] subTypes = ( (ParameterizedType) type ).getActualTypeArguments();
                        for( Type subType : subTypes ) {
                            if( subType instanceof Class ) {
                                if( ( (Class) subType ).getName().equals( Attribute.class.getName() ) ) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first String argument holding a sysobject id is replaced and ends the loop, so no
     * argument after it is touched. parameterName is used only for List<Attribute> parameters, and
     * each one before that String is updated.
     */
    public void setId( Method method, Object[] args, String parameterName, String newId ) {
        for( int i = 0; i < args.length; i++ ) {
            Object arg = args[i];
            if( arg != null ) {
                if( arg instanceof String ) {
                    String strId = (String) arg;
                    IDfId tmpId = new DfId( strId );
                    if( DfUtilEx.isSysObjectId( tmpId ) ) {
                        args[i] = newId;
                        break;
                    }
                } else {
                    boolean isListWithAttribute = isListWithAttributes( method, i );
                    if( isListWithAttribute ) {
                        List<Attribute> list = (List<Attribute>) arg;
                        Attribute attr = AttributeUtils.getAttributeFromList( list, parameterName );
                        if( attr != null ) {
                            String strId = attr.getValue();
                            if( strId != null ) {
                                IDfId tmpId = new DfId( strId );
                                // An attribute is rewritten only when its current value is already
                                // a sysobject id. Otherwise it is left as is.
                                if( DfUtilEx.isSysObjectId( tmpId ) ) {
                                    attr.setValue( newId );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every List<Attribute> parameter is handled, and a null one is replaced in args by a new
     * list. An attribute with that name and a sysobject-id value is replaced; otherwise a new
     * attribute is appended, even if the name already exists with another value.
     */
    public void addId( Method method, Object[] args, String parameterName, String newId ) {
        // found is not reset between parameters, so after one list has had its attribute replaced,
        // later lists get no entry appended.
        boolean found = false;
        for( int i = 0; i < args.length; i++ ) {
            Object arg = args[i];
            boolean isListWithAttribute = isListWithAttributes( method, i );

            if( isListWithAttribute ) {
                List<Attribute> list = (List<Attribute>) arg;
                if( list == null ) {
                    list = new ArrayList<Attribute>();
                    args[i] = list;
                }
                for( int j = 0; j < list.size(); j++ ) {
                    Attribute attr = list.get( j );
                    if( attr.getName().equals( parameterName ) ) {
                        String strId = attr.getValue();
                        if( strId != null ) {
                            IDfId tmpId = new DfId( strId );
                            if( DfUtilEx.isSysObjectId( tmpId ) ) {
                                list.set( j, AttributeUtils.createAttribute( parameterName, newId ) );
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if( !found ) {
                    list.add( AttributeUtils.createAttribute( parameterName, newId ) );
                }
            }
        }
    }

    private static void checkJMS(ProceedingJoinPoint joinPoint, D2fsContext d2fsContext) throws D2fsException {
        // The key uses the target's runtime class, so for a plugin target the plugin's class name
        // must be listed, not the service's.
        String className = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();
        String fullyQualifiedMethodName = className + "." + methodName;
        LOG.debug("InjectSessionAspect::process method: {} ", fullyQualifiedMethodName);
        if (!s_testJMSMethods.isEmpty()) {
            boolean testJMS = s_testJMSMethods.contains(fullyQualifiedMethodName);
            if (testJMS) {
                // Only listed methods trigger the JMS status test, which can throw D2fsException
                // before the call proceeds.
                D2fsOptions.testJMSStatus(d2fsContext, fullyQualifiedMethodName);
            }
        }
    }

    //aspectj internal
    private static Throwable initFailureCause;

    /**
     * The singleton created in the static block is returned. If its creation failed,
     * NoAspectBoundException is thrown carrying the stored cause.
     */
    public static InjectSessionAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.emc.d2fs.dctm.aspects.InjectSessionAspect", initFailureCause);
        }
        return instance;
    }

    /**
     * Reports whether the static block managed to create the singleton.
     */
    public static boolean hasAspect() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    public static InjectSessionAspect instance;

    private static void initInstance() {
        instance = new InjectSessionAspect();
    }

    static {
        try {
            // The instance is created when the class loads. Any failure is stored instead of
            // stopping class loading, so aspectOf can report it later.
            initInstance();
        } catch (Throwable t) {
            initFailureCause = t;
        }
    }

}

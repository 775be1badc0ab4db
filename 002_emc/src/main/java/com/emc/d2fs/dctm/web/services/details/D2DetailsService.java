/*
 * Serves named detail content for an item or a workflow as DocItems. Each public getDetailContent
 * overload passes its arguments through InjectSessionAspect, via an around closure, to a static
 * body method. The handler is chosen by name: getD2DetailInstance loads an ID2Detail class
 * reflectively from the package of ID2Detail. For names in s_redirectedRefDetail, the item-based
 * body first tries to serve the detail from a source context by calling the public entry again.
 * Otherwise it uses the handler and adds an upper item when none is set. Elapsed time is logged at
 * each stage.
 */
package com.emc.d2fs.dctm.web.services.details;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.details.ID2Detail;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class D2DetailsService extends D2fsAbstractService implements IDetailsService {
	/**
	 * Static join-point parts: 01 for the item-based overload with parameters, 00 for the workflow
	 * overload.
	 */
	private static JoinPoint.StaticPart ajc$tjp_00;
	private static JoinPoint.StaticPart ajc$tjp_01;
	
	/**
	 * Detail names that may be served from a source context. They are matched exactly and
	 * case-sensitively against detailName, and the static initializer fills in two names.
	 */
	public static Set<String> s_redirectedRefDetail = new HashSet<String>();
	
	static {
		// Runs first in the initializer, so the join-point parts are set before any public call
		// reads them.
		ajc$preClinit();
		s_redirectedRefDetail.add("Renditions");
		s_redirectedRefDetail.add("Audits");
	} 
	
	/**
	 * Returns whatever getDetailContentBody produces, cast to DocItems, with the session handling
	 * configured by the annotation left to InjectSessionAspect.
	 */
	@InjectSession(redirectReference=RedirectReferenceType.NONE)
	public DocItems getDetailContent(final Context context, final String id, final String detailName, final List<Attribute> parameters) throws Exception {
		try {
			// the body runs through InjectSessionAspect
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_01, this, this, new Object[] {context, id, detailName, parameters});
			// The closure state is laid out as service, context, id, detailName, parameters, join
			// point, and DetailContentClosure.run reads indexes 0 to 4 by position.
			return (DocItems) InjectSessionAspect.aspectOf().process(
				new DetailContentClosure(new Object[] {this, context, id, detailName, parameters, joinPoint})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Any Throwable is rethrown as it is, with no wrapping.
			throw rethrow(t);
		}
	}
    
    /**
     * Static body. The service is passed in as object only so that its LOG can be used. It starts
     * from an empty DocItems and replaces it only with a nested or handler result.
     */
    protected static final DocItems getDetailContentBody(final D2DetailsService object, final Context context, final String id, String detailName, List<Attribute> parameters) throws Exception {
        StopWatch totalTime = new StopWatch(true);
        DocItems detailContent = new DocItems();
        D2fsContext restContext = (D2fsContext) context;
        // Read from the current parser before that parser is replaced, defaulting to false, so the
        // REST-context flag is carried over into the parser built from parameters.
        boolean restContextValue = restContext.getParameterParser().getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false);
        
        restContext.setParameterParser(parameters);
        restContext.getParameterParser().setParameter(D2fsRestConstants.D2FS_REST_CONTEXT, restContextValue);
		// A non-null id is set on the new parser after the flag. A null id sets nothing.
		if (id != null) {
			restContext.getParameterParser().setParameter("id", id);
		}
		
		object.LOG.info("D2DetailsService::getDetailContent after setParameters {}",totalTime);

		// Redirects only when the name is listed and the parser's redirectedReference flag is not
		// true. A null or unlisted name goes straight to the handler lookup.
		if (detailName != null && s_redirectedRefDetail.contains(detailName) && !restContext.getParameterParser().getBooleanParameter("redirectedReference", false))
		{
		    D2fsContext referenceContext = null;
		    try {
		        // A null source context skips the redirect, and the normal handler path below runs
		        // with the original context.
		        referenceContext = ReferenceUtils.getSourceContext(restContext, true);
		        if (referenceContext != null) {
	                // The id is turned into a string, so a null id throws here, and the catch
	                // below handles it.
	                IDfId referenceId = referenceContext.getFirstId();
	                D2DetailsService detailsService = new D2DetailsService();
	                // Goes back through the public entry on a new service, so the aspect also runs
	                // for the source context. The same parameters list is reused, and the nested
	                // body installs it on that context.
	                detailContent = detailsService.getDetailContent(referenceContext, referenceId.toString(), detailName, parameters);
	                return detailContent;
		        }
            } catch (Exception e) {
            	// still add the upper item when the source context fails
            	if (detailContent.getUpperItem() == null) {
            		ContentBuilder.addUpperItem(detailContent, restContext, id, detailName, null);
            	}
            	// The exception is not rethrown and the handler path is skipped. The caller gets
            	// the empty DocItems from the start, holding only the upper item.
            	return detailContent;
            } finally {
                // Runs after the nested result or the fallback is taken, so the source context is
                // released on success, on failure and when falling through.
                if (referenceContext != null) {
                    referenceContext.release(false);
                }
            }
		}

		object.LOG.info("D2DetailsService::getDetailContent after Check if reference supported {}",totalTime);
		// A name with no matching class yields null, which leaves detailContent as the empty
		// DocItems created above.
		ID2Detail detailInstance = getD2DetailInstance(context, detailName);
		object.LOG.info("D2DetailsService::getDetailContent after getD2DetailInstance {}",totalTime);
        if (detailInstance != null) {
        	detailContent = detailInstance.getDetailContent(restContext, id);
        }
        object.LOG.info("D2DetailsService::getDetailContent after getDetailContent {}",totalTime);
        
        // add upper item if not added
        if (detailContent.getUpperItem() == null) {
        	ContentBuilder.addUpperItem(detailContent, restContext, id, detailName, null);
        }
        object.LOG.info("D2DetailsService::getDetailContent end {}",totalTime);
        return detailContent;
    }

    
    @InjectSession(redirectReference=RedirectReferenceType.NONE)
    public DocItems getDetailContent(final Context context, final String workflowId, final String detailName) throws Exception {
    	try {
    		// the body runs through InjectSessionAspect
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_00, this, this, new Object[] {context, workflowId, detailName});
    		return (DocItems) InjectSessionAspect.aspectOf().process(
    			new DetailContentByWorkflowClosure(new Object[] {this, context, workflowId, detailName, joinPoint})
    				.linkClosureAndJoinPoint(69648));
    	} catch (Throwable t) {
    		throw rethrow(t);
    	}
    }
    
    /**
     * Unlike the item-based body, it installs no parameters and adds no upper item. It returns
     * null when no handler class matches detailName.
     */
    protected static final DocItems getDetailContentByWorkflowBody(final D2DetailsService object, final Context context,
        final String workflowId, final String detailName) throws Exception {
        DocItems detailContent = null;
        StopWatch totalTime = new StopWatch(true);

        D2fsContext restContext = (D2fsContext) context;
        ID2Detail detailInstance = getD2DetailInstance(context, detailName);

        object.LOG.info("D2DetailsService::getDetailContent(Context context, String workflowId, String detailName) after getD2DetailInstance {}",totalTime);
        if (detailInstance != null) {
        	detailContent = detailInstance.getDetailContent(restContext, workflowId);
        }
        object.LOG.info("D2DetailsService::ggetDetailContent(Context context, String workflowId, String detailName) after getDetailContent {}",totalTime);

        return detailContent;
    }
    
    /**
     * Returns null only on ClassNotFoundException. Other reflective failures propagate, for
     * example a class that cannot be instantiated, or a class that does not implement ID2Detail
     * (ClassCastException).
     */
    public static ID2Detail getD2DetailInstance(final Context context, String detailName) throws Exception {
        ID2Detail detailInstance = null;
        Class<?> detailClass = null;
        try {
            detailName = StringUtil.getJavaName(detailName);
            // A converted name N loads the class N in the same package as ID2Detail, so every
            // handler must live in that package.
            detailClass =  Class.forName(ID2Detail.class.getPackage().getName() + "." + detailName);
            // newInstance needs an accessible no-argument constructor and creates a new handler on
            // every call.
            detailInstance = (ID2Detail) detailClass.newInstance();
        } catch(ClassNotFoundException e) {
            // unknown detail: no instance
        } 

        return detailInstance;
    }
	
    /**
     * Registers the two method-execution static parts, which differ only in parameter types and
     * names, so each overload's join point describes its own signature.
     */
    private static void ajc$preClinit() {
        final Factory factory = new Factory("D2DetailsService.java", D2DetailsService.class);
        ajc$tjp_01 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDetailContent", "com.emc.d2fs.dctm.web.services.details.D2DetailsService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List", "context:id:detailName:parameters", "java.lang.Exception", "com.emc.d2fs.models.item.DocItems"), 63);
        ajc$tjp_00 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDetailContent", "com.emc.d2fs.dctm.web.services.details.D2DetailsService", "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String", "context:workflowId:detailName", "java.lang.Exception", "com.emc.d2fs.models.item.DocItems"), 129);
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Any throwable is thrown as it is. The return type only allows the throw rethrow(t) form.
        throw (T) thrown;
    }

    /**
     * Around closure for the item-based overload. Its run method ignores args and calls the static
     * body with the captured state.
     */
    private static final class DetailContentClosure extends AroundClosure {
        DetailContentClosure(Object[] state) {
            super(state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return getDetailContentBody((D2DetailsService) state[0], (Context) state[1],
                (String) state[2], (String) state[3], (List<Attribute>) state[4]);
        }
    }

    /**
     * Around closure for the workflow overload. It reads indexes 0 to 3, since this state holds no
     * parameters list.
     */
    private static final class DetailContentByWorkflowClosure extends AroundClosure {
        DetailContentByWorkflowClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return getDetailContentByWorkflowBody((D2DetailsService) state[0], (Context) state[1],
                (String) state[2], (String) state[3]);
        }
    }
}

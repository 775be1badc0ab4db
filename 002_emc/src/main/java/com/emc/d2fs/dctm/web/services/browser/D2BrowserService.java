/*
 * Serves four browser requests (plain, tree, faceted and filtered) by running each one's body
 * through InjectSessionAspect as AspectJ around-advice. Each public method packs its arguments
 * into a JoinPoint built from one of the static parts prepared at class initialization. It also
 * packs them into an AroundClosure subclass whose state array holds the same values plus that
 * JoinPoint. The aspect receives the closure, and the closure's run unpacks the state into the
 * matching static do-method. Each do-method casts the Context to D2fsContext, may load request
 * parameters into it, asks D2ContentFactory for an ID2Content for the id and type, and returns
 * that content's Node, or an empty Node when no content instance is found.
 */
package com.emc.d2fs.dctm.web.services.browser;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.D2ContentFactory;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class D2BrowserService extends D2fsAbstractService implements IBrowserService {

    /**
     * One static join point part per public method, filled by initJoinPoints; none is null by the
     * time an instance method runs, because the static block completes during class
     * initialization, before any instance exists.
     */
    private static JoinPoint.StaticPart browserContentPart;
    private static JoinPoint.StaticPart treeContentPart;
    private static JoinPoint.StaticPart browserFacetContentPart;
    private static JoinPoint.StaticPart filteredBrowserContentPart;

    static {
        initJoinPoints();
    }

    // get browser content
    @InjectSession
    public Node getBrowserContent(Context context, String id, String contentTypeName, String checkChildren) throws Exception {
        try {
            // The JoinPoint records this as both executing object and target, with the arguments
            // in declaration order; the same JoinPoint is also stored last in the closure state so
            // the do-method receives it.
            JoinPoint joinPoint = Factory.makeJP(browserContentPart, this, this,
                    new Object[] { context, id, contentTypeName, checkChildren });
            // aspectOf fetches the aspect instance from the AspectJ runtime; process is then
            // handed the closure that wraps the real work.
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // the session aspect runs around the method body held by the closure
            return (Node) aspect.process(new AjcClosure1(
                    new Object[] { this, context, id, contentTypeName, checkChildren, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Catching Throwable covers whatever process throws; rethrow passes it on unchanged,
            // with no wrapping, even though only Exception is declared.
            throw rethrow(thrown);
        }
    }

    // get folder tree content
    @InjectSession
    public Node getTreeContent(Context context, String id, String contentTypeName, String checkChildren, List<Attribute> attributes) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(treeContentPart, this, this,
                    new Object[] { context, id, contentTypeName, checkChildren, attributes });
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // The attributes list sits at state index 5, pushing the JoinPoint to index 6, which
            // is where AjcClosure3 reads it.
            return (Node) aspect.process(new AjcClosure3(
                    new Object[] { this, context, id, contentTypeName, checkChildren, attributes, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // get browser content with facets
    @InjectSession
    public Node getBrowserFacetContent(Context context, String id, String contentTypeName, String facetName, String facetValue, String resetFacetName, String checkChildren, String facetCountInfo) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(browserFacetContentPart, this, this,
                    new Object[] { context, id, contentTypeName, facetName, facetValue, resetFacetName,
                            checkChildren, facetCountInfo });
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // Eight arguments give a ten-element state array: this first, then the eight values,
            // then the JoinPoint at index 9, all read back by those positions in AjcClosure5.
            return (Node) aspect.process(new AjcClosure5(
                    new Object[] { this, context, id, contentTypeName, facetName, facetValue, resetFacetName,
                            checkChildren, facetCountInfo, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // get browser filtered content
    @InjectSession
    public Node getFilteredBrowserContent(Context context, String id, String contentTypeName, String checkChildren, String locateId) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(filteredBrowserContentPart, this, this,
                    new Object[] { context, id, contentTypeName, checkChildren, locateId });
            InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            return (Node) aspect.process(new AjcClosure7(
                    new Object[] { this, context, id, contentTypeName, checkChildren, locateId, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Starts from an empty Node so a null from D2ContentFactory yields an empty result rather than
     * null. The cast to D2fsContext throws ClassCastException for any other Context, and that
     * exception reaches the caller through rethrow.
     */
    static final Node doGetBrowserContent(D2BrowserService service, Context context, String id, String contentTypeName, String checkChildren, JoinPoint joinPoint) {
        try {
            Node nodeParent = new Node();
            D2fsContext d2fsContext = (D2fsContext)context;
            ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, id, contentTypeName, ID2Content.class);
            if (contentInstance != null) {
                nodeParent =  contentInstance.getBrowserContent(d2fsContext, id, checkChildren);
            }
            return(nodeParent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final Node doGetTreeContent(D2BrowserService service, Context context, String id, String contentTypeName, String checkChildren, List<Attribute> attributes, JoinPoint joinPoint) {
        try {
            D2fsContext d2fsContext = (D2fsContext)context;
            // The attributes are loaded into the context before the factory lookup, so both
            // getD2ContentInstance and getBrowserContent receive a context with this parser
            // already set.
            d2fsContext.setParameterParser(attributes);
            ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, id, contentTypeName, ID2Content.class);
            Node nodeParent = new Node();
            if (contentInstance != null) {
                nodeParent =  contentInstance.getBrowserContent(d2fsContext, id, checkChildren);
            }
            return(nodeParent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final Node doGetBrowserFacetContent(D2BrowserService service, Context context, String id, String contentTypeName, String facetName, String facetValue, String resetFacetName, String checkChildren, String facetCountInfo, JoinPoint joinPoint) {
        try {
            Node nodeParent = new Node();
            D2fsContext d2fsContext = (D2fsContext)context;      
            // Each facet value is written only when it is non-null and non-empty. For example,
            // facetName "a_status" with facetValue "" calls setParameter for facet_attr_name alone
            // and never touches facet_attr_value.
            if (!StringUtil.isNullOrEmpty(facetName))
                d2fsContext.getParameterParser().setParameter("facet_attr_name",facetName);
            if (!StringUtil.isNullOrEmpty(facetValue))
                d2fsContext.getParameterParser().setParameter("facet_attr_value",facetValue);
            if (!StringUtil.isNullOrEmpty(resetFacetName))
                d2fsContext.getParameterParser().setParameter("reset_facet_attr_name",resetFacetName);
            if (!StringUtil.isNullOrEmpty(facetCountInfo))
                d2fsContext.getParameterParser().setParameter("facet_count_info",facetCountInfo);        

            // The lookup follows the parameter writes, so the content instance and its
            // getBrowserContent call work on the same context that now holds the facet settings.
            ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, id, contentTypeName, ID2Content.class);
            if (contentInstance != null) {
                nodeParent =  contentInstance.getBrowserContent(d2fsContext, id, checkChildren);
            }
            return(nodeParent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final Node doGetFilteredBrowserContent(D2BrowserService service, Context context, String id, String contentTypeName, String checkChildren, String locateId, JoinPoint joinPoint) {
        try {
            // id must not be null, since isEmpty is called on it first; contentTypeName is read
            // only when id is empty, and then it must not be null either. Example: id "" with type
            // "d2_favorites_list" goes on to the lookup, while id "" with any other type returns
            // this empty Node untouched.
            Node nodeParent = new Node();

            // an empty id is only accepted for favorites
            if (!id.isEmpty() || contentTypeName.startsWith("d2_favorites"))
            {
                D2fsContext d2fsContext = (D2fsContext)context;         
                ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, id, contentTypeName, ID2Content.class);
                if (contentInstance != null) {
                    // Unlike the other do-methods, this one calls getFilteredBrowserContent,
                    // passing locateId through.
                    nodeParent =  contentInstance.getFilteredBrowserContent(d2fsContext, id, checkChildren, locateId);
                }
            }
            return(nodeParent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initJoinPoints() {
        // The Factory ties every static part it makes to this class and to the source file name
        // given here.
        Factory factory = new Factory("D2BrowserService.java", D2BrowserService.class);
        // Each signature gives parameter types and parameter names as colon-separated strings,
        // then the declared exception and the return type. These strings must match the public
        // method, so changing a public signature means updating them here too. The last argument
        // is the source location AspectJ records for the join point.
        browserContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getBrowserContent",
                "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String",
                "context:id:contentTypeName:checkChildren", "java.lang.Exception", "com.emc.d2fs.models.node.Node"), 48);
        treeContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTreeContent", "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.util.List",
                "context:id:contentTypeName:checkChildren:attributes", "java.lang.Exception",
                "com.emc.d2fs.models.node.Node"), 63);
        browserFacetContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getBrowserFacetContent",
                "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:id:contentTypeName:facetName:facetValue:resetFacetName:checkChildren:facetCountInfo",
                "java.lang.Exception", "com.emc.d2fs.models.node.Node"), 94);
        filteredBrowserContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFilteredBrowserContent",
                "com.emc.d2fs.dctm.web.services.browser.D2BrowserService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:id:contentTypeName:checkChildren:locateId", "java.lang.Exception",
                "com.emc.d2fs.models.node.Node"), 131);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original throwable is thrown as
        // is. Callers write throw rethrow(...) so the compiler sees that path end. T is inferred
        // as RuntimeException where no checked exception is declared, which lets the static
        // do-methods compile without a throws clause.
        throw (T) thrown;
    }

    /**
     * Holds the six values getBrowserContent packs. run ignores its args parameter and takes
     * everything from state, so the index order here must match the array built in
     * getBrowserContent.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] closureState) {
            super(closureState);
        }

        public Object run(Object[] args) { return D2BrowserService.doGetBrowserContent((D2BrowserService)state[0], 
            (Context)state[1], 
            (String)state[2], 
            (String)state[3], 
            (String)state[4], 
            (JoinPoint)state[5]); }
    }

    /**
     * Same pattern with seven slots. The cast at index 5 is to a raw List, hence the suppression,
     * so the element types of the attributes are not checked here.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] closureState) {
            super(closureState);
        }

        @SuppressWarnings("unchecked")
        public Object run(Object[] args) { return D2BrowserService.doGetTreeContent((D2BrowserService)state[0], 
            (Context)state[1], 
            (String)state[2], 
            (String)state[3], 
            (String)state[4], 
            (List)state[5], 
            (JoinPoint)state[6]); }
    }

    /**
     * Ten slots, eight of them strings at indexes 1 to 8 in the order getBrowserFacetContent packs
     * them. Swapping two of them would hand facet values to the wrong parameters with no cast
     * error, since all are String.
     */
    public static class AjcClosure5 extends AroundClosure {
        public AjcClosure5(Object[] closureState) {
            super(closureState);
        }

        public Object run(Object[] args) { return D2BrowserService.doGetBrowserFacetContent((D2BrowserService)state[0], 
            (Context)state[1], 
            (String)state[2], 
            (String)state[3], 
            (String)state[4], 
            (String)state[5], 
            (String)state[6], 
            (String)state[7], 
            (String)state[8], 
            (JoinPoint)state[9]); }
    }

    /**
     * Seven slots with locateId at index 5. As with the other closures, the state order is checked
     * only by these casts at runtime, never at compile time.
     */
    public static class AjcClosure7 extends AroundClosure {
        public AjcClosure7(Object[] closureState) {
            super(closureState);
        }

        public Object run(Object[] args) { return D2BrowserService.doGetFilteredBrowserContent((D2BrowserService)state[0], 
            (Context)state[1], 
            (String)state[2], 
            (String)state[3], 
            (String)state[4], 
            (String)state[5], 
            (JoinPoint)state[6]); }
    }
}

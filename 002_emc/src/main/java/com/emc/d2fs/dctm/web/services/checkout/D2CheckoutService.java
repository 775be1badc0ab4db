/*
 * Exposes the checkout operations of the ICheckoutService interface by handing each call to a
 * handler method or to a new command object that works from the D2fsContext. Several methods cast
 * the incoming Context to D2fsContext, so callers must pass that type. Single-id methods write the
 * id into the context's parameter parser before processing, while cancelCheckoutAll narrows the
 * context's id list to one id per pass. Annotations ask for session injection, some also
 * redirecting to the source reference and refreshing it.
 */
package com.emc.d2fs.dctm.web.services.checkout;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.checkout.CancelCheckout;
import com.emc.d2fs.dctm.checkout.D2CheckoutServiceHandler;
import com.emc.d2fs.dctm.checkout.GetNumberOfCheckoutDocument;
import com.emc.d2fs.dctm.checkout.TestCheckout;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICheckoutService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.Collections;
import java.util.List;

/**
 * Service for checkout by D2 interface
 */
public class D2CheckoutService extends D2fsAbstractService implements ICheckoutService
{
    /**
     * Differs from checkout only in passing true as the handler's flag and in an annotation that
     * sets no reference redirection or refresh.
     */
    @InjectSession
    @Override
    public boolean checkoutAsNew(final Context context, final String id) throws Exception
    {
        return D2CheckoutServiceHandler.checkout(context, id, true);
    }

    /**
     * Checkout
     */
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
    @Override
    public boolean checkout(Context context, String id) throws Exception
    {
        return D2CheckoutServiceHandler.checkout(context, id, false);
    }

    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    @Override
    public String testCheckout(final Context context, final String id) throws Exception
    {
        // The cast throws ClassCastException if another Context implementation is passed in.
        final D2fsContext d2fsContext = (D2fsContext) context;

        // With a null id the parameter is left untouched, so the command reads whatever "id" the
        // parser already holds, if any.
        if (id != null)
            d2fsContext.getParameterParser().setParameter("id", id);

        final TestCheckout testCheckout = new TestCheckout();
        final XmlNode result = testCheckout.process(d2fsContext);

        // The command's XML result is returned as a string rather than parsed into a model.
        return result.toString(true);
    }

    @InjectSession(redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
    @Override
    public boolean cancelCheckout(final Context context, final String id) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;

        if (id != null)
            d2fsContext.getParameterParser().setParameter("id", id);

        final CancelCheckout cancelCheckout = new CancelCheckout();
        cancelCheckout.process(d2fsContext);

        // True is returned whenever process finishes; a failure can only surface as an exception
        // from process.
        return true;
    }

    @InjectSession
    @Override
    public boolean cancelCheckoutAll(final Context context, final List<String> ids) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        // A null list does no work and still reports true, as does an empty one.
        if (ids != null)
        {
            for (String id : ids)
            {
                // The same context is reused for every id: each pass sets its selection to that id.
                d2fsContext.setListId(Collections.singletonList(id));
                // A new command is built for each id rather than reused across passes.
                CancelCheckout cancelCheckout = new CancelCheckout();
                cancelCheckout.process(d2fsContext);
            }
        }
        return true;
    }

    @InjectSession
    @Override
    public int getNumberOfCheckoutDocument(final Context context) throws Exception
    {
        // The count is whatever the command's process call returns for this session's context.
        final GetNumberOfCheckoutDocument getCheckoutDocument = new GetNumberOfCheckoutDocument();
        return getCheckoutDocument.process((D2fsContext) context);
    }

    /**
     * Test controlled print; always reports false
     */
    @InjectSession
    @Override
    public boolean testControlledPrint(final Context context, final String id, final List<Attribute> parameters)
            throws Exception
    {
        // The context, id and parameters are never read.
        return false;
    }
}

package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IHyperlinkService;
import com.emc.d2fs.services.hyperlink_service.CancelCheckoutPdfFileRequest;
import com.emc.d2fs.services.hyperlink_service.CancelCheckoutPdfFileResponse;
import com.emc.d2fs.services.hyperlink_service.CheckoutPdfFileRequest;
import com.emc.d2fs.services.hyperlink_service.CheckoutPdfFileResponse;
import com.emc.d2fs.services.hyperlink_service.CreateHyperlinkRequest;
import com.emc.d2fs.services.hyperlink_service.CreateHyperlinkResponse;
import com.emc.d2fs.services.hyperlink_service.DeleteHyperlinkRequest;
import com.emc.d2fs.services.hyperlink_service.DeleteHyperlinkResponse;
import com.emc.d2fs.services.hyperlink_service.GetCheckinPdfFileUrlsRequest;
import com.emc.d2fs.services.hyperlink_service.GetCheckinPdfFileUrlsResponse;
import com.emc.d2fs.services.hyperlink_service.GetDestinationUrlsRequest;
import com.emc.d2fs.services.hyperlink_service.GetDestinationUrlsResponse;
import com.emc.d2fs.services.hyperlink_service.SetDestinationVersionRequest;
import com.emc.d2fs.services.hyperlink_service.SetDestinationVersionResponse;
import com.emc.d2fs.services.hyperlink_service.ShiftDestinationPageRequest;
import com.emc.d2fs.services.hyperlink_service.ShiftDestinationPageResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Web service endpoint exposing the hyperlink service operations.
 *
 */
@Endpoint
public class HyperlinkServiceEndpoint extends AbstractEndpoint {

    /** The namespace for the hyperlink service. */
    private static final String NS_URI_HYPERLINK = "http://www.emc.com/d2fs/services/hyperlink_service";

    /** Payload root for web method createHyperlink. */
    private static final String CREATE_HYPERLINK = "createHyperlinkRequest";

    /** Payload root for web method shiftDestinationPage. */
    private static final String SHIFT_DEST = "shiftDestinationPageRequest";

    /** Payload root for web method deleteHyperlink. */
    private static final String DELETE_HYPERLINK = "deleteHyperlinkRequest";

    /** Payload root for web method setDestinationVersion. */
    private static final String SET_DESTVERSION = "setDestinationVersionRequest";

    /** Payload root for web method cancelCheckoutPdfFile. */
    private static final String CANCEL_CHECKOUT_PDF_FILE = "cancelCheckoutPdfFileRequest";

    /** Payload root for web method getDestinationUrls. */
    private static final String GET_DESTURLS = "getDestinationUrlsRequest";

    /** Payload root for web method getCheckinPdfFileUrls. */
    private static final String GET_CHECKIN_PDF_FILEURLS = "getCheckinPdfFileUrlsRequest";

    /** Payload root for web method checkoutPdfFile. */
    private static final String CHECKOUT_PDF_FILE = "checkoutPdfFileRequest";

    /** The hyperlink service to be used. */
    private final IHyperlinkService service;

    /**
     * The constructor sets the services being used to perform the service.
     *
     * @param hyperlinkService
     *            The service being used.
     */
    @Autowired
    public HyperlinkServiceEndpoint(final IHyperlinkService hyperlinkService) {
        // The service is final and set once, so one instance serves every request routed to this
        // endpoint.
        super();
        service = hyperlinkService;
    }

    /**
     * Returns the destination URLs of the hyperlinks of a document.
     *
     * @param request
     *            The {@link GetDestinationUrlsRequest}
     * @return The {@link GetDestinationUrlsResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = GET_DESTURLS)
    @ResponsePayload
    public GetDestinationUrlsResponse handleGetDestUrls(
            @RequestPayload final GetDestinationUrlsRequest request) throws D2fsException {
        // The response is created before the try so that something can still be returned when a
        // non-D2fsException is caught.
        GetDestinationUrlsResponse response = new GetDestinationUrlsResponse();
        try {
            // 1 Call the service to perform the operation
            synchronized (service) {
                service.setBaseUrl(request.getBaseUrl());
                // If the service returns null, addAll throws a NullPointerException. The catch below
                // swallows it, so the client receives an empty URL list.
                response.getHyperlinkUrls().addAll(service.getDestinationUrls(request.getContext(), request.getId(),
                        request.getAttributes()));
            }
        } catch (Exception e) {
            // Every failure is logged first. Only a D2fsException is rethrown; any other exception
            // is swallowed, so the caller gets the empty response built above instead of a fault.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // This point is reached both on success and after a swallowed non-D2fsException, so an
        // empty list can mean either no hyperlinks or a failure.
        return response;
    }

    /**
     * Checks out the PDF file of a document.
     *
     * @param request
     *            The {@link CheckoutPdfFileRequest}
     * @return The {@link CheckoutPdfFileResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = CHECKOUT_PDF_FILE)
    @ResponsePayload
    public CheckoutPdfFileResponse handleCheckout(@RequestPayload final CheckoutPdfFileRequest request)
            throws D2fsException {
        CheckoutPdfFileResponse response = new CheckoutPdfFileResponse();
        try {
            // 1 Call the service to perform the operation
            synchronized (service) {
                service.setBaseUrl(request.getBaseUrl());
                // A null from checkoutPdfFile makes addAll throw, and the catch reports that to the
                // client as a fault.
                response.getAttributes().addAll(
                        service.checkoutPdfFile(request.getContext(), request.getId(), request.getAttributes()));
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            // D2fsException and runtime failures reach the client as they are, after logging.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Returns the URLs used to check in a PDF file.
     *
     * @param request
     *            The {@link GetCheckinPdfFileUrlsRequest}
     * @return The {@link GetCheckinPdfFileUrlsResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = GET_CHECKIN_PDF_FILEURLS)
    @ResponsePayload
    public GetCheckinPdfFileUrlsResponse handleGetCheckinUrls(
            @RequestPayload final GetCheckinPdfFileUrlsRequest request) throws D2fsException {
        GetCheckinPdfFileUrlsResponse response = new GetCheckinPdfFileUrlsResponse();
        try {
            // 1 Call the service to perform the operation
            synchronized (service) {
                service.setBaseUrl(request.getBaseUrl());
                // The base URL set just above shapes the returned check-in URLs. A null result from
                // the service ends as an empty list through the catch below.
                response.getCheckinUrls().addAll(
                        service.getCheckinPdfFileUrls(request.getContext(), request.getId(), request.getAttributes()));
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Creates a hyperlink and returns its URL.
     *
     * @param request
     *            The {@link CreateHyperlinkRequest}
     * @return The {@link CreateHyperlinkResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = CREATE_HYPERLINK)
    @ResponsePayload
    public CreateHyperlinkResponse handleCreateHyperlink(
            @RequestPayload final CreateHyperlinkRequest request) throws D2fsException {
        CreateHyperlinkResponse response = new CreateHyperlinkResponse();
        try {
            // 1 Call the service to perform the operation
            synchronized (service) {
                service.setBaseUrl(request.getBaseUrl());
                // If createHyperlink throws a checked exception other than a D2fsException, the URL
                // stays unset and the response goes out without it.
                response.setUrl(service.createHyperlink(request.getContext(), request.getId(), request.getAttributes()));
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            // A D2fsException or a runtime exception reaches the caller as it is. Any other
            // exception yields the default response.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Deletes a hyperlink.
     *
     * @param request
     *            The {@link DeleteHyperlinkRequest}
     * @return The {@link DeleteHyperlinkResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = DELETE_HYPERLINK)
    @ResponsePayload
    public DeleteHyperlinkResponse handleDeleteHyperlink(
            @RequestPayload final DeleteHyperlinkRequest request) throws D2fsException {
        DeleteHyperlinkResponse response = new DeleteHyperlinkResponse();
        try {
            // 1 Call the service to perform the operation
            response.setResult(service.deleteHyperlink(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                // A runtime exception is rethrown below too, so the caller can tell a failed
                // delete from a reported one.
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Cancels the checkout of a PDF file.
     *
     * @param request
     *            The {@link CancelCheckoutPdfFileRequest}
     * @return The {@link CancelCheckoutPdfFileResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = CANCEL_CHECKOUT_PDF_FILE)
    @ResponsePayload
    public CancelCheckoutPdfFileResponse handleCancelCheckout(
            @RequestPayload final CancelCheckoutPdfFileRequest request) throws D2fsException {
        CancelCheckoutPdfFileResponse response = new CancelCheckoutPdfFileResponse();
        try {
            // 1 Call the service to perform the operation
            response.setResult(service.cancelCheckoutPdfFile(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Sets the destination version of a hyperlink.
     *
     * @param request
     *            The {@link SetDestinationVersionRequest}
     * @return The {@link SetDestinationVersionResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = SET_DESTVERSION)
    @ResponsePayload
    public SetDestinationVersionResponse handleDestinationVersion(
            @RequestPayload final SetDestinationVersionRequest request) throws D2fsException {
        SetDestinationVersionResponse response = new SetDestinationVersionResponse();
        try {
            // 1 Call the service to perform the operation
            response.setResult(service.setDestinationVersion(request.getContext(), request.getId(),
                    request.getVersion()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Shifts the destination page of a hyperlink.
     *
     * @param request
     *            The {@link ShiftDestinationPageRequest}
     * @return The {@link ShiftDestinationPageResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_HYPERLINK, localPart = SHIFT_DEST)
    @ResponsePayload
    public ShiftDestinationPageResponse handleShiftDestPage(
            @RequestPayload final ShiftDestinationPageRequest request) throws D2fsException {
        ShiftDestinationPageResponse response = new ShiftDestinationPageResponse();
        try {
            // 1 Call the service to perform the operation
            response.setResult(service.shiftDestinationPage(request.getContext(), request.getId(),
                    request.getShiftPage(), request.getOrientationPageShifting()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}

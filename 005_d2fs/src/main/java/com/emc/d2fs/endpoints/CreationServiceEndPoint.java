/*
 * Exposes creation-related operations as Spring Web Services SOAP handlers, each bound to one
 * payload root element in the creation_service namespace. Every handler follows the same path:
 * build an empty response object, pass the request's context and other fields to the injected
 * ICreationService, copy the returned value or list into the response, and return it. Failures are
 * logged. A D2fsException is always rethrown, and three handlers also rethrow runtime exceptions.
 * In every other case the handler returns the response as filled so far. The service reference is
 * the only state, set once at construction and shared by all handlers.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICreationService;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.creation_service.ApplyVdTemplateRequest;
import com.emc.d2fs.services.creation_service.ApplyVdTemplateResponse;
import com.emc.d2fs.services.creation_service.CreatePropertiesRequest;
import com.emc.d2fs.services.creation_service.CreatePropertiesResponse;
import com.emc.d2fs.services.creation_service.GetConvertStructureConfigRequest;
import com.emc.d2fs.services.creation_service.GetConvertStructureConfigResponse;
import com.emc.d2fs.services.creation_service.GetFilteredTemplatesRequest;
import com.emc.d2fs.services.creation_service.GetFilteredTemplatesResponse;
import com.emc.d2fs.services.creation_service.GetImportStructureConfigsRequest;
import com.emc.d2fs.services.creation_service.GetImportStructureConfigsResponse;
import com.emc.d2fs.services.creation_service.GetTemplateFilterOptionsRequest;
import com.emc.d2fs.services.creation_service.GetTemplateFilterOptionsResponse;
import com.emc.d2fs.services.creation_service.GetTemplatesRequest;
import com.emc.d2fs.services.creation_service.GetTemplatesResponse;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeRequest;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeResponse;
import com.emc.d2fs.services.creation_service.GetVDTemplatesRequest;
import com.emc.d2fs.services.creation_service.GetVDTemplatesResponse;
import com.emc.d2fs.services.creation_service.HasAnyAttachmentsRequest;
import com.emc.d2fs.services.creation_service.HasAnyAttachmentsResponse;
import com.emc.d2fs.services.creation_service.HasAttachmentsRequest;
import com.emc.d2fs.services.creation_service.HasAttachmentsResponse;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetRequest;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetResponse;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedRequest;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedResponse;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileRequest;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileResponse;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsRequest;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsResponse;
import com.emc.d2fs.services.creation_service.SetTemplateRequest;
import com.emc.d2fs.services.creation_service.SetTemplateResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CreationServiceEndPoint extends AbstractEndpoint {

    /**
     * The request's root element must be in this namespace. Together with one of the local-part
     * constants below, it decides which handler Spring-WS dispatches a payload to.
     */
    private static final String NS_URI_CREATION = "http://www.emc.com/d2fs/services/creation_service";

    /**
     * Each constant must equal the local name of the incoming root element. Renaming one stops
     * matching requests from reaching its handler, while the Java method names play no part in
     * dispatch.
     */
    private static final String CREATION_PROPERTIES = "createPropertiesRequest";
    private static final String SET_TEMPLATE = "setTemplateRequest";
    private static final String GET_TEMPLATES = "getTemplatesRequest";
    private static final String GET_TEMPLATE_FILTER_OPTIONS = "getTemplateFilterOptionsRequest";
    private static final String GET_FILTERED_TEMPLATES = "getFilteredTemplatesRequest";
    private static final String APPLY_VD_TEMPLATE = "applyVdTemplateRequest";
    private static final String GET_VD_TEMPLATES = "getVDTemplatesRequest";
    private static final String NO_CONTENT_AUTHORIZED = "isNoContentAuthorizedRequest";
    private static final String NO_CREATION_PROFILE = "isNoCreationProfileRequest";
    private static final String FOLDER_OR_CABINET = "isAFolderOrACabinetRequest";
    private static final String GET_MAX_UI_SIZE = "getUIMaxSizeRequest";
    private static final String HAS_ATTACHMENTS = "hasAttachmentsRequest";
    private static final String HAS_ANY_ATTACHMENTS = "hasAnyAttachmentsRequest";
    private static final String REMOVE_ATTACHMENTS = "removeAttachmentsRequest";
    private static final String GET_IMPORT_STRUCTURE_CONFIGS = "getImportStructureConfigsRequest";
    private static final String GET_CONVERT_STRUCTURE_CONFIG = "getConvertStructureConfigRequest";

    /**
     * This is the single collaborator every handler delegates to. It is final and assigned only in
     * the constructor, so it cannot change after wiring.
     */
    private final ICreationService service;

    /**
     * Spring supplies the ICreationService bean through this constructor, which lets the field
     * stay final.
     */
    @Autowired
    public CreationServiceEndPoint(ICreationService creationService) {
        this.service = creationService;
    }

    /**
     * Handles createPropertiesRequest by forwarding context and attributes unchanged to
     * createProperties and storing its return value as the response result.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = CREATION_PROPERTIES)
    @ResponsePayload
    public CreatePropertiesResponse createPropertiesRequest(@RequestPayload CreatePropertiesRequest request)
            throws D2fsException {
        // The response is built before the try block so that it still exists to return when a
        // caught exception is not rethrown.
        CreatePropertiesResponse response = new CreatePropertiesResponse();
        try {
            response.setResult(service.createProperties(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            // Any exception is logged, and a D2fsException or a runtime exception reaches the
            // caller. Any other failure is swallowed, and the response goes back with whatever was
            // set before the failure, often nothing.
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
     * Handles setTemplateRequest. Only a D2fsException leaves this method. A runtime failure
     * inside setTemplate is logged and the response returns with no result set.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = SET_TEMPLATE)
    @ResponsePayload
    public SetTemplateResponse setTemplateRequest(@RequestPayload SetTemplateRequest request) throws D2fsException {
        SetTemplateResponse response = new SetTemplateResponse();
        try {
            response.setResult(service.setTemplate(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles getTemplatesRequest for the given id.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_TEMPLATES)
    @ResponsePayload
    public GetTemplatesResponse getTemplatesRequest(@RequestPayload GetTemplatesRequest request) throws D2fsException {
        GetTemplatesResponse response = new GetTemplatesResponse();
        try {
            // The response exposes its templates only through the list getter, so the service's
            // templates are appended to that list instead of being assigned.
            response.getTemplates().addAll(service.getTemplates(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Returns the template filter options, which depend only on the request context.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_TEMPLATE_FILTER_OPTIONS)
    @ResponsePayload
    public GetTemplateFilterOptionsResponse handleGetTemplateFilterOptionsRequest(@RequestPayload GetTemplateFilterOptionsRequest request)
            throws D2fsException {
        GetTemplateFilterOptionsResponse response = new GetTemplateFilterOptionsResponse();
        try {
            List<Option> options = service.getTemplateFilterOptions(request.getContext());
            List<Option> result = response.getOptions();
            // Options are copied one at a time, so an empty list yields an empty response. An
            // exception thrown partway through the loop leaves the options copied so far in the
            // list.
            for (Option option : options) {
                result.add(option);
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
     * Handles getFilteredTemplatesRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_FILTERED_TEMPLATES)
    @ResponsePayload
    public GetFilteredTemplatesResponse getFilteredTemplatesRequest(@RequestPayload GetFilteredTemplatesRequest request)
            throws D2fsException {
        GetFilteredTemplatesResponse response = new GetFilteredTemplatesResponse();
        try {
            // The arguments go to the service in the order context, id, filter, filterPropName.
            response.getTemplates().addAll(
                    service.getFilteredTemplates(request.getContext(), request.getId(), request.getFilter(), request.getFilterPropName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * This method shares its Java name with the SET_TEMPLATE handler but takes a different request
     * type, so it is a legal overload. Routing still comes only from the APPLY_VD_TEMPLATE local
     * part.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = APPLY_VD_TEMPLATE)
    @ResponsePayload
    public ApplyVdTemplateResponse setTemplateRequest(@RequestPayload ApplyVdTemplateRequest request) throws D2fsException {
        ApplyVdTemplateResponse response = new ApplyVdTemplateResponse();
        try {
            // Context and attributes are forwarded to applyVdTemplate, and its return value
            // becomes the result.
            response.setResult(service.applyVdTemplate(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles getVDTemplatesRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_VD_TEMPLATES)
    @ResponsePayload
    public GetVDTemplatesResponse getVDTemplatesRequest(@RequestPayload GetVDTemplatesRequest request) throws D2fsException {
        GetVDTemplatesResponse response = new GetVDTemplatesResponse();
        try {
            // Unlike getTemplates, this call passes the request attributes along with the id. The
            // returned templates are appended to the response list.
            response.getTemplates().addAll(service.getVDTemplates(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles isNoContentAuthorizedRequest for the given id.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = NO_CONTENT_AUTHORIZED)
    @ResponsePayload
    public IsNoContentAuthorizedResponse isNoContentAuthorizedRequest(@RequestPayload IsNoContentAuthorizedRequest request)
            throws D2fsException {
        IsNoContentAuthorizedResponse response = new IsNoContentAuthorizedResponse();
        try {
            // A boolean is expected here. A D2fsException or a runtime exception is rethrown, so
            // a failed check does not come back as the unset default.
            response.setNoContent(service.isNoContentAuthorized(request.getContext(), request.getId()));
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
     * Handles isNoCreationProfileRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = NO_CREATION_PROFILE)
    @ResponsePayload
    public IsNoCreationProfileResponse isNoCreationProfileRequest(@RequestPayload IsNoCreationProfileRequest request) throws D2fsException {
        IsNoCreationProfileResponse response = new IsNoCreationProfileResponse();
        try {
            // The answer is computed from the request attributes, not from an id. Only a
            // D2fsException propagates, so any other failure returns the response without
            // setNoCreationProfile having been called.
            response.setNoCreationProfile(service.isNoCreationProfile(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles isAFolderOrACabinetRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = FOLDER_OR_CABINET)
    @ResponsePayload
    public IsAFolderOrACabinetResponse isAFolderOrACabinet(@RequestPayload IsAFolderOrACabinetRequest request) throws D2fsException {
        IsAFolderOrACabinetResponse response = new IsAFolderOrACabinetResponse();
        try {
            // The check is driven by the request attributes. The outcome is stored with
            // setAFolderOrACabinet.
            response.setAFolderOrACabinet(service.isAFolderOrACabinet(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles getUIMaxSizeRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_MAX_UI_SIZE)
    @ResponsePayload
    public GetUIMaxSizeResponse getUIMaxSize(@RequestPayload GetUIMaxSizeRequest request) throws D2fsException {
        GetUIMaxSizeResponse response = new GetUIMaxSizeResponse();
        try {
            // The service receives five inputs: context, configName, mode, inheritedId and
            // contentId. It returns an int array whose first entry is read as the width and whose
            // second is read as the height.
            int[] result = service.getUIMaxSize(request.getContext(), request.getConfigName(), request.getMode(), request.getInheritedId(),
                    request.getContentId());
            // For example, a returned array {800, 600} yields width 800 and height 600. If the
            // array has only one entry, width is set and reading index 1 throws. That exception is
            // caught and logged, so the response returns with height never set.
            response.setWidth(result[0]);
            response.setHeight(result[1]);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles hasAttachmentsRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = HAS_ATTACHMENTS)
    @ResponsePayload
    public HasAttachmentsResponse hasAttchments(@RequestPayload HasAttachmentsRequest request) throws D2fsException {
        HasAttachmentsResponse response = new HasAttachmentsResponse();
        try {
            // Asks hasAttachments about the given id, and the boolean goes straight into
            // setAttachments.
            boolean result = service.hasAttachments(request.getContext(), request.getId());
            response.setAttachments(result);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles hasAnyAttachmentsRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = HAS_ANY_ATTACHMENTS)
    @ResponsePayload
    public HasAnyAttachmentsResponse hasAnyAttchments(@RequestPayload HasAnyAttachmentsRequest request) throws D2fsException {
        HasAnyAttachmentsResponse response = new HasAnyAttachmentsResponse();
        try {
            // Same shape as the hasAttachments handler, but calls hasAnyAttachments. The answer is
            // written to the same-named setAttachments field of its own response type.
            boolean result = service.hasAnyAttachments(request.getContext(), request.getId());
            response.setAttachments(result);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles removeAttachmentsRequest for the given id. This is one of the three handlers that
     * also rethrow runtime exceptions.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = REMOVE_ATTACHMENTS)
    @ResponsePayload
    public RemoveAttachmentsResponse removeAttchments(@RequestPayload RemoveAttachmentsRequest request) throws D2fsException {
        RemoveAttachmentsResponse response = new RemoveAttachmentsResponse();
        try {
            // The result placed in this response is whatever removeAttachments returns for the
            // given id.
            boolean result = service.removeAttachments(request.getContext(), request.getId());
            response.setResult(result);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // Rethrowing here means a runtime failure during removal reaches the caller as a
            // fault, instead of returning a response whose result was never set.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Handles getImportStructureConfigsRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_IMPORT_STRUCTURE_CONFIGS)
    @ResponsePayload
    public GetImportStructureConfigsResponse getImportStructureConfigs(@RequestPayload GetImportStructureConfigsRequest request)
            throws D2fsException {
        GetImportStructureConfigsResponse response = new GetImportStructureConfigsResponse();
        try {
            // The configs are looked up from the request attributes and appended to the response's
            // list through its getter.
            response.getImportStructureConfigs().addAll(service.getImportStructureConfigs(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles getConvertStructureConfigRequest.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_CONVERT_STRUCTURE_CONFIG)
    @ResponsePayload
    public GetConvertStructureConfigResponse getConvertStructureConfig(@RequestPayload GetConvertStructureConfigRequest request)
            throws D2fsException {
        GetConvertStructureConfigResponse response = new GetConvertStructureConfigResponse();
        try {
            // Looks up one convert-structure config for the given id and stores it whole with
            // setConvertStructureConfig.
            response.setConvertStructureConfig(service.getConvertStructureConfig(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}

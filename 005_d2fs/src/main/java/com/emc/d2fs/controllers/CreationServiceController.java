/*
 * Exposes the creation service over HTTP. Each handler is bound to a POST path under /create and
 * takes its context and arguments from the request body. It forwards them to the injected
 * ICreationService and copies the service's answer into a newly built response object, which
 * Spring writes back as the body. The only state is that service reference, so handlers are
 * independent and can be called in any order. Every handler logs any exception and rethrows a
 * D2fsException, and three of them also rethrow runtime exceptions. In all other failure cases the
 * response is returned as it stood when the call failed.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CreationServiceController extends AbstractController {

  private static final String NS_URI_CREATE           = "/create";
  /**
   * Resolves to "/create/createProperties".
   */
  private static final String CREATE_PROPERTIES       = NS_URI_CREATE + "/createProperties";
  private static final String SET_TEMPLATE            = NS_URI_CREATE + "/setTemplate";
  private static final String GET_TEMPLATES           = NS_URI_CREATE + "/getTemplates";
  private static final String GET_TEMPLATE_FILTER_OPTIONS = NS_URI_CREATE + "/getTemplateFilterOptions";
  private static final String GET_FILTERED_TEMPLATES  = NS_URI_CREATE + "/getFilteredTemplates";
  private static final String APPLY_VD_TEMPLATE       = NS_URI_CREATE + "/applyVdTemplate";
  private static final String GET_VD_TEMPLATES        = NS_URI_CREATE + "/getVDTemplates";
  private static final String NO_CONTENT_AUTHORIZED   = NS_URI_CREATE + "/isNoContentAuthorized";
  private static final String NO_CREATION_PROFILE     = NS_URI_CREATE + "/isNoCreationProfile";
  private static final String FOLDER_OR_CABINET       = NS_URI_CREATE + "/isAFolderOrACabinet";
  /**
   * The URL is "/create/maxUiSize", which differs from the handler name getUIMaxSize. Clients must
   * use the path, not the method name.
   */
  private static final String MAX_UI_SIZE             = NS_URI_CREATE + "/maxUiSize";
  private static final String HAS_ATTACHMENTS         = NS_URI_CREATE + "/hasAttachments";
  private static final String HAS_ANY_ATTACHMENTS     = NS_URI_CREATE + "/hasAnyAttachments";
  private static final String REMOVE_ATTACHMENTS      = NS_URI_CREATE + "/removeAttachments";
  private static final String GET_IMPORT_STRUCTURE_CONFIGS  = NS_URI_CREATE + "/getImportStructureConfigs";
  private static final String GET_CONVERT_STRUCTURE_CONFIG  = NS_URI_CREATE + "/getConvertStructureConfig";
  
 /**
  * This is the only collaborator. It is set once by the constructor and shared by all requests, so
  * the controller keeps no per-request data of its own.
  */
 private final ICreationService service;
  
  /**
   * Spring supplies the ICreationService bean through this constructor, which lets the field stay
   * final.
   */
  @Autowired
  public CreationServiceController(ICreationService creationService){
    this.service = creationService;
  }

  @RequestMapping(value=CREATE_PROPERTIES, method=RequestMethod.POST)
  public @ResponseBody CreatePropertiesResponse createPropertiesRequest(@RequestBody CreatePropertiesRequest request) throws D2fsException {
    // The response is built before the service call, so this same empty object is what goes back
    // if an exception is logged and not rethrown.
    CreatePropertiesResponse response = new CreatePropertiesResponse();
    
    try {
      // If the service fails, the exception is logged and rethrown, so no result is returned.
      response.setResult(this.service.createProperties(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      // D2fsExceptions and runtime exceptions are logged and rethrown, so the client gets an error
      // instead of a partly filled response.
      LOG.error("{}", e);
      // The catch clause takes Exception, so the cast is needed to rethrow as the checked type
      // declared in the throws clause.
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
    }
    return response;
  }
  
  @RequestMapping(value=SET_TEMPLATE, method=RequestMethod.POST)
  public @ResponseBody SetTemplateResponse setTemplateRequest(@RequestBody SetTemplateRequest request) throws D2fsException {
    SetTemplateResponse response = new SetTemplateResponse();
    
    try {
      // A runtime exception from setTemplate is logged but not rethrown, so the client then gets a
      // response whose result was never set.
      response.setResult(this.service.setTemplate(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      // Only D2fsException escapes here. Other exceptions end in the return below.
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }
  
  @RequestMapping(value=GET_TEMPLATES, method=RequestMethod.POST)
  public @ResponseBody GetTemplatesResponse getTemplatesRequest(@RequestBody GetTemplatesRequest request) throws D2fsException {
    GetTemplatesResponse response = new GetTemplatesResponse();
    
    try {
      // Templates are appended to the list that getTemplates() returns. Nothing else fills the
      // response, so they only reach the client if that getter hands back the response's own list.
      response.getTemplates().addAll(this.service.getTemplates(request.getContext(), request.getId()));
    } catch (Exception e) {
      // A runtime exception from the service or from addAll is logged and swallowed here, and the
      // template list stays empty.
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value = GET_TEMPLATE_FILTER_OPTIONS, method = RequestMethod.POST)
  public @ResponseBody GetTemplateFilterOptionsResponse handleGetTemplateFilterOptionsRequest(
      @RequestBody GetTemplateFilterOptionsRequest request) throws D2fsException {
    GetTemplateFilterOptionsResponse response = new GetTemplateFilterOptionsResponse();

    try {
      // The service is given only the context; no object id is needed to list filter options.
      List<Option> options = service.getTemplateFilterOptions(request.getContext());
      List<Option> result = response.getOptions();
      // Options are copied one at a time in the service's order. An empty list leaves the response
      // empty. A null list makes the loop throw a NullPointerException, which is logged and not
      // rethrown, so the client again gets no options.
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
  
  @RequestMapping(value=GET_FILTERED_TEMPLATES, method=RequestMethod.POST)
  public @ResponseBody GetFilteredTemplatesResponse getFilteredTemplatesRequest(@RequestBody GetFilteredTemplatesRequest request) throws D2fsException {
    GetFilteredTemplatesResponse response = new GetFilteredTemplatesResponse();
    
    try {
      // The filter value and the name of the property it applies to are passed through unchanged
      // with the object id.
      response.getTemplates().addAll(this.service.getFilteredTemplates(request.getContext(), request.getId(),
            request.getFilter(), request.getFilterPropName()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }
  
  @RequestMapping(value=APPLY_VD_TEMPLATE, method=RequestMethod.POST)
  public @ResponseBody ApplyVdTemplateResponse applyVdTemplateRequest(@RequestBody ApplyVdTemplateRequest request) throws D2fsException {
    ApplyVdTemplateResponse response = new ApplyVdTemplateResponse();
    
    try {
      response.setResult(this.service.applyVdTemplate(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=GET_VD_TEMPLATES, method=RequestMethod.POST)
  public @ResponseBody GetVDTemplatesResponse getVDTemplatesRequest(@RequestBody GetVDTemplatesRequest request) throws D2fsException {
    GetVDTemplatesResponse response = new GetVDTemplatesResponse();
    
    try {
      // Unlike getTemplates, this call also passes the request's attributes along with the id.
      response.getTemplates().addAll(this.service.getVDTemplates(request.getContext(), request.getId(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=NO_CONTENT_AUTHORIZED, method=RequestMethod.POST)
  public @ResponseBody IsNoContentAuthorizedResponse isNoContentAuthorizedRequest(@RequestBody IsNoContentAuthorizedRequest request) throws D2fsException {
    IsNoContentAuthorizedResponse response = new IsNoContentAuthorizedResponse();
    
    try {
      // A D2fsException or a runtime exception is rethrown, so a failed check does not come back
      // as the flag's default.
      response.setNoContent(this.service.isNoContentAuthorized(request.getContext(), request.getId()));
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
  
  @RequestMapping(value=NO_CREATION_PROFILE, method=RequestMethod.POST)
  public @ResponseBody IsNoCreationProfileResponse isNoCreationProfileRequest(@RequestBody IsNoCreationProfileRequest request) throws D2fsException {
    IsNoCreationProfileResponse response = new IsNoCreationProfileResponse();

    try {
      // The service's boolean answer becomes the response flag. If a non-D2fs exception occurs,
      // the flag keeps its default.
      response.setNoCreationProfile(this.service.isNoCreationProfile(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=FOLDER_OR_CABINET, method=RequestMethod.POST)
  public @ResponseBody IsAFolderOrACabinetResponse isAFolderOrACabinet(@RequestBody IsAFolderOrACabinetRequest request) throws D2fsException {
    IsAFolderOrACabinetResponse response = new IsAFolderOrACabinetResponse();

    try {
      // The answer is computed from the request's attributes, not from an id.
      response.setAFolderOrACabinet(this.service.isAFolderOrACabinet(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=MAX_UI_SIZE, method=RequestMethod.POST)
  public @ResponseBody GetUIMaxSizeResponse getUIMaxSize(@RequestBody GetUIMaxSizeRequest request) throws D2fsException {
    GetUIMaxSizeResponse response = new GetUIMaxSizeResponse();

    try {
      // The service returns size as an array. Index 0 is read as width and index 1 as height, so
      // {800, 600} gives width 800 and height 600.
      int[] result = this.service.getUIMaxSize(request.getContext(), request.getConfigName(), request.getMode(),
          request.getInheritedId(), request.getContentId());
      // If the array has only one element, width is already set when reading index 1 throws. That
      // exception is logged and the response goes back with a width but no height.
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

  @RequestMapping(value=HAS_ATTACHMENTS, method=RequestMethod.POST)
  public @ResponseBody HasAttachmentsResponse hasAttachments(@RequestBody HasAttachmentsRequest request) throws D2fsException {
    HasAttachmentsResponse response = new HasAttachmentsResponse();

    try {
      // Looks up attachments by object id and stores the service's answer unchanged.
      response.setAttachments(this.service.hasAttachments(request.getContext(), request.getId()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=HAS_ANY_ATTACHMENTS, method=RequestMethod.POST)
  public @ResponseBody HasAnyAttachmentsResponse hasAnyAttachments(@RequestBody HasAnyAttachmentsRequest request) throws D2fsException {
    HasAnyAttachmentsResponse response = new HasAnyAttachmentsResponse();

    try {
      // Same request shape as hasAttachments, but calls the service's hasAnyAttachments instead.
      response.setAttachments(this.service.hasAnyAttachments(request.getContext(), request.getId()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value=REMOVE_ATTACHMENTS, method=RequestMethod.POST)
  public @ResponseBody RemoveAttachmentsResponse removeAttachments(@RequestBody RemoveAttachmentsRequest request) throws D2fsException {
    RemoveAttachmentsResponse response = new RemoveAttachmentsResponse();

    try {
      // If the removal fails, the exception is logged and rethrown, so the client sees the error.
      response.setResult(this.service.removeAttachments(request.getContext(), request.getId()));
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

  @RequestMapping(value = GET_IMPORT_STRUCTURE_CONFIGS, method = RequestMethod.POST)
  public @ResponseBody GetImportStructureConfigsResponse getImportStructureConfigs(@RequestBody GetImportStructureConfigsRequest request)
      throws D2fsException {
    GetImportStructureConfigsResponse response = new GetImportStructureConfigsResponse();

    try {
      // Configs are appended to the response's own list in the order the service returns them.
      response.getImportStructureConfigs()
          .addAll(this.service.getImportStructureConfigs(request.getContext(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }

  @RequestMapping(value = GET_CONVERT_STRUCTURE_CONFIG, method = RequestMethod.POST)
  public @ResponseBody GetConvertStructureConfigResponse getConvertStructureConfig(@RequestBody GetConvertStructureConfigRequest request)
      throws D2fsException {
    GetConvertStructureConfigResponse response = new GetConvertStructureConfigResponse();

    try {
      // Unlike the import call, a single config is set rather than a list, and it is chosen by id
      // rather than by attributes.
      response.setConvertStructureConfig(this.service.getConvertStructureConfig(request.getContext(), request.getId()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    return response;
  }
}

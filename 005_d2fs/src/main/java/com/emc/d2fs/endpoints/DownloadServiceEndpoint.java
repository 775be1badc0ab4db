/*
 * Exposes the download service as SOAP operations through Spring Web Services. Each handler is
 * picked by the namespace and local name of the request's root element. It copies the request
 * fields into one call on the injected IDownloadService and wraps the result in a new response
 * object. The single service instance is shared by every request, and most handlers first store
 * the request's base URL on it, so they hold the service's monitor across that setter and the call
 * that follows. Failures are logged. A D2fsException is rethrown to the caller; other exceptions,
 * except in the protection check, are dropped and the response is returned as built so far.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDownloadService;
import com.emc.d2fs.services.download_service.CanPrintControlledViewRequest;
import com.emc.d2fs.services.download_service.CanPrintControlledViewResponse;
import com.emc.d2fs.services.download_service.GetCheckinUrlsRequest;
import com.emc.d2fs.services.download_service.GetCheckinUrlsResponse;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoRequest;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoResponse;
import com.emc.d2fs.services.download_service.GetDispatchDownloadUrlRequest;
import com.emc.d2fs.services.download_service.GetDispatchDownloadUrlResponse;
import com.emc.d2fs.services.download_service.GetDownloadFileDetailsRequest;
import com.emc.d2fs.services.download_service.GetDownloadFileDetailsResponse;
import com.emc.d2fs.services.download_service.GetDownloadUrlsRequest;
import com.emc.d2fs.services.download_service.GetDownloadUrlsResponse;
import com.emc.d2fs.services.download_service.GetExtractDcoumentPropertyRequest;
import com.emc.d2fs.services.download_service.GetExtractDcoumentPropertyResponse;
import com.emc.d2fs.services.download_service.GetExtractUrlsRequest;
import com.emc.d2fs.services.download_service.GetExtractUrlsResponse;
import com.emc.d2fs.services.download_service.GetFileInfoRequest;
import com.emc.d2fs.services.download_service.GetFileInfoResponse;
import com.emc.d2fs.services.download_service.GetImportStructureUrlsRequest;
import com.emc.d2fs.services.download_service.GetImportStructureUrlsResponse;
import com.emc.d2fs.services.download_service.GetObjectsDownloadUrlsRequest;
import com.emc.d2fs.services.download_service.GetObjectsDownloadUrlsResponse;
import com.emc.d2fs.services.download_service.GetPageServingUrlsRequest;
import com.emc.d2fs.services.download_service.GetPageServingUrlsResponse;
import com.emc.d2fs.services.download_service.GetUploadUrlsRequest;
import com.emc.d2fs.services.download_service.GetUploadUrlsResponse;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewRequest;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewResponse;
import com.emc.d2fs.services.download_service.SetDocumentPropertyRequest;
import com.emc.d2fs.services.download_service.SetDocumentPropertyResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * One endpoint instance serves concurrent requests, and its only state is the injected service,
 * which is why the synchronized blocks lock on that object.
 */
@Endpoint
public class DownloadServiceEndpoint extends AbstractEndpoint {

	// namespace of download service
	private static final String NS_URI_DOWNLOAD = "http://www.emc.com/d2fs/services/download_service";

	private static final String GET_DLURLS = "getDownloadUrlsRequest";
	private static final String GET_PSURLS = "getPageServingUrlsRequest";
	private static final String GET_ODLURLS = "getObjectsDownloadUrlsRequest";
	private static final String GET_FILE_DETAILS = "getDownloadFileDetailsRequest";
	private static final String GET_ULURLS = "getUploadUrlsRequest";
	private static final String GET_CKURLS = "getCheckinUrlsRequest";
	private static final String GET_EXURLS = "getExtractUrlsRequest";
	
	private static final String DFS_SERVER_INFO = "getDefaultDfsServerInfoRequest";
	private static final String GET_FILEINFO = "getFileInfoRequest";
	private static final String CAN_PRINT_CONTROLLED_VIEW = "canPrintControlledViewRequest";
	private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = "isProtectedInControlledViewRequest";
	private static final String GET_STRUC_URLS = "getImportStructureUrlsRequest";
	private static final String GET_DISPATCH_DOWNLOAD_URL = "getDispatchDownloadUrlRequest";
	/**
	 * Routing compares this text exactly with the incoming element name, so it must stay spelled
	 * as written, just like the request class it maps to.
	 */
	private static final String GET_EXTRACTED_DOCUMENT_PROPERTY = "getExtractDcoumentPropertyRequest";
	private static final String SET_DOCUMENT_PROPERTY ="setDocumentPropertyRequest";
	/**
	 * Shared by all handlers and all concurrent requests. Its base URL is mutable state that is
	 * set per request, so the reference also serves as the lock object.
	 */
	private final IDownloadService service;

	/**
	 * Spring supplies the IDownloadService bean through the constructor. Because the field is
	 * final, the lock object never changes after construction.
	 */
	@Autowired
	public DownloadServiceEndpoint(IDownloadService downloadService) {
		this.service = downloadService;
	}

	/*
	 * build server infomation of default strategy
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = DFS_SERVER_INFO)
	@ResponsePayload
	public GetDefaultDfsServerInfoResponse handleGetDefaultDfsServerInfo(
			@RequestPayload GetDefaultDfsServerInfoRequest request)
			throws D2fsException {
		// The response is created before the call, so if a non-D2fsException is dropped, the
		// caller gets it back with no server info set.
		GetDefaultDfsServerInfoResponse response = new GetDefaultDfsServerInfoResponse();
		
		// No base URL is set here, so the call runs without taking the service lock.
		try {
			// get default server info from strategy
			response.setServerInfo(this.service.getDefaultServerInfo());
		} catch (Exception e) {
			LOG.error("{}", e);
			// Only D2fsException propagates, matching the throws clause. Any other exception is
			// logged and dropped, and the response is returned unfilled. Every handler below
			// follows this pattern.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	/*
	 * get file information
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_FILEINFO)
	@ResponsePayload
	public GetFileInfoResponse handleGetFileInfo(
			@RequestPayload GetFileInfoRequest request)
			throws D2fsException {
		GetFileInfoResponse response = new GetFileInfoResponse();
		try {
			// The context, object id and format name pass straight through, and the service's
			// result is stored as the response's file info.
			response.setFileInfo(this.service.getFileInfo(request.getContext(), request.getObjectId(), request.getFormatName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_DLURLS)
	@ResponsePayload
	public GetDownloadUrlsResponse handleGetDownloadUrlsRequest(
			@RequestPayload GetDownloadUrlsRequest request) throws D2fsException {

		GetDownloadUrlsResponse response = new GetDownloadUrlsResponse();

		try {
			// The lock covers both setBaseUrl and getDownloadUrls. Example: request A sets base
			// URL X, then request B sets Y. Without the shared lock, A's URLs could be built from
			// Y.
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				// Collection.addAll throws NullPointerException on a null argument, so a null
				// return from the service would be dropped by the catch and leave the list empty.
				response.getDownloadUrls().addAll(
						this.service.getDownloadUrls(request.getContext(),
								request.getId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_PSURLS)
	public @ResponsePayload
	GetPageServingUrlsResponse handleGetPageServingUrlsRequest(
			@RequestPayload GetPageServingUrlsRequest request)
			throws D2fsException {

		GetPageServingUrlsResponse response = new GetPageServingUrlsResponse();

		try {
			// Only the base URL is stored here. It is done under the same lock as the other
			// handlers, so it cannot land between another request's setter and its call.
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_ODLURLS)
	public @ResponsePayload
	GetObjectsDownloadUrlsResponse handleGetObjectsDownloadUrlsRequest(
			@RequestPayload GetObjectsDownloadUrlsRequest request)
			throws D2fsException {
		GetObjectsDownloadUrlsResponse response = new GetObjectsDownloadUrlsResponse();

		try {
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				// All requested object ids go to the service in one call, and its returned entries
				// are appended to the response as they come.
				response.getDownloadobjectInfo().addAll(
						this.service.getObjectsDownloadUrls(request.getContext(),
								request.getObjectIds(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_FILE_DETAILS)
	public @ResponsePayload
	GetDownloadFileDetailsResponse handleGetDownloadFileDetailsRequest(
			@RequestPayload GetDownloadFileDetailsRequest request)
			throws D2fsException {
		GetDownloadFileDetailsResponse response = new GetDownloadFileDetailsResponse();

		try {
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				// Several ids are sent at once, and the details the service returns are collected
				// into the response's fileDetails list.
				response.getFileDetails().addAll(
						this.service.getDownloadFileDetails(request.getContext(),
								request.getIds(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_ULURLS)
	public @ResponsePayload
	GetUploadUrlsResponse handleGetUploadUrlsRequest(
			@RequestPayload GetUploadUrlsRequest request) throws D2fsException {
		GetUploadUrlsResponse response = new GetUploadUrlsResponse();
		// Integer.parseInt throws NumberFormatException when the page number is null, empty or
		// not numeric, for example "2a". It is parsed outside the try block, so that exception
		// reaches the caller as a fault.
		int pageNumber = Integer.parseInt(request.getPageNumber());

		try {
			synchronized (this.service) {
				// pageNumber was parsed before the lock was taken, so a bad value fails without
				// touching the shared base URL.
				this.service.setBaseUrl(request.getBaseUrl());
				response.getUploadUrls().addAll(
						this.service.getUploadUrls(request.getContext(),
								request.getObjectId(), request.getFormatName(),
								request.getEventName(),
								pageNumber,
								request.getPageModifier(), request.getConfigName(),
								request.getLinkId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_CKURLS)
	public @ResponsePayload
	GetCheckinUrlsResponse handleGetCheckinUrlsRequest(
			@RequestPayload GetCheckinUrlsRequest request) throws D2fsException {
		GetCheckinUrlsResponse response = new GetCheckinUrlsResponse();
		// This has the same page number parsing as the upload handler. A page number that
		// fails to parse leads to a fault rather than an empty checkin URL list.
		int pageNumber = Integer.parseInt(request.getPageNumber());
		try {
			synchronized (this.service) {
				// Keeping setBaseUrl and getCheckinUrls under one lock ties each checkin URL to
				// this request's base URL rather than to a concurrent request's.
				this.service.setBaseUrl(request.getBaseUrl());
				response.getCheckinUrls().addAll(
						this.service.getCheckinUrls(request.getContext(),
								request.getObjectId(), request.getFormatName(),
								request.getEventName(),
								pageNumber,
								request.getPageModifier(), request.getConfigName(),
								request.getLinkId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_EXURLS)
	public @ResponsePayload
	GetExtractUrlsResponse handleGetExtractUrlsRequest(
			@RequestPayload GetExtractUrlsRequest request) throws D2fsException {
		GetExtractUrlsResponse response = new GetExtractUrlsResponse();

		try {
			// Declared outside the lock so the monitor is released before the result is copied
			// into the response.
			List<String> urls;
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				urls = this.service.getExtractUrls(
						request.getContext(), request.getObjectId(),
						request.getConfigName(), request.getObjectType(),
						request.getFormatName(), request.getLinkId(),
						request.getAttributes());
			}
			//check if result is null
			if (urls != null) {
				// With the null check, a null result simply yields an empty list instead of a
				// NullPointerException that the catch would drop.
				response.getExtractUrls().addAll(urls);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = CAN_PRINT_CONTROLLED_VIEW)
	@ResponsePayload
	public CanPrintControlledViewResponse handleCanPrintControlledPrintRequest(
			@RequestPayload CanPrintControlledViewRequest request)
			throws D2fsException {
		CanPrintControlledViewResponse response = new CanPrintControlledViewResponse();
		try {
			// The service's answer is stored as the response result. No base URL is involved, so
			// no lock is taken.
			response.setResult(this.service.canPrintControlledView(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = IS_PROTECTED_IN_CONTROLLED_VIEW)
	@ResponsePayload
	public IsProtectedInControlledViewResponse handleIsProtectedInControlledPrintRequest(
			@RequestPayload IsProtectedInControlledViewRequest request)
			throws D2fsException {
		IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();
		try {
			response.setResult(this.service.isProtectedInControlledView(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
			// Unlike the other handlers, unchecked exceptions also propagate here, so a
			// RuntimeException from the service becomes a fault rather than a response with no
			// result. Only checked exceptions other than D2fsException are dropped.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_STRUC_URLS)
	@ResponsePayload
	public GetImportStructureUrlsResponse handleGetImportStructureUrlsRequest(
			@RequestPayload GetImportStructureUrlsRequest request)
			throws D2fsException {
		GetImportStructureUrlsResponse response = new GetImportStructureUrlsResponse();
		
		try{
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				// Structure URLs are requested from the master id, folder path, structure config
				// name and content id. The request's attributes are not passed on.
				response.getImportStructureUrls().addAll(this.service.getImportStructureUrls(request.getContext(), request.getMasterId(), request.getFolderPath(), 
						request.getStructureConfigName(), request.getContentId()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_DISPATCH_DOWNLOAD_URL)
	@ResponsePayload
	public GetDispatchDownloadUrlResponse handleGetDispatchDownloadUrlRequest(
			@RequestPayload GetDispatchDownloadUrlRequest request)
			throws D2fsException {
		GetDispatchDownloadUrlResponse response = new GetDispatchDownloadUrlResponse();
		
		try{
			synchronized (this.service) {
				this.service.setBaseUrl(request.getBaseUrl());
				// This returns a single URL rather than a list. The two is-flags from the request
				// are passed through to the service next to the id.
				response.setUrl(this.service.getDispatchDownloadUrl(request.getContext(), 
						request.getId(), request.isCurrent(), request.isViewNative(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_EXTRACTED_DOCUMENT_PROPERTY)
	@ResponsePayload
	public GetExtractDcoumentPropertyResponse handleExtractDocumentProperty(
			@RequestPayload GetExtractDcoumentPropertyRequest request)
			throws D2fsException {
		GetExtractDcoumentPropertyResponse response = new GetExtractDcoumentPropertyResponse();
		
		try{
			// No base URL is set, so the call runs without the lock, and the service's result
			// becomes the response's XML content.
			response.setXmlContent(service.extractDcoumentProperty(request.getContext(), 
					request.getObjectId(), request.getConfigName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = SET_DOCUMENT_PROPERTY)
	@ResponsePayload
	public SetDocumentPropertyResponse handleSetDocumentProperty(
			@RequestPayload SetDocumentPropertyRequest request)
			throws D2fsException {
		SetDocumentPropertyResponse response = new SetDocumentPropertyResponse();
		
		try{
			// Only the context, object id and config name are passed. If the call fails with
			// anything but a D2fsException, the response goes back with its result unset.
			response.setResult(service.setDocumentProperty(request.getContext(), 
					request.getObjectId(), request.getConfigName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}

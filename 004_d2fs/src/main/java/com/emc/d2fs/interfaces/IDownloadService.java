package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.downloadobjecturls_info.DownloadobjectInfo;
import com.emc.d2fs.models.file_details.FileDetails;
import com.emc.d2fs.models.server_info.ServerInfo;

import java.io.File;
import java.util.List;

/**
 * Download service for Protocol API based on pragma <פd2fs_download_url,
 * פd2fs_file_details>.
 */
public interface IDownloadService extends ID2fsService {
    /**
     * Command to fetches the target's data and passes it to the controller.
     */
    String COMMAND_READ = "read";

    /**
     * Command that the controller implements a single operation for the target.
     */
    String COMMAND_WRITE = "write";

    /**
     * Every URL getter here builds on this base, so it is set before any of them is called.
     */
    void setBaseUrl(String baseUrl);

    /**
     * Get the download Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param args arguments
     * @return the list ofdownloadURL for the given object
     * @throws Exception application exceptions
     */
    List<String> getDownloadUrls(Context context, String hostId, List<Attribute> args) throws Exception;

    /**
     * Get the viewing URL
     *
     * @param context session context
     * @param hostId hostId
     * @param args arguments
     * @return the viewing URL
     * @throws Exception application exceptions
     */
    String getPageServingUrl(Context context, String hostId, List<Attribute> args) throws Exception;

    /**
     * Get the list of download urls and download names for a given list of object identifiers.
     *
     * @param context session context
     * @param objectIds object identifiers
     * @param args Format of the file
     * @return The list of (Url,Name) for the given object
     * @throws Exception application exceptions
     */
    List<DownloadobjectInfo> getObjectsDownloadUrls(Context context, List<String> objectIds, List<Attribute> args) throws Exception;

    /**
     * Get downloadable files information ID Sets.
     *
     * @param context session context
     * @param objectIds object identifiers
     * @param args Format of the file
     * @return The list of Files Ids set (Name,Id) for the given object Id
     * @throws Exception application exceptions
     */
    List<FileDetails> getDownloadFileDetails(Context context, List<String> objectIds, List<Attribute> args) throws Exception;
    
    /**
     * Get the download Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param path path on disk for the owner
     * @param fileName file name to upload
     * @param repository repository name
     * @param pageCount page count
     * @param topicType topic type
     * @param version version information
     * @return the list of uploadURLs for the given object identifier
     * @throws Exception application exceptions
     */
    @Deprecated
    List<String> getUploadUrls(Context context, String hostId, String path, String fileName, int pageCount,
                               String repository, String topicType, String version)
            throws Exception;

    /**
     * Get the download Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param path path on disk for the owner
     * @param fileName file name to upload
     * @param repository repository name
     * @param pageCount page count
     * @param topicType topic type
     * @param version version information
     * @param args arguments
     * @return the list of uploadURLs for the given object identifier
     * @throws Exception application exceptions
     */
    List<String> getUploadUrls(Context context, String hostId, String path, String fileName, int pageCount,
                               String repository, String topicType, String version,
                               List<Attribute> args) throws Exception;
    
    /**
     * Get the check-in Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param path path on disk for the owner
     * @param fileName file name to upload
     * @param repository repository name
     * @param pageCount page count
     * @param topicType topic type
     * @param version version information
     * @param args arguments
     * @return the list of CheckInUrls for the given object identifier
     * @throws Exception application exceptions
     */
    List<String> getCheckinUrls(Context context, String hostId, String path, String fileName, int pageCount,
                                String repository, String topicType, String version,
                                List<Attribute> args)
                throws Exception;

    /**
     * Extract the URL for copying properties.
     *
     * @param context session context
     * @param hostId hostId
     * @param fileName file name to upload
     * @param repository repository name
     * @param version version information
     * @param wType w_type
     * @param args arguments
     * @return The copying properties URL
     * @throws Exception application exceptions
     */
    List<String> getExtractUrls(Context context, String hostId, String fileName, String repository, String version, String wType, List<Attribute> args) throws Exception;

    /**
     * Get the file information.
     *
     * @param context session context
     * @param fileName file name to check
     * @param topicType topic type
     * @return the file information
     * @throws Exception application exceptions
     */
    Attribute getFileInfo(Context context, String fileName, String topicType) throws Exception;

    /**
     * Get Default Server Information.
     *
     * @return the Server information
     * @throws Exception application exceptions
     */
    ServerInfo getDefaultServerInfo() throws Exception;

    /**
     * Can Print Controlled view.
     *
     * @param context session context
     * @param associateVDoc associate Vdoc
     * @return true/false
     * @throws Exception application exceptions
     */
    boolean canPrintControlledView(Context context, String associateVDoc, List<Attribute> args) throws Exception;

    /**
     * Check if protected in controlled view.
     *
     * @param context session context
     * @param objectId associate objectIds
     * @return true/false
     * @throws Exception application exceptions
     */
    boolean isProtectedInControlledView(Context context, String objectId, List<Attribute> args) throws Exception;

    /**
     * Retrieve import structure URLs associates to objectId in unity case.
     *
     * @param context session context
     * @param objectId unique id associated to on wf select
     * @param hostId hostId
     * @param storeInfo object store info list of co:store_relative
     * @param fileNames object file name list of co:file_names
     * @return object containing the import structure URLs
     * @throws Exception application exceptions
     */
    List<String> getImportStructureUrls(Context context, String objectId, String hostId, String storeInfo,
            String fileNames) throws Exception;

    /**
     * Get viewing Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param isPrincipal is principal
     * @param isDefault is default
     * @param args arguments
     * @return the viewing URL for the given object identifier
     * @throws Exception application exceptions
     */
    String getDispatchDownloadUrl(Context context, String hostId, boolean isPrincipal, boolean isDefault,
                                  List<Attribute> args) throws Exception;

    /**
     * Get the download Url for a given object identifier.
     *
     * @param context session context
     * @param hostId hostId
     * @param body body stream
     * @param length body stream length
     * @param chrono chronicle Id
     * @param version version information
     * @param wType w_type
     * @param removeAttach removeAttach
     * @param majorVersion majorVersion
     * @param removeLock removeLock
     * @param resumeAllowed resumeAllowed
     * @param retainCheckout retainCheckout
     * @param comment comment
     * @param isA_checkin isA_checkin
     * @param isUnity isUnity
     * @return the list of uploadURLs for the given object identifier
     * @throws Exception application exceptions
     */
    String checkin(Context context, String hostId, File body, long length, String chrono,
                   String version, String wType, boolean removeAttach, boolean majorVersion,
                   boolean removeLock, boolean resumeAllowed, boolean retainCheckout,
                   String comment, boolean isA_checkin, boolean isUnity,
                   Object extendedProps) throws Exception;

    /**
     * Extract a property of a document.
     *
     * @param context ISessionContext
     * @param objectId String
     * @param attrName String
     * @return String
     * @throws Exception application exceptions
     */
    String extractDcoumentProperty(Context context, String objectId, String attrName) throws Exception;

    /**
     * set a property of a document.
     *
     * @param context ISessionContext
     * @param objectId String
     * @param attrValue String
     * @return boolean
     * @throws Exception application exceptions
     */
    boolean setDocumentProperty(Context context, String objectId, String attrValue) throws Exception;

    /**
     * Tells whether the object has a valid export and rendition configuration.
     */
    boolean hasAnyValidC2ExportAndRenditionConfig(Context context, String id) throws Exception;

}

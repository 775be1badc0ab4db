package com.emc.d2fs.dctm.servlets.fileticket;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles all the file upload tickets (requests).
 * 
 */
public class FileTicket {
  private       File uploadsDir;

  /**
   * The directory where the uploaded files are first saved before attaching them to returned objects.
   */
  private final File appTempDir;

  /** On the temp dir, the dir where we store *all* uploaded files */
  private final String FILE_UPLOAD_TEMP_DIR = "uploaded";

  /**
   * Private singleton constructor.<br>
   * 
   * @throws IOException
   */
  private FileTicket() throws IOException {
    File tempDir = null;
    // When no staging location is configured, appTempDir stays null and the uploads directory is
    // resolved relative to the working directory.
    final String result = D2fsOptions.getInstance().getContentStagingLocation();
    if (!StringUtil.isNullOrEmpty(result)) {
      tempDir = new File(result);
    }// if
    appTempDir = tempDir;
    createUploadsDir();
  }// (..)

  /**
   * Creates the directory where uploaded files will be put temporarily.
   * 
   * @throws IOException
   */
  private void createUploadsDir() throws IOException {
    // Only the last directory level is created with mkdir; if the staging location itself does not
    // exist, creation fails and the constructor throws.
    uploadsDir = new File(appTempDir, FILE_UPLOAD_TEMP_DIR);

    if (!uploadsDir.exists()) {
      if (!uploadsDir.mkdir()) {
        final String msg = new StringBuilder("Could not create upload directory: ").append(uploadsDir.getPath()).toString();
        LOG.error("Error while creating upload directory: ", msg);
        throw new IOException(msg);
      }// if
    } // if
  } // ()

  /**
   * Singleton instance.<br>
   */
  private static volatile FileTicket         singletonInstance;

  /**
   * Static logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(FileTicket.class.getName());

  /**
   * The method to get the singleton instance.
   * 
   * @return the singleton instance of FileTicket
   */
  public static FileTicket getInstance() {
    // Double-checked locking: the volatile field is read once into a local so the common path
    // takes no lock.
    FileTicket  local_singletonInstance  = singletonInstance;
    
    if (local_singletonInstance == null) {

      // block to make a safe lazy initialization.
      synchronized (FileTicket.class) {
        //race condition checking where a FileTicket has been created
        //since null check above
        local_singletonInstance = singletonInstance;
        try {
          if (local_singletonInstance == null) {
            singletonInstance = local_singletonInstance = new FileTicket();
          }// if
        }
        catch (IOException e) {
          // A construction failure is only logged, so getInstance returns null and callers must
          // handle that; the next call retries construction.
          LOG.error("Error chile creating FileTicket", e);
        }
      }// synch
    }// if
    return local_singletonInstance;
  }// ()

  /**
   * Returns the new fileId from the original file passed in the path as parameter.
   * 
   * @param originalFile
   * 
   * @return the fileId
   * @throws Exception
   */
  public String getNewFileId(final File originalFile) throws Exception {
    String fileId = null;
    if (originalFile != null) {

      LOG.debug("Original file absolute path: ", originalFile.getAbsolutePath());
      final String ticketFileName = originalFile.getName();
      // The moved file keeps its original name, and that name becomes the file id, so two uploads
      // with the same name map to the same ticket file.
      final File ticketFile = new File(uploadsDir, ticketFileName);
      try {
        FileUtils.moveFile(originalFile, ticketFile);
        fileId = originalFile.getName();
      }
      catch (final IOException ioe) {
        LOG.error("Exception in file rename/moving : ", ioe);
        throw ioe;
      }
    }// if
    LOG.info("fileId: ", fileId);
    return fileId;
  }// ()

  /**
   * Reclaims the uploaded file corresponding to the passed in fileId.<br>
   * 
   * @param fileId
   * @return the file
   * @throws Exception
   */
  public File reclaimFile(final String fileId) throws Exception {
    LOG.debug("reclaiming file with FileId ", fileId);
    File ticketFile = null;
    if (fileId != null && !fileId.isEmpty()) {
      // The id is rejected before it is joined to uploadsDir, so path separators and other
      // characters forbidden in Windows file names cannot reach the path.
      isValidFileId(fileId);
      ticketFile = new File(uploadsDir, fileId);
      // A missing file, like a null or empty id, is reported as FileNotFoundException.
      if ((!ticketFile.exists())) {
        LOG.info("The file does not exist anymore for the fileId ", fileId);
        throw new FileNotFoundException("The file does not exist anymore in the content stagging location.");
      }
    }
    else {
      LOG.info("fileId is NULL");
      throw new FileNotFoundException("fileId is NULL.");
    }// else
    return ticketFile;
  }// ()

  /** Validates the file id parameter
   * @param fileId
   * @return true if the file id contains no forbidden character
   * @throws FileNotFoundException
   */
  private static boolean isValidFileId(final String fileId) throws FileNotFoundException
  {
    // Matches any of ? / : \ < > | * and the double quote; one occurrence anywhere makes the id
    // invalid.
    final Pattern pattern = Pattern.compile("[?/:\\\\<>|*\"]");
    final Matcher matcher = pattern.matcher(fileId);
    if (matcher.find()) {
      LOG.info("fileId is Not Valid ", fileId);
      throw new FileNotFoundException("fileId is Not Valid.");
    }
    return true;
  }
}// class

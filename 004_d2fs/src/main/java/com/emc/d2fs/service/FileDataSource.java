package com.emc.d2fs.service;

import java.io.InputStream;

/**
 * A file sent to or by a service: its name, size, content type and the stream of its bytes.
 */
public class FileDataSource {

    private String fileName;
    /**
     * Holds whatever the setter was given; nothing here checks it against the bytes the stream
     * yields.
     */
    private long fileSize;
    private String contentType;
    /**
     * Stored as given and never read here. A stream can be consumed once, so only one reader
     * should take it.
     */
    private InputStream inputStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The stream of the file's bytes; whoever reads it closes it.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

}

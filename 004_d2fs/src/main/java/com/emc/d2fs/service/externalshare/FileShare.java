package com.emc.d2fs.service.externalshare;

import java.io.InputStream;
import java.util.List;

/**
 * A share of a document in an external share system: its name, the recipients and their note,
 * and, when the shared content is fetched, the name and stream of that content.
 */
public class FileShare {

    /**
     * The name of the share itself, apart from name, which is the file name of the content.
     */
    protected String shareName;
    protected String name;
    /**
     * Returned as is: null until something assigns it, because this list is not created on demand.
     */
    protected List<Recipient> recipients;
    protected String personalNote;
    /**
     * Stored as given and never read here. It can be consumed only once.
     */
    protected InputStream inputStream;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    /**
     * The file name of the shared content.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public String getPersonalNote() {
        return personalNote;
    }

    /**
     * The stream of the shared content; whoever reads it closes it.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

}

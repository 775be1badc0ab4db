/*
 * Returns the entries of getExportFolder as repeated entries elements, each an ExportFolderEntry,
 * under the root in list order.
 */
package com.emc.d2fs.services.export_service;

import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the export service's getExportFolder operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entries" })
@XmlRootElement(name = "getExportFolderResponse")
public class GetExportFolderResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<ExportFolderEntry> entries;

    public List<ExportFolderEntry> getEntries() {
        // Lazy creation gives callers an empty list, never null, and lets the server append
        // entries to the field in place.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

}

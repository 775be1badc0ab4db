/*
 * Stores where a child chunk goes: a node key, folder and folder-type templates, folder metadata,
 * the chunk, the tree builder and a start folder ID. save and apply then act on a child chunk
 * passed to them.
 */
package com.seldevia.xml.common;

public interface IDfXMLChildLocation
{
    void                    setNodeKey(DfNodeMappingKey key);
    void                    setFolder(DfApplication.ITemplateComponent[] folder);
    void                    setFolderType(DfApplication.ITemplateComponent[] folderType);
    void                    setFolderMetadata( DfApplication.DctmAttr[] folderMetadata );
    void                    setChunk(DfXMLChunk chunk);
    /**
     * The builder and start folder can be set but have no getters here.
     */
    void                    setBuilder(IDfNodeTreeBuilder builder);
    void                    setStartFolder(String startFolderId);

    DfNodeMappingKey        getNodeKey();
    DfApplication.ITemplateComponent[]             getFolder();
    DfApplication.ITemplateComponent[]             getFolderType();
    DfApplication.DctmAttr[]       getFolderMetatdata();
    DfXMLChunk              getChunk();

    /**
     * These take a child chunk that may differ from the one set through setChunk. Neither returns
     * a result nor declares exceptions.
     */
    void            save(DfXMLChunk child);
    void            apply(DfXMLChunk child);
}

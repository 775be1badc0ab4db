/*
 * Builds a tree of nodes identified by DfNodeMappingKey. Prolog calls and endDocument bracket the
 * work. Chunks and base64 data are opened and then closed, and each close returns the key of the
 * finished node. That key, or getCurrentNodeMappingKey, is then passed as root or parent when
 * adding child entities, links, properties, times and business policies. Chunk IDs can be
 * generated from a folder path and a counter, checked with isChunkInDCTM, and resolved to object
 * IDs.
 */
package com.seldevia.xml.common;

import com.seldevia.operations.common.DfBase64FormatException;

import java.io.IOException;
import java.util.Vector;

public interface IDfNodeTreeBuilder {

	public void startProlog();
  public void endProlog();

  public void endDocument(DfContextStack stack) throws Exception;

  /**
   * Nothing is returned here; the node's key comes back only from the matching endChunk.
   */
  public void startChunk(String uid) throws Exception, IOException;

  public DfNodeMappingKey endChunk() throws IOException;

  public boolean isChunkInDCTM(String templateUID,
                               String instanceUID) throws Exception;

  /**
   * Unlike startChunk, this returns a boolean, and it takes doCollapse and canEmit flags and an
   * attribute source for the entity chunk.
   */
  public boolean startEntityChunk(String entityName, String entityTemplateUID, boolean doCollapse, String attrSource, boolean canEmit) throws Exception, IOException;
  /**
   * This declares no exceptions, so a DfBase64FormatException in the data can only surface from
   * endBase64Data.
   */
  public void startBase64Data(String attrSource, String encoding);
  public DfNodeMappingKey endBase64Data() throws Exception, IOException, DfBase64FormatException;
  /**
   * Returns the leaf's key at once, with no separate start and end calls.
   */
  public DfNodeMappingKey addLeaf(String childName, String attrHost, String attrSource) throws Exception, IOException;
  /**
   * Adding a child entity returns nothing, while both link adders return a String. A peer link
   * also takes a version.
   */
  public void addChildEntity(DfNodeMappingKey rootKey, String rule,String template, boolean canEmit) throws Exception;
  public String addChildLink(DfNodeMappingKey parentKey, String rule, String target, boolean isPermanent) throws Exception;
  public String addPeerLink(DfNodeMappingKey parentKey, String rule, String target, String version, boolean isPermanent) throws Exception;
  /**
   * The repeating variants append a value to the node found by rootKey, while setProperty and
   * setTime set one value. The time variants take an extra format string.
   */
  public void appendRepeatingProperty( DfNodeMappingKey rootKey, String attrHost, String attrSource ) throws Exception;
  public void appendRepeatingTime( DfNodeMappingKey rootKey, String attrHost, String attrSource, String format ) throws Exception;

  public void setProperty(DfNodeMappingKey rootKey, String attrHost, String attrSource) throws Exception;
  public void setTime(DfNodeMappingKey rootKey, String attrHost, String attrSource, String format) throws Exception;
  public void attachBusinessPolicy(DfNodeMappingKey rootKey, String bpname, String bpstate, String bpscope) throws Exception;
  public DfNodeMappingKey getCurrentNodeMappingKey();
  public void setVirtualDocumentEditable(boolean inWIP) throws Exception;
  public boolean documentIsNotDirtyAndIsVDEditable() throws Exception;
  public String getObjectIdFromChunk(String chunkID) throws Exception;
  /**
   * Returns the chunks as a raw Vector, so callers must cast each element.
   */
  public Vector getChunkList();
  public String generateChunkID(String folderPath, int counter);

  public String getSessionID() throws Exception;

}

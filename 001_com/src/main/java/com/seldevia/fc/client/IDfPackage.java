/*
 * Declares the operations on a persistent package object. It holds notes, component ids, component
 * chronicle ids and component names, each addressed by an index, plus single values such as
 * workflow id, activity sequence number, port, package name, type, order, operation and acceptance
 * date. Each method can throw DfException. It extends IDfPersistentObject, so fetch, save, lock
 * and the other persistence calls apply to a package as well.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPackage extends IDfPersistentObject {
   /**
    * appendNote takes the note text and returns an int, while appendNoteEx takes an affinity
    * object id and returns nothing; both take a persistence flag.
    */
   public int appendNote(String note, boolean persistentNote) throws DfException;

   public void appendNoteEx(IDfId affinityObject, boolean persistentNote) throws DfException;

   /**
    * Notes can be removed by position with removeNote or by note object id with removeNoteEx.
    */
   public void removeNote(int noteIndex) throws DfException;

   public void removeNoteEx(IDfId noteID) throws DfException;

   public IDfId getExecMethodId() throws DfException;

   public boolean getNotePersistance(int noteIndex) throws DfException;

   public String getNoteText(int noteIndex) throws DfException;

   public IDfTime getNoteCreationDate(int creationDate) throws DfException;

   public IDfId getWorkflowId() throws DfException;

   public int getActSeqno() throws DfException;

   public String getPortName() throws DfException;

   public String getPackageName() throws DfException;

   public String getPackageType() throws DfException;

   public int getPackageOrder() throws DfException;

   public String getPackageOperation() throws DfException;

   public IDfTime getAcceptanceDate() throws DfException;

   /**
    * Component ids, chronicle ids and names are each read by a componentIndex, and ids and
    * chronicle ids each have their own count method.
    */
   public IDfId getComponentId(int componentIndex) throws DfException;

   public int getComponentIdCount() throws DfException;

   public IDfId getComponentChronId(int componentIndex) throws DfException;

   public int getComponentChronIdCount() throws DfException;

   /**
    * getNoteCount is the only count for notes, and the note getters and removeNote all take a
    * noteIndex.
    */
   public int getNoteCount() throws DfException;

   public String getNoteWriter(int noteIndex) throws DfException;

   public IDfId getNoteId(int noteIndex) throws DfException;

   public int getNoteFlag(int noteIndex) throws DfException;

   /**
    * Package labels and ids are indexed by packageIndex, separate from the single-valued package
    * name and type above.
    */
   public int getPackageCount() throws DfException;

   public String getPackageLabel(int packageIndex) throws DfException;

   public IDfId getPackageId(int packageIndex) throws DfException;

   public boolean isManufactured() throws DfException;

   public String getComponentName(int componentIndex) throws DfException;

   public int getPackageFlag() throws DfException;
}

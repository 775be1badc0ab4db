package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Properties;

/**
 * Batch lifecycle: open, optionally flush or start a new group, then commit or abort, then close.
 */
public interface IDfBatchManager
{
   /**
    * Maximum batch size
    */
   public static final int MAX_BATCH_SIZE = 1000;
   
   /**
    * Batch size option
    */
   public static final String BATCH_SIZE = "BATCH_SIZE";
   /**
    * One Audit option
    */
   public static final String ONE_AUDIT = "ONE_AUDIT";
   /**
    * One Event option
    */
   public static final String ONE_EVENT = "ONE_EVENT";
   
   /**
    * Opens a batch of default size.
    * @throws DfException
    */
   public void openBatch() throws DfException;
   
   /**
    * Opens a batch with specified options
    * @param extraOptions further batch options
    * @throws DfException
    */
   public void openBatch(int batchSize, boolean oneAudit, boolean oneEvent,
      boolean flushOnQuery, Properties extraOptions) throws DfException;
   
   /**
    * Opens a batch using the specified options
    * 
    * @throws DfException
    */
   public void openBatchGroup(int batchSize, boolean oneAudit, boolean oneEvent,
         boolean flushOnQuery, String beforeGroupCleanup) throws DfException;   

   /**
    * Flushes a batch to the DB
    * 
    * Should only be called if a batch has been opened
    * 
    * @throws DfException
    */
   public void flushBatch() throws DfException;

   /**
    * Commits a batch to the DB
    * 
    * @throws DfException
    */
   public void commitBatch() throws DfException;
   
   /**
    * Rolls back a started batch and closes the batch
    * @throws DfException
    */
   public void abortBatch() throws DfException;

   /**
    * Closes a batch. 
    * 
    * Should only be called if a batch has been opened
    * 
    * @throws DfException
    */
   public void closeBatch() throws DfException;

   /**
    * One audit per batch 
    * 
    * Returns true if oneAudit option has been set to true while opening the
    * batch. Returns false otherwise.
    * 
    * @return If oneAudit setting is turned on or off
    */
   public boolean isOneAuditPerBatch();

   /**
    * One event per batch 
    * 
    * Returns true if oneEvent option has been set to true while opening the
    * batch. Returns false otherwise.
    * 
    * @return If oneEvent setting is turned on or off
    */
   public boolean isOneEventPerBatch();
   
   /**
    * Query current status of batch
    * @return true if batch has been opened and false otherwise
    */
   public boolean isBatchActive();
   
   /**
    * True when the batch was opened with flushOnQuery set.
    */
   public boolean isFlushBatchOnQuery();

   /**
    * Close and re-open the current group to start a new group
    * @throws DfException
    */
   public void newGroup() throws DfException;
   
   /**
    * Gets a list of success groups so far in current batch.
    * @return a list of success groups, if any.
    */
   public List<IDfBatchGroup> getGroups();
   
   /**
    * Gets a list of fail groups so far in current batch.
    * 
    * @return a list of fail groups, if any.
    */
   public List<IDfBatchGroup> getFailedGroups();

   /**
    * Returns the maximum batch size this batch manager supports.
    * 
    * @return the max batch size
    */
   public int getMaxBatchSize();
}

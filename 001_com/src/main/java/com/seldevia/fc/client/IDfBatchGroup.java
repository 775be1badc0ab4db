package com.seldevia.fc.client;

import java.util.Collection;
import java.util.List;

/**
 * One group of a batch. The failed objects and error messages describe this group's failed insert.
 */
public interface IDfBatchGroup
{
   /**
    * Get persistent objects of current group in batch.
    * 
    * @return the persistent objects of current group in batch.
    */
   public Collection<IDfPersistentObject> getObjects();
   
   /**
    * Get the list of insert statements associated with the current group.
    *
    * @return the list of insert statements associated with the current group.
    */
   public List<String> getInsertStmt();
   
   /**
    * Get the list of persistent objects of current group which failed insertion
    * in DB.
    * 
    * @return the list of persistent objects of current group which failed
    * insertion in DB.
    */
   public List<IDfPersistentObject> getFailedObjects();
   
   /**
    * Get the list of errors occurred in case of unsuccessful batch insert for
    * the current group.
    *
    * @return the list of errors occurred in case of unsuccessful batch insert for
    * the current group.
    */
   public List<String> getErrorMessages();
}

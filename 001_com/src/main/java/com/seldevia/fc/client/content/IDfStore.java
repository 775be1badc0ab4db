/*
 * Base accessors for a store object; IDfBlobStore, IDfFileStore, IDfExternalStore and IDfCAStore
 * all extend it. It covers the store's name, type, capacity, components, get method, ticket,
 * media, URL, crypto, compression, duplication, hashing, credentials and access settings. Every
 * method declares DfException.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfStore is the interface of a store object.
 *
 * @see IDfPersistentObject
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfStore  extends IDfPersistentObject
{

   public String getName()  throws DfException;

   public void setName(String name)  throws DfException;

   /**
    * Store type, like status, media type, crypto mode, compression mode, duplication preference
    * and hash mode, is an int code.
    */
   public int getStoreType()  throws DfException;

   public void setStoreType(int storeType)  throws DfException;

   /**
    * Capacity and current use are ints with setters, unlike the long usage counters in
    * IDfFileStore.
    */
   public int getCapacity()  throws DfException;

   public void setCapacity(int capacity)  throws DfException;

   public int getCurrentUse()  throws DfException;

   public void setCurrentUse(int currentUse)  throws DfException;

   /**
    * Components are a repeating string value with a count, an indexed getter and an indexed
    * setter.
    */
   public int getComponentCount()  throws DfException;

   public String getComponent(int i)  throws DfException;

   public void setComponent(int i, String component)  throws DfException;

   /**
    * Component ids have their own count and an indexed getter, with no setter.
    */
   public int getComponentIdCount()  throws DfException;

   public IDfId getComponentId(int i)  throws DfException;

   /**
    * The matching setStatus is declared at the end of the interface.
    */
   public int getStatus() throws DfException;

   public String getGetMethod()  throws DfException;

   public void setGetMethod(String getMethod)  throws DfException;

   public boolean getOfflineGetMethod()  throws DfException;

   public void setOfflineGetMethod(boolean offlineGetMethod)  throws DfException;

   /**
    * Read-only; no setter is declared for it.
    */
   public int getUseMaskAfter()  throws DfException;

   public boolean getRequireTicket()  throws DfException;

   public void setRequireTicket(boolean requireTicket)  throws DfException;

   public int getMediaType()  throws DfException;

   public void setMediaType(int mediaType)  throws DfException;

   public String getBaseUrl()  throws DfException;

   public void setBaseUrl(String baseUrl)  throws DfException;

   public int getCryptoMode()  throws DfException;

   public void setCryptoMode(int cryptoMode)  throws DfException;

   public String getCryptoKey() throws DfException;

   public void setCryptoKey(String cryptoKey) throws DfException;

   public boolean getDigitalShredding()  throws DfException;

   public void setDigitalShredding(boolean digitalShredding)  throws DfException;

   public int getCompressionMode()  throws DfException;

   public void setCompressionMode(int compressionMode)  throws DfException;

   public int getContentDuplPref()  throws DfException;

   public void setContentDuplPref(int contentDuplPref)  throws DfException;

   public int getContentHashMode()  throws DfException;

   public void setContentHashMode(int contentHashMode)  throws DfException;

   public void setCredentialId(String credentialId)  throws DfException;

   public String getCredentialId()  throws DfException;

   public void setCredentialKey(String credentialKey)  throws DfException;

   public String getCredentialKey()  throws DfException;

   /**
    * Java and native access are strings, not boolean flags.
    */
   public void setJavaAccess(String javaAccess)   throws DfException;

   public String getJavaAccess()   throws DfException;

   public void setNativeAccess(String nativeAccess)  throws DfException;

   public String getNativeAccess()  throws DfException;

   public void setStatus(int status) throws DfException;

}

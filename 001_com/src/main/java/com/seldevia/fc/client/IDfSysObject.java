/*
 * Defines the client-side contract for a repository system object: its descriptive attributes,
 * locking, checkout and versioning, folder links, owner/group/world permits and ACLs, content
 * pages and renditions, lifecycle state moves, virtual-document parts, references, signatures and
 * content-transfer queries. Several operations (saveAsNew, branch, checkin, appendPart, queue,
 * addReference) return an IDfId rather than an object. Content is exchanged either as in-memory
 * byte-array streams or as file names and paths. Many content calls locate a piece of content by
 * format, page number and page modifier. Multi-valued attributes are exposed as a count plus an
 * index-taking accessor.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.client.acs.IDfContentTransferCapability;
import com.seldevia.fc.client.content.IDfContentAvailability;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Interface members are implicitly public and abstract, so the modifiers here add nothing. Every
 * method declares the checked DfException, so each call site must catch or propagate it. The
 * annotation marks the whole type PUBLIC.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfSysObject extends IDfPersistentObject
{
  /**
   * Returns only an IDfId, so a caller that needs to keep working on the object it names must
   * obtain that object separately; shareContent is the only option the call takes.
   */
  public abstract IDfId saveAsNew(boolean shareContent)
    throws DfException;

  public abstract boolean areAttributesModifiable()
    throws DfException;

  public abstract boolean isImmutable()
    throws DfException;

  public abstract boolean isPublic()
    throws DfException;

  public abstract String getObjectName()
    throws DfException;

  public abstract void setObjectName(String objectName)
    throws DfException;

  public abstract String getTypeName()
    throws DfException;

  public abstract String getTitle()
    throws DfException;

  public abstract void setTitle(String title)
    throws DfException;

  public abstract String getSubject()
    throws DfException;

  public abstract void setSubject(String subject)
    throws DfException;

  /**
   * Several repeated values are read through a count method paired with an index-taking getter:
   * authors, keywords, folder ids, version labels, accessors, content states, components,
   * containments and retainers. Callers use the count as the bound for the index they pass.
   */
  public abstract int getAuthorsCount()
    throws DfException;

  public abstract String getAuthors(int index)
    throws DfException;

  /**
   * Writes one value at the given position rather than replacing the whole author list;
   * setKeywords follows the same index-plus-value shape.
   */
  public abstract void setAuthors(int index, String author)
    throws DfException;

  public abstract int getKeywordsCount()
    throws DfException;

  public abstract String getKeywords(int index)
    throws DfException;

  public abstract void setKeywords(int index, String keyword)
    throws DfException;

  public abstract String getApplicationType()
    throws DfException;

  public abstract void setApplicationType(String applicationType)
    throws DfException;

  public abstract String getSpecialApp()
    throws DfException;

  public abstract void setSpecialApp(String specialApp)
    throws DfException;

  public abstract boolean isHidden()
    throws DfException;

  public abstract void setHidden(boolean hidden)
    throws DfException;

  public abstract String getStatus()
    throws DfException;

  public abstract void setStatus(String status)
    throws DfException;

  /**
   * The creation, access and modify dates, the modifier, the creator and the retention date have
   * getters only; no setter for any of them is declared, so they cannot be changed through this
   * interface.
   */
  public abstract IDfTime getCreationDate()
    throws DfException;

  public abstract IDfTime getAccessDate()
    throws DfException;

  public abstract IDfTime getModifyDate()
    throws DfException;

  public abstract String getModifier()
    throws DfException;

  public abstract IDfTime getRetentionDate()
    throws DfException;

  public abstract boolean isArchived()
    throws DfException;

  public abstract void setArchived(boolean archived)
    throws DfException;

  /**
   * Unlike isHidden and isArchived, this boolean getter uses a get prefix, which matters when
   * pairing it with setFullText by name.
   */
  public abstract boolean getFullText()
    throws DfException;

  public abstract void setFullText(boolean fullText)
    throws DfException;

  public abstract String getLogEntry()
    throws DfException;

  public abstract void setLogEntry(String logEntry)
    throws DfException;

  /**
   * The lock details are read back by the next three getters as a user String, an IDfTime and a
   * machine String.
   */
  public abstract void saveLock()
    throws DfException;

  public abstract String getLockOwner()
    throws DfException;

  public abstract IDfTime getLockDate()
    throws DfException;

  public abstract String getLockMachine()
    throws DfException;

  public abstract IDfId getAntecedentId()
    throws DfException;

  public abstract IDfId getChronicleId()
    throws DfException;

  /**
   * Returns an IDfCollection, as do getLocations, getRenditions, getRouters, getWorkflows and the
   * getVdmPath calls; attrNames is a single String, not a list.
   */
  public abstract IDfCollection getVersions(String attrNames)
    throws DfException;

  public abstract IDfVersionPolicy getVersionPolicy()
    throws DfException;

  public abstract boolean getLatestFlag()
    throws DfException;

  public abstract String getImplicitVersionLabel()
    throws DfException;

  /**
   * Version labels are passed as one String here, in unmark and in checkin, not as a list or
   * array, so several labels have to travel in that one value.
   */
  public abstract void mark(String versionLabels)
    throws DfException;

  public abstract void unmark(String versionLabels)
    throws DfException;

  public abstract IDfVersionLabels getVersionLabels()
    throws DfException;

  public abstract int getVersionLabelCount()
    throws DfException;

  public abstract String getVersionLabel(int index)
    throws DfException;

  public abstract IDfId branch(String versionLabel)
    throws DfException;

  public abstract int getBranchCount()
    throws DfException;

  public abstract String getDirectDescendant()
    throws DfException;

  public abstract void checkout()
    throws DfException;

  /**
   * Unlike checkout, this variant returns an IDfId and takes a version label plus
   * compound-architecture and special-app values. cancelCheckoutEx takes the same two values, and
   * checkinEx takes them twice, as an old pair and a new pair.
   */
  public abstract IDfId checkoutEx(String versionLabel, String compoundArchValue, String specialAppValue)
    throws DfException;

  public abstract void cancelCheckout()
    throws DfException;

  public abstract void cancelCheckoutEx(boolean sendMail, String compoundArchValue, String specialAppValue)
    throws DfException;

  public abstract IDfId checkin(boolean keepLock, String versionLabels)
    throws DfException;

  /**
   * The five String parameters after keepLock can be swapped without a compile error. The old
   * compound-architecture and special-app values come before the new pair.
   */
  public abstract IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue, String newCompoundArchValue, String newSpecialAppValue)
    throws DfException;

  public abstract boolean isCheckedOut()
    throws DfException;

  public abstract boolean isCheckedOutBy(String userName)
    throws DfException;

  public abstract void prune(boolean keepLabels)
    throws DfException;

  public abstract void destroyAllVersions()
    throws DfException;

  public abstract int getReferenceCount()
    throws DfException;

  public abstract boolean getHasFolder()
    throws DfException;

  public abstract int getFolderIdCount()
    throws DfException;

  /**
   * Folder membership is read back as IDfId values, while link and unlink below take a folderSpec
   * String instead.
   */
  public abstract IDfId getFolderId(int index)
    throws DfException;

  public abstract IDfId getCabinetId()
    throws DfException;

  public abstract void link(String folderSpec)
    throws DfException;

  public abstract void unlink(String folderSpec)
    throws DfException;

  public abstract IDfCollection getLocations(String attrNames)
    throws DfException;

  public abstract String getCreatorName()
    throws DfException;

  public abstract String getOwnerName()
    throws DfException;

  public abstract void setOwnerName(String ownerName)
    throws DfException;

  /**
   * Owner, group and world permits are each read and written as a plain int, in contrast to the
   * String that getAccessorPermit returns.
   */
  public abstract int getOwnerPermit()
    throws DfException;

  public abstract void setOwnerPermit(int permit)
    throws DfException;

  public abstract String getGroupName()
    throws DfException;

  public abstract void setGroupName(String groupName)
    throws DfException;

  public abstract int getGroupPermit()
    throws DfException;

  public abstract void setGroupPermit(int permit)
    throws DfException;

  public abstract int getWorldPermit()
    throws DfException;

  public abstract void setWorldPermit(int permit)
    throws DfException;

  public abstract int getPermit()
    throws DfException;

  public abstract int getPermitEx(String accessorName)
    throws DfException;

  public abstract int getAccessorCount()
    throws DfException;

  public abstract String getAccessorName(int index)
    throws DfException;

  /**
   * For the same index, the permit type comes back as an int while getAccessorPermit returns a
   * String, so the two are not interchangeable.
   */
  public abstract int getAccessorPermitType(int index)
    throws DfException;

  public abstract String getAccessorPermit(int index)
    throws DfException;

  /**
   * The extended permit for one accessor is available as an int here and as names through
   * getXPermitNames. getAccessorXPermit and getAccessorXPermitNames give the same two forms by
   * index.
   */
  public abstract int getXPermit(String accessorName)
    throws DfException;

  public abstract int getAccessorXPermit(int index)
    throws DfException;

  public abstract String getAccessorXPermitNames(int index)
    throws DfException;

  public abstract String getAccessorApplicationPermit(int index)
    throws DfException;

  public abstract boolean hasPermission(String permission, String accessorName)
    throws DfException;

  public abstract String getXPermitNames(String accessorName)
    throws DfException;

  public abstract String getXPermitList()
    throws DfException;

  /**
   * Takes a name, an int permit and an extended-permission String, whereas revoke takes no int.
   * grantPermit and revokePermit accept an IDfPermit object instead of separate arguments.
   */
  public abstract void grant(String accessorName, int accessorPermit, String extendedPermission)
    throws DfException;

  public abstract void grantPermit(IDfPermit permit)
    throws DfException;

  public abstract void revoke(String accessorName, String extendedPermission)
    throws DfException;

  public abstract void revokePermit(IDfPermit permit)
    throws DfException;

  public abstract IDfList getPermissions()
    throws DfException;

  public abstract IDfACL getACL()
    throws DfException;

  /**
   * The ACL can be given as an IDfACL object here, or as its name and domain Strings through
   * setACLName and setACLDomain.
   */
  public abstract void setACL(IDfACL acl)
    throws DfException;

  public abstract void useACL(String aclType)
    throws DfException;

  public abstract void revertACL()
    throws DfException;

  public abstract String getACLName()
    throws DfException;

  public abstract void setACLName(String aclName)
    throws DfException;

  public abstract String getACLDomain()
    throws DfException;

  public abstract void setACLDomain(String aclDomain)
    throws DfException;

  public abstract boolean getAclRefValid()
    throws DfException;

  public abstract IDfId getContentsId()
    throws DfException;

  public abstract String getContentType()
    throws DfException;

  public abstract void setContentType(String contentType)
    throws DfException;

  public abstract IDfFormat getFormat()
    throws DfException;

  public abstract int getPageCount()
    throws DfException;

  /**
   * Returns a long, so sizes beyond the int range fit. The overload near the end adds page, format
   * and page modifier, in that order.
   */
  public abstract long getContentSize()
    throws DfException;

  public abstract String getStorageType()
    throws DfException;

  public abstract void setStorageType(String storageType)
    throws DfException;

  public abstract int getContentStateCount()
    throws DfException;

  public abstract int getContentState(int index)
    throws DfException;

  /**
   * Each later variant keeps the earlier parameters and appends one more: Ex2 adds pageModifier
   * and Ex3 adds the other flag. Ex4 keeps Ex3's parameters but returns an IDfContentCollection.
   */
  public abstract IDfCollection getCollectionForContent(String format, int page)
    throws DfException;

  public abstract IDfCollection getCollectionForContentEx2(String format, int page, String pageModifier)
    throws DfException;

  public abstract IDfCollection getCollectionForContentEx3(String format, int page, String pageModifier, boolean other)
    throws DfException;

  public abstract IDfContentCollection getCollectionForContentEx4(String format, int page, String pageModifier, boolean other)
    throws DfException;

  /**
   * Content comes back as a ByteArrayInputStream, which is backed by a byte array, so the whole
   * content is held in memory. After getContentEx, Ex2 appends pageModifier and Ex3 appends other.
   */
  public abstract ByteArrayInputStream getContent()
    throws DfException;

  public abstract ByteArrayInputStream getContentEx(String format, int page)
    throws DfException;

  public abstract ByteArrayInputStream getContentEx2(String format, int page, String pageModifier)
    throws DfException;

  public abstract ByteArrayInputStream getContentEx3(String format, int page, String pageModifier, boolean other)
    throws DfException;

  /**
   * Returns a String rather than a stream. getFileEx2 inserts pageModifier before the other flag
   * rather than at the end, so positional calls moved between variants must shift their arguments.
   */
  public abstract String getFile(String fileName)
    throws DfException;

  public abstract String getFileEx(String fileName, String format, int page, boolean other)
    throws DfException;

  public abstract String getFileEx2(String fileName, String format, int page, String pageModifier, boolean other)
    throws DfException;

  /**
   * getPathEx2 moves format to the front and adds the other flag, so its parameter order differs
   * from getPath and getPathEx.
   */
  public abstract String getPath(int page)
    throws DfException;

  public abstract String getPathEx(int page, String pageModifier)
    throws DfException;

  public abstract String getPathEx2(String format, int page, String pageModifier, boolean other)
    throws DfException;

  /**
   * Returns a boolean, unlike the void setFile family, and takes the content as a
   * ByteArrayOutputStream.
   */
  public abstract boolean setContent(ByteArrayOutputStream content)
    throws DfException;

  public abstract boolean setContentEx(ByteArrayOutputStream content, String format, int page)
    throws DfException;

  public abstract boolean setContentEx2(ByteArrayOutputStream content, String format, int page, boolean other)
    throws DfException;

  /**
   * Content attributes are typed by method and addressed by the same format, page and
   * page-modifier triple. The readers below are named with Attr, while the writers are named with
   * Attribute.
   */
  public abstract void setStringContentAttribute(String name, String value, String format, int page, String pageModifier)
    throws DfException;

  public abstract void setTimeContentAttribute(String name, IDfTime value, String format, int page, String pageModifier)
    throws DfException;

  public abstract void setDoubleContentAttribute(String name, double value, String format, int page, String pageModifier)
    throws DfException;

  public abstract String getStringContentAttr(String name, String format, int page, String pageModifier)
    throws DfException;

  public abstract IDfTime getTimeContentAttr(String name, String format, int page, String pageModifier)
    throws DfException;

  /**
   * The boxed Double return type permits a null reference, unlike the primitive double the setter
   * takes, so callers that unbox it should allow for that.
   */
  public abstract Double getDoubleContentAttr(String name, String format, int page, String pageModifier)
    throws DfException;

  public abstract void setFile(String fileName)
    throws DfException;

  /**
   * Has exactly the same parameter list as setPath, so the two differ only by method name.
   */
  public abstract void setFileEx(String fileName, String format, int page, String otherFile)
    throws DfException;

  public abstract void setPath(String fileName, String format, int page, String otherFile)
    throws DfException;

  /**
   * Stream variants take an other boolean, while the file variants take an otherFile String. The
   * insert forms add a page position.
   */
  public abstract void appendContent(ByteArrayOutputStream content)
    throws DfException;

  public abstract void appendContentEx(ByteArrayOutputStream content, boolean other)
    throws DfException;

  public abstract void appendFile(String fileName)
    throws DfException;

  public abstract void appendFileEx(String fileName, String otherFile)
    throws DfException;

  public abstract void insertContent(ByteArrayOutputStream content, int page)
    throws DfException;

  public abstract void insertContentEx(ByteArrayOutputStream content, int page, boolean other)
    throws DfException;

  public abstract void insertFile(String fileName, int page)
    throws DfException;

  public abstract void insertFileEx(String fileName, int page, String otherFile)
    throws DfException;

  public abstract void addRendition(String fileName, String format)
    throws DfException;

  public abstract void addRenditionEx(String fileName, String format, int page, String storageName, boolean atomic)
    throws DfException;

  /**
   * Inserts pageModifier after page and appends keep and batch after atomic. Three adjacent
   * booleans are easy to transpose. Ex3 then adds otherFileName last.
   */
  public abstract void addRenditionEx2(String fileName, String format, int page, String pageModifier, String storageName, boolean atomic, boolean keep, boolean batch)
    throws DfException;

  public abstract void addRenditionEx3(String fileName, String format, int page, String pageModifier, String storageName, boolean atomic, boolean keep, boolean batch, String otherFileName)
    throws DfException;

  public abstract IDfCollection getRenditions(String attrNames)
    throws DfException;

  public abstract void removeContent(int page)
    throws DfException;

  public abstract void removeRendition(String format)
    throws DfException;

  public abstract void removeRenditionEx(String format, int page, boolean atomic)
    throws DfException;

  public abstract void removeRenditionEx2(String format, int page, String pageModifier, boolean atomic)
    throws DfException;

  /**
   * Takes a page of this object and an IDfId plus a page of a source object.
   */
  public abstract void bindFile(int page, IDfId sourceId, int sourcePage)
    throws DfException;

  @Deprecated
  public abstract void mount(String path)
    throws DfException;

  public abstract void addNote(IDfId noteId, boolean keepPermanent)
    throws DfException;

  /**
   * Deprecated, while addNote above is not, so removal calls draw a compiler warning and adding
   * calls do not.
   */
  @Deprecated
  public abstract void removeNote(IDfId noteId)
    throws DfException;

  public abstract IDfId getPolicyId()
    throws DfException;

  public abstract String getPolicyName()
    throws DfException;

  /**
   * States come as int-and-name pairs for the resume and current states, but only as names for the
   * previous, next and exception states.
   */
  public abstract int getResumeState()
    throws DfException;

  public abstract String getResumeStateName()
    throws DfException;

  public abstract int getCurrentState()
    throws DfException;

  public abstract String getCurrentStateName()
    throws DfException;

  /**
   * Promote, demote, suspend and resume each have a can-check, a schedule variant taking an
   * IDfTime, and a cancel variant that takes only that IDfTime.
   */
  public abstract void attachPolicy(IDfId policyId, String state, String scope)
    throws DfException;

  public abstract void detachPolicy()
    throws DfException;

  /**
   * promote and suspend carry override and testOnly flags. demote has neither and takes toBase
   * instead, while resume takes toBase, override and testOnly.
   */
  public abstract void promote(String state, boolean override, boolean testOnly)
    throws DfException;

  public abstract String getPreviousStateName()
    throws DfException;

  public abstract String getNextStateName()
    throws DfException;

  public abstract boolean canPromote()
    throws DfException;

  public abstract void schedulePromote(String state, IDfTime scheduleDate, boolean override)
    throws DfException;

  public abstract void cancelScheduledPromote(IDfTime scheduleDate)
    throws DfException;

  public abstract boolean canDemote()
    throws DfException;

  public abstract void demote(String state, boolean toBase)
    throws DfException;

  /**
   * Unlike schedulePromote and scheduleSuspend, this takes no override flag.
   */
  public abstract void scheduleDemote(String state, IDfTime scheduleDate)
    throws DfException;

  public abstract void cancelScheduledDemote(IDfTime scheduleDate)
    throws DfException;

  public abstract void suspend(String state, boolean override, boolean testOnly)
    throws DfException;

  public abstract boolean canSuspend()
    throws DfException;

  public abstract boolean isSuspended()
    throws DfException;

  public abstract void scheduleSuspend(String state, IDfTime scheduleDate, boolean override)
    throws DfException;

  public abstract void cancelScheduledSuspend(IDfTime scheduleDate)
    throws DfException;

  public abstract void resume(String state, boolean toBase, boolean override, boolean testOnly)
    throws DfException;

  public abstract boolean canResume()
    throws DfException;

  public abstract void scheduleResume(String state, IDfTime scheduleDate, boolean toBase, boolean override)
    throws DfException;

  public abstract void cancelScheduledResume(IDfTime scheduleDate)
    throws DfException;

  public abstract boolean isVirtualDocument()
    throws DfException;

  public abstract void setIsVirtualDocument(boolean isVirtualDocument)
    throws DfException;

  public abstract IDfId getAssembledFromId()
    throws DfException;

  public abstract int getFrozenAssemblyCount()
    throws DfException;

  public abstract boolean getHasFrozenAssembly()
    throws DfException;

  public abstract String getCompoundArchitecture()
    throws DfException;

  public abstract void setCompoundArchitecture(String compoundArchitecture)
    throws DfException;

  public abstract String getResolutionLabel()
    throws DfException;

  public abstract void setResolutionLabel(String resolutionLabel)
    throws DfException;

  public abstract int getLinkCount()
    throws DfException;

  public abstract int getLinkHighCount()
    throws DfException;

  public abstract boolean isLinkResolved()
    throws DfException;

  public abstract void setLinkResolved(boolean linkResolved)
    throws DfException;

  /**
   * Adds a component by IDfId and returns an IDfId; copyChild is an int, unlike the boolean flags
   * beside it.
   */
  public abstract IDfId appendPart(IDfId componentId, String versionLabel, boolean useNodeVerLabel, boolean followAssembly, int copyChild)
    throws DfException;

  /**
   * Positions the new part using beforeContainId together with orderNo and orderNoFlag; removePart
   * takes the same double-and-flag pair.
   */
  public abstract IDfId insertPart(IDfId componentId, String versionLabel, IDfId beforeContainId, double orderNo, boolean orderNoFlag, boolean useNodeVerLabel, boolean followAssembly, int copyChild)
    throws DfException;

  public abstract void removePart(IDfId containmentId, double orderNo, boolean orderNoFlag)
    throws DfException;

  public abstract void updatePart(IDfId containmentId, String versionLabel, double orderNo, boolean useNodeVerLabel, boolean followAssembly, int copyChild)
    throws DfException;

  /**
   * Takes the same parameters as updatePart, with containType and containDesc appended.
   */
  public abstract void updatePartEx(IDfId containmentId, String versionLabel, double orderNo, boolean useNodeVerLabel, boolean followAssembly, int copyChild, String containType, String containDesc)
    throws DfException;

  public abstract IDfCollection assemble(IDfId virtualDocumentId, int interruptFrequency, String qualification, String nodeSortList)
    throws DfException;

  public abstract void disassemble()
    throws DfException;

  public abstract boolean isFrozen()
    throws DfException;

  public abstract void freeze(boolean freezeComponents)
    throws DfException;

  public abstract void unfreeze(boolean thawComponents)
    throws DfException;

  public abstract IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly)
    throws DfException;

  /**
   * Component ids and containment ids are two separate count-and-index families.
   */
  public abstract int getComponentIdCount()
    throws DfException;

  public abstract IDfId getComponentId(int index)
    throws DfException;

  public abstract int getContainIdCount()
    throws DfException;

  public abstract IDfId getContainId(int index)
    throws DfException;

  public abstract boolean isReference()
    throws DfException;

  public abstract String getMasterDocbase()
    throws DfException;

  public abstract IDfId addReference(IDfId folderId, String bindingCondition, String bindingLabel)
    throws DfException;

  public abstract void refreshReference()
    throws DfException;

  public abstract IDfId getRemoteId()
    throws DfException;

  public abstract IDfId getAliasSetId()
    throws DfException;

  public abstract String getAliasSet()
    throws DfException;

  public abstract String resolveAlias(String scopeAlias)
    throws DfException;

  /**
   * The page range is given as startPage and endPage ints alongside numCopies, and the result is a
   * String.
   */
  public abstract String print(String printer, boolean printCover, boolean saveOutput, int numCopies, int startPage, int endPage)
    throws DfException;

  public abstract IDfId queue(String queueOwner, String event, int priority, boolean sendMail, IDfTime dueDate, String message)
    throws DfException;

  public abstract boolean getHasEvents()
    throws DfException;

  public abstract IDfCollection getRouters(String additionalAttributes, String orderBy)
    throws DfException;

  public abstract IDfCollection getWorkflows(String additionalAttributes, String orderBy)
    throws DfException;

  public abstract IDfCollection getVdmPath(IDfId rootId, boolean shortestPath, String versionList)
    throws DfException;

  public abstract IDfCollection getVdmPathDQL(IDfId rootId, boolean shortestPath, String parentType, String bindingLabel, String nodeSortBy)
    throws DfException;

  public abstract String getExceptionStateName()
    throws DfException;

  public abstract IDfId addDigitalSignature(String userName, String reason)
    throws DfException;

  /**
   * All ten parameters are Strings, including the password, so arguments depend on position alone
   * and a swap compiles without complaint.
   */
  public abstract IDfId addESignature(String userName, String password, String signatureJustification, String formatToSign, String hashAlgorithm, String preSignatureHash, String signatureMethodName, String applicationProperties, String passThroughArgument1, String passThroughArgument2)
    throws DfException;

  public abstract void verifyESignature()
    throws DfException;

  /**
   * The content-transfer queries take a networkLocationIdentifier String. getAcsRequests instead
   * takes IDfAcsTransferPreferences and returns an IDfEnumeration.
   */
  public abstract IDfContentAvailability getContentAvailability(String format, int page, String pageModifier, String networkLocationIdentifier)
    throws DfException;

  public abstract boolean isContentTransferCapabilityEnabled(String networkLocationIdentifier, IDfContentTransferCapability capability)
    throws DfException;

  public abstract IDfEnumeration getAcsRequests(String format, int page, String pageModifier, IDfAcsTransferPreferences transferPreferences)
    throws DfException;

  public abstract IDfTime getRetainUntilDate()
    throws DfException;

  /**
   * Has the same signature as its counterpart in IDfSysObjectRetention, as does getRetainerId, so
   * a class implementing both interfaces satisfies both with one method each.
   */
  public abstract int getRetainerCount()
    throws DfException;

  public abstract IDfId getRetainerId(int index)
    throws DfException;

  public abstract long getContentSize(int page, String format, String pageModifier)
    throws DfException;

  /**
   * Takes page, format and pageModifier in the same order as the getContentSize overload above,
   * not in the format-then-page order of the content getters.
   */
  public abstract long getOtherFileSize(int page, String format, String pageModifier)
    throws DfException;
}

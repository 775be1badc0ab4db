/*
 * Wraps one IDfSysObject and forwards each interface member to it. initialize stores the object.
 * Every later member passes its arguments to that object in the same order and returns its result,
 * and any DfException passes through uncaught. An object must be bound by initialize before any
 * other member is called, since each member dereferences the stored reference without a null
 * check. getContentManager and canBypassDfcForInboundContent reach the bound object through an
 * ISysObject cast, so they also need it to implement that interface. equals, hashCode and toString
 * defer to the bound object as well, so a wrapper compares, hashes and prints like the object it
 * holds.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.client.acs.IDfContentTransferCapability;
import com.seldevia.fc.client.content.IDfContentAvailability;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A repository object of type dm_sysobject or below, as a class: the base class of the type-based
 * objects, the classes that the repository binds to an object type. Every member works on the
 * object it was initialized with; a subclass adds the behaviour of its type.
 */
public class DfSysObject implements ISysObject
{
    /**
     * Null until initialize runs. No member checks it, so any call before binding throws
     * NullPointerException.
     */
    private IDfSysObject m_object;

    /** Binds this object to the repository object whose members it serves. */
    public void initialize(IDfSysObject object)
    {
        // Nothing is checked: a second call rebinds the wrapper, and null clears it. Every member
        // afterwards works on whatever was stored last.
        m_object = object;
    }

    public boolean equals(Object other)
    {
        // Anything that is not an IDfSysObject is unequal at once. Another DfSysObject is compared
        // through its bound object, and any other IDfSysObject goes as is to the bound object's
        // equals. For example, two wrappers both bound to A give A.equals(A).
        return other instanceof IDfSysObject && m_object.equals(other instanceof DfSysObject ? ((DfSysObject)other).m_object : other);
    }

    public int hashCode()
    {
        // Hashes the bound object, which matches equals since that also compares bound objects;
        // before initialize this throws NullPointerException.
        return m_object.hashCode();
    }

    public String toString()
    {
        // Prints the bound object's text, so a log line shows the repository object rather than
        // the wrapper.
        return m_object.toString();
    }

    public ContentManager getContentManager() throws DfException
    {
        // The cast means the bound object must also implement ISysObject; otherwise this call
        // throws ClassCastException.
        return ((ISysObject)m_object).getContentManager();
    }

    public boolean canBypassDfcForInboundContent(String format, int page, String pageModifier) throws DfException
    {
        // Same ISysObject cast as getContentManager. The format, page and page modifier go through
        // unchanged, and the answer is the bound object's.
        return ((ISysObject)m_object).canBypassDfcForInboundContent(format, page, pageModifier);
    }

    public IDfRelation addChildRelative(String relationName, IDfId child, String childType, boolean isDependent, String direction) throws DfException
    {
        // The five arguments keep their order, and the relation the bound object creates is
        // returned. Nothing here checks that the child id exists; addParentRelative has the same
        // shape with a parent id.
        return m_object.addChildRelative(relationName, child, childType, isDependent, direction);
    }

    public IDfId addDigitalSignature(String userName, String reason) throws DfException
    {
        // Returns the id that the bound object reports for the new signature. Any failure arrives
        // as that object's DfException, since nothing is caught here.
        return m_object.addDigitalSignature(userName, reason);
    }

    public IDfId addESignature(String userName, String password, String signatureJustification, String formatToSign, String hashAlgorithm, String preSignatureHash, String signatureMethodName, String applicationProperties, String passThroughArgument1, String passThroughArgument2) throws DfException
    {
        // All ten arguments pass through in order, the password included. The wrapper neither
        // keeps nor logs any of them.
        return m_object.addESignature(userName, password, signatureJustification, formatToSign, hashAlgorithm, preSignatureHash, signatureMethodName, applicationProperties, passThroughArgument1, passThroughArgument2);
    }

    public void addNote(IDfId noteId, boolean keepPermanent) throws DfException
    {
        m_object.addNote(noteId, keepPermanent);
    }

    public IDfRelation addParentRelative(String relationName, IDfId parent, String parentType, boolean isDependent, String direction) throws DfException
    {
        return m_object.addParentRelative(relationName, parent, parentType, isDependent, direction);
    }

    /**
     * Returns the id the bound object gives for the new reference. The folder id, binding
     * condition and binding label go through as given.
     */
    public IDfId addReference(IDfId folderId, String bindingCondition, String bindingLabel) throws DfException
    {
        return m_object.addReference(folderId, bindingCondition, bindingLabel);
    }

    /**
     * The rendition adders form a ladder. addRendition takes a file and format, addRenditionEx
     * adds page, storage and atomic flag, Ex2 adds page modifier plus keep and batch flags, and
     * Ex3 adds another file name. Each forwards exactly its own arguments and fills in no
     * defaults.
     */
    public void addRenditionEx2(String fileName, String format, int page, String pageModifier, String storageName, boolean atomic, boolean keep, boolean batch) throws DfException
    {
        m_object.addRenditionEx2(fileName, format, page, pageModifier, storageName, atomic, keep, batch);
    }

    public void addRenditionEx3(String fileName, String format, int page, String pageModifier, String storageName, boolean atomic, boolean keep, boolean batch, String otherFileName) throws DfException
    {
        m_object.addRenditionEx3(fileName, format, page, pageModifier, storageName, atomic, keep, batch, otherFileName);
    }

    public void addRenditionEx(String fileName, String format, int page, String storageName, boolean atomic) throws DfException
    {
        m_object.addRenditionEx(fileName, format, page, storageName, atomic);
    }

    public void addRendition(String fileName, String format) throws DfException
    {
        m_object.addRendition(fileName, format);
    }

    /**
     * The raw API members pass the command name and its argument string as given. apiSet also
     * carries the value, and the boolean or text answer is the bound object's.
     */
    public boolean apiExec(String command, String arguments) throws DfException
    {
        return m_object.apiExec(command, arguments);
    }

    public String apiGet(String command, String arguments) throws DfException
    {
        return m_object.apiGet(command, arguments);
    }

    public boolean apiSet(String command, String arguments, String value) throws DfException
    {
        return m_object.apiSet(command, arguments, value);
    }

    /**
     * Each typed append forwards to the same-named member of the bound object, so the check of the
     * value against the attribute's type happens there, not here.
     */
    public void appendBoolean(String attrName, boolean value) throws DfException
    {
        m_object.appendBoolean(attrName, value);
    }

    /**
     * The stream is handed over as is; this wrapper neither reads nor closes it. The boolean picks
     * the variant the bound object applies.
     */
    public void appendContentEx(ByteArrayOutputStream content, boolean other) throws DfException
    {
        m_object.appendContentEx(content, other);
    }

    public void appendContent(ByteArrayOutputStream content) throws DfException
    {
        m_object.appendContent(content);
    }

    public void appendDouble(String attrName, double value) throws DfException
    {
        m_object.appendDouble(attrName, value);
    }

    /**
     * File names are passed as plain strings; whether the files exist is for the bound object to
     * find out.
     */
    public void appendFileEx(String fileName, String otherFile) throws DfException
    {
        m_object.appendFileEx(fileName, otherFile);
    }

    public void appendFile(String fileName) throws DfException
    {
        m_object.appendFile(fileName);
    }

    public void appendId(String attrName, IDfId value) throws DfException
    {
        m_object.appendId(attrName, value);
    }

    public void appendInt(String attrName, int value) throws DfException
    {
        m_object.appendInt(attrName, value);
    }

    /**
     * copyChild is a plain int passed straight through, so its allowed values are enforced by the
     * bound object alone. The returned id comes from that object.
     */
    public IDfId appendPart(IDfId componentId, String versionLabel, boolean useNodeVerLabel, boolean followAssembly, int copyChild) throws DfException
    {
        return m_object.appendPart(componentId, versionLabel, useNodeVerLabel, followAssembly, copyChild);
    }

    public void appendString(String attrName, String value) throws DfException
    {
        m_object.appendString(attrName, value);
    }

    public void appendTime(String attrName, IDfTime value) throws DfException
    {
        m_object.appendTime(attrName, value);
    }

    public void appendValue(String attrName, IDfValue value) throws DfException
    {
        m_object.appendValue(attrName, value);
    }

    /**
     * The answer comes from the bound object on every call; nothing is cached, so it can change
     * between calls.
     */
    public boolean areAttributesModifiable() throws DfException
    {
        return m_object.areAttributesModifiable();
    }

    public IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException
    {
        return m_object.asVirtualDocument(lateBindingValue, followRootAssembly);
    }

    /**
     * The four assembly arguments keep their order, and the collection the bound object opens is
     * returned as is.
     */
    public IDfCollection assemble(IDfId virtualDocumentId, int interruptFrequency, String qualification, String nodeSortList) throws DfException
    {
        return m_object.assemble(virtualDocumentId, interruptFrequency, qualification, nodeSortList);
    }

    /**
     * The policy id, state and scope go through unchanged; detachPolicy below needs no arguments.
     */
    public void attachPolicy(IDfId policyId, String state, String scope) throws DfException
    {
        m_object.attachPolicy(policyId, state, scope);
    }

    public void bindFile(int page, IDfId sourceId, int sourcePage) throws DfException
    {
        m_object.bindFile(page, sourceId, sourcePage);
    }

    public IDfId branch(String versionLabel) throws DfException
    {
        return m_object.branch(versionLabel);
    }

    /**
     * The four lifecycle checks ask the bound object on each call and cache no answer, so two
     * calls in a row can disagree if the object changed in between.
     */
    public boolean canDemote() throws DfException
    {
        return m_object.canDemote();
    }

    public boolean canPromote() throws DfException
    {
        return m_object.canPromote();
    }

    public boolean canResume() throws DfException
    {
        return m_object.canResume();
    }

    public boolean canSuspend() throws DfException
    {
        return m_object.canSuspend();
    }

    /**
     * The mail flag and the two values go through in order; cancelCheckout below is the variant
     * with no arguments.
     */
    public void cancelCheckoutEx(boolean sendMail, String compoundArchValue, String specialAppValue) throws DfException
    {
        m_object.cancelCheckoutEx(sendMail, compoundArchValue, specialAppValue);
    }

    public void cancelCheckout() throws DfException
    {
        m_object.cancelCheckout();
    }

    /**
     * Each scheduled cancel takes the date of the schedule it targets. The time object is passed
     * as is, null included.
     */
    public void cancelScheduledDemote(IDfTime scheduleDate) throws DfException
    {
        m_object.cancelScheduledDemote(scheduleDate);
    }

    public void cancelScheduledPromote(IDfTime scheduleDate) throws DfException
    {
        m_object.cancelScheduledPromote(scheduleDate);
    }

    public void cancelScheduledResume(IDfTime scheduleDate) throws DfException
    {
        m_object.cancelScheduledResume(scheduleDate);
    }

    public void cancelScheduledSuspend(IDfTime scheduleDate) throws DfException
    {
        m_object.cancelScheduledSuspend(scheduleDate);
    }

    /**
     * The six arguments keep their order, with the old compound and special values before the new
     * ones. The returned id is the bound object's result.
     */
    public IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue, String newCompoundArchValue, String newSpecialAppValue) throws DfException
    {
        return m_object.checkinEx(keepLock, versionLabels, oldCompoundArchValue, oldSpecialAppValue, newCompoundArchValue, newSpecialAppValue);
    }

    /**
     * Only the lock flag and the version labels string go through. The other values of checkinEx
     * are not supplied here.
     */
    public IDfId checkin(boolean keepLock, String versionLabels) throws DfException
    {
        return m_object.checkin(keepLock, versionLabels);
    }

    /**
     * Unlike checkout, which returns nothing, this variant returns the id the bound object
     * reports.
     */
    public IDfId checkoutEx(String versionLabel, String compoundArchValue, String specialAppValue) throws DfException
    {
        return m_object.checkoutEx(versionLabel, compoundArchValue, specialAppValue);
    }

    public void checkout() throws DfException
    {
        m_object.checkout();
    }

    public void demote(String state, boolean toBase) throws DfException
    {
        m_object.demote(state, toBase);
    }

    /**
     * Two separate calls on the bound object: destroyAllVersions and destroy are not built from
     * one another here.
     */
    public void destroyAllVersions() throws DfException
    {
        m_object.destroyAllVersions();
    }

    public void destroy() throws DfException
    {
        m_object.destroy();
    }

    public void detachPolicy() throws DfException
    {
        m_object.detachPolicy();
    }

    public void disassemble() throws DfException
    {
        m_object.disassemble();
    }

    public String dump() throws DfException
    {
        return m_object.dump();
    }

    /**
     * Both flags go through in order after the type name, and the boolean answer is the bound
     * object's.
     */
    public boolean fetchWithCaching(String typeName, boolean flushCache, boolean dontRefreshCache) throws DfException
    {
        return m_object.fetchWithCaching(typeName, flushCache, dontRefreshCache);
    }

    public boolean fetch(String typeName) throws DfException
    {
        return m_object.fetch(typeName);
    }

    /**
     * The find members return the bound object's index for a name or value. Whatever value it uses
     * for "not found" comes back unchanged.
     */
    public int findAttrIndex(String attrName) throws DfException
    {
        return m_object.findAttrIndex(attrName);
    }

    public int findId(String attrName, IDfId value) throws DfException
    {
        return m_object.findId(attrName, value);
    }

    public int findString(String attrName, String value) throws DfException
    {
        return m_object.findString(attrName, value);
    }

    public int findValue(String attrName, IDfValue value) throws DfException
    {
        return m_object.findValue(attrName, value);
    }

    public void freeze(boolean freezeComponents) throws DfException
    {
        m_object.freeze(freezeComponents);
    }

    /**
     * The ACL getters read the bound object on each call; the wrapper keeps no copy of domain,
     * name or ACL.
     */
    public String getACLDomain() throws DfException
    {
        return m_object.getACLDomain();
    }

    public String getACLName() throws DfException
    {
        return m_object.getACLName();
    }

    public IDfACL getACL() throws DfException
    {
        return m_object.getACL();
    }

    public IDfTime getAccessDate() throws DfException
    {
        return m_object.getAccessDate();
    }

    /**
     * The accessor members take a position index. Its range is left to the bound object, so a
     * value at or above getAccessorCount is judged there.
     */
    public String getAccessorApplicationPermit(int index) throws DfException
    {
        return m_object.getAccessorApplicationPermit(index);
    }

    public int getAccessorCount() throws DfException
    {
        return m_object.getAccessorCount();
    }

    public String getAccessorName(int index) throws DfException
    {
        return m_object.getAccessorName(index);
    }

    public int getAccessorPermitType(int index) throws DfException
    {
        return m_object.getAccessorPermitType(index);
    }

    public String getAccessorPermit(int index) throws DfException
    {
        return m_object.getAccessorPermit(index);
    }

    /**
     * Two views of the same accessor's extended permits: the names as text here, the int bitmask
     * from getAccessorXPermit below.
     */
    public String getAccessorXPermitNames(int index) throws DfException
    {
        return m_object.getAccessorXPermitNames(index);
    }

    public int getAccessorXPermit(int index) throws DfException
    {
        return m_object.getAccessorXPermit(index);
    }

    public boolean getAclRefValid() throws DfException
    {
        return m_object.getAclRefValid();
    }

    /**
     * The transfer preferences object goes through as given, and the enumeration of requests is
     * the bound object's.
     */
    public IDfEnumeration getAcsRequests(String format, int page, String pageModifier, IDfAcsTransferPreferences transferPreferences) throws DfException
    {
        return m_object.getAcsRequests(format, page, pageModifier, transferPreferences);
    }

    public IDfId getAliasSetId() throws DfException
    {
        return m_object.getAliasSetId();
    }

    public String getAliasSet() throws DfException
    {
        return m_object.getAliasSet();
    }

    /**
     * The separator is passed unchanged, so an empty separator joins the values with nothing
     * between them.
     */
    public String getAllRepeatingStrings(String attrName, String separator) throws DfException
    {
        return m_object.getAllRepeatingStrings(attrName, separator);
    }

    public IDfId getAntecedentId() throws DfException
    {
        return m_object.getAntecedentId();
    }

    public String getApplicationType() throws DfException
    {
        return m_object.getApplicationType();
    }

    public IDfId getAssembledFromId() throws DfException
    {
        return m_object.getAssembledFromId();
    }

    /**
     * The name lists and value lists are handed over as is; the attribute assistance is computed
     * by the bound object.
     */
    public IDfList getAttrAssistanceWithValues(String attrName, IDfList attrNames, IDfList attrValues) throws DfException
    {
        return m_object.getAttrAssistanceWithValues(attrName, attrNames, attrValues);
    }

    public IDfList getAttrAssistance(String attrName) throws DfException
    {
        return m_object.getAttrAssistance(attrName);
    }

    public IDfList getAttrAsstDependencies(String attrName) throws DfException
    {
        return m_object.getAttrAsstDependencies(attrName);
    }

    public int getAttrCount() throws DfException
    {
        return m_object.getAttrCount();
    }

    public int getAttrDataType(String attrName) throws DfException
    {
        return m_object.getAttrDataType(attrName);
    }

    /**
     * getAttr has two overloads, by position and by name. Both forward to the overload of the same
     * shape on the bound object.
     */
    public IDfAttr getAttr(int attrIndex) throws DfException
    {
        return m_object.getAttr(attrIndex);
    }

    public IDfAttr getAttr(String attrName) throws DfException
    {
        return m_object.getAttr(attrName);
    }

    public int getAuthorsCount() throws DfException
    {
        return m_object.getAuthorsCount();
    }

    public String getAuthors(int index) throws DfException
    {
        return m_object.getAuthors(index);
    }

    public boolean getBoolean(String attrName) throws DfException
    {
        return m_object.getBoolean(attrName);
    }

    public int getBranchCount() throws DfException
    {
        return m_object.getBranchCount();
    }

    public IDfId getCabinetId() throws DfException
    {
        return m_object.getCabinetId();
    }

    public IDfCollection getChildRelatives(String direction) throws DfException
    {
        return m_object.getChildRelatives(direction);
    }

    public IDfId getChronicleId() throws DfException
    {
        return m_object.getChronicleId();
    }

    /**
     * The collection readers form a ladder: getCollectionForContent takes format and page, Ex2
     * adds the page modifier, and Ex3 adds the other flag. Ex4 takes the same arguments as Ex3 but
     * returns an IDfContentCollection instead of an IDfCollection.
     */
    public IDfCollection getCollectionForContentEx2(String format, int page, String pageModifier) throws DfException
    {
        return m_object.getCollectionForContentEx2(format, page, pageModifier);
    }

    public IDfCollection getCollectionForContentEx3(String format, int page, String pageModifier, boolean other) throws DfException
    {
        return m_object.getCollectionForContentEx3(format, page, pageModifier, other);
    }

    public IDfContentCollection getCollectionForContentEx4(String format, int page, String pageModifier, boolean other) throws DfException
    {
        return m_object.getCollectionForContentEx4(format, page, pageModifier, other);
    }

    public IDfCollection getCollectionForContent(String format, int page) throws DfException
    {
        return m_object.getCollectionForContent(format, page);
    }

    public int getComponentIdCount() throws DfException
    {
        return m_object.getComponentIdCount();
    }

    public IDfId getComponentId(int index) throws DfException
    {
        return m_object.getComponentId(index);
    }

    public String getCompoundArchitecture() throws DfException
    {
        return m_object.getCompoundArchitecture();
    }

    public int getContainIdCount() throws DfException
    {
        return m_object.getContainIdCount();
    }

    public IDfId getContainId(int index) throws DfException
    {
        return m_object.getContainId(index);
    }

    /**
     * The network location identifier goes through with format, page and modifier, in that order.
     */
    public IDfContentAvailability getContentAvailability(String format, int page, String pageModifier, String networkLocationIdentifier) throws DfException
    {
        return m_object.getContentAvailability(format, page, pageModifier, networkLocationIdentifier);
    }

    /**
     * The content readers take the format first: getContent takes no arguments, getContentEx takes
     * format and page, Ex2 adds the page modifier, and Ex3 adds the other flag.
     */
    public ByteArrayInputStream getContentEx2(String format, int page, String pageModifier) throws DfException
    {
        return m_object.getContentEx2(format, page, pageModifier);
    }

    public ByteArrayInputStream getContentEx3(String format, int page, String pageModifier, boolean other) throws DfException
    {
        return m_object.getContentEx3(format, page, pageModifier, other);
    }

    public ByteArrayInputStream getContentEx(String format, int page) throws DfException
    {
        return m_object.getContentEx(format, page);
    }

    /**
     * The overload with arguments takes the page first, unlike the content readers. For example,
     * getContentEx2(f, 0, m) and getContentSize(0, f, m) address the same page.
     */
    public long getContentSize() throws DfException
    {
        return m_object.getContentSize();
    }

    public long getContentSize(int page, String format, String pageModifier) throws DfException
    {
        return m_object.getContentSize(page, format, pageModifier);
    }

    public int getContentStateCount() throws DfException
    {
        return m_object.getContentStateCount();
    }

    public int getContentState(int index) throws DfException
    {
        return m_object.getContentState(index);
    }

    public String getContentType() throws DfException
    {
        return m_object.getContentType();
    }

    public ByteArrayInputStream getContent() throws DfException
    {
        return m_object.getContent();
    }

    public IDfId getContentsId() throws DfException
    {
        return m_object.getContentsId();
    }

    public IDfTime getCreationDate() throws DfException
    {
        return m_object.getCreationDate();
    }

    public String getCreatorName() throws DfException
    {
        return m_object.getCreatorName();
    }

    public String getCurrentStateName() throws DfException
    {
        return m_object.getCurrentStateName();
    }

    public int getCurrentState() throws DfException
    {
        return m_object.getCurrentState();
    }

    public String getDirectDescendant() throws DfException
    {
        return m_object.getDirectDescendant();
    }

    /**
     * The result is a boxed Double, passed on unchanged from the bound object, a null return
     * included.
     */
    public Double getDoubleContentAttr(String name, String format, int page, String pageModifier) throws DfException
    {
        return m_object.getDoubleContentAttr(name, format, page, pageModifier);
    }

    public double getDouble(String attrName) throws DfException
    {
        return m_object.getDouble(attrName);
    }

    public String getExceptionStateName() throws DfException
    {
        return m_object.getExceptionStateName();
    }

    /**
     * The file getters: getFile takes only a file name, getFileEx adds format, page and the other
     * flag, and Ex2 adds the page modifier. The returned text is the bound object's.
     */
    public String getFileEx2(String fileName, String format, int page, String pageModifier, boolean other) throws DfException
    {
        return m_object.getFileEx2(fileName, format, page, pageModifier, other);
    }

    public String getFileEx(String fileName, String format, int page, boolean other) throws DfException
    {
        return m_object.getFileEx(fileName, format, page, other);
    }

    public String getFile(String fileName) throws DfException
    {
        return m_object.getFile(fileName);
    }

    /**
     * Folder ids are read by position; getFolderIdCount gives the number of positions.
     */
    public int getFolderIdCount() throws DfException
    {
        return m_object.getFolderIdCount();
    }

    public IDfId getFolderId(int index) throws DfException
    {
        return m_object.getFolderId(index);
    }

    public IDfFormat getFormat() throws DfException
    {
        return m_object.getFormat();
    }

    public int getFrozenAssemblyCount() throws DfException
    {
        return m_object.getFrozenAssemblyCount();
    }

    public boolean getFullText() throws DfException
    {
        return m_object.getFullText();
    }

    public String getGroupName() throws DfException
    {
        return m_object.getGroupName();
    }

    public int getGroupPermit() throws DfException
    {
        return m_object.getGroupPermit();
    }

    public boolean getHasEvents() throws DfException
    {
        return m_object.getHasEvents();
    }

    public boolean getHasFolder() throws DfException
    {
        return m_object.getHasFolder();
    }

    public boolean getHasFrozenAssembly() throws DfException
    {
        return m_object.getHasFrozenAssembly();
    }

    /**
     * The typed single-value getters each forward to the same-typed getter, so a type mismatch is
     * reported by the bound object.
     */
    public IDfId getId(String attrName) throws DfException
    {
        return m_object.getId(attrName);
    }

    public String getImplicitVersionLabel() throws DfException
    {
        return m_object.getImplicitVersionLabel();
    }

    public int getInt(String attrName) throws DfException
    {
        return m_object.getInt(attrName);
    }

    public int getKeywordsCount() throws DfException
    {
        return m_object.getKeywordsCount();
    }

    public String getKeywords(int index) throws DfException
    {
        return m_object.getKeywords(index);
    }

    public boolean getLatestFlag() throws DfException
    {
        return m_object.getLatestFlag();
    }

    public int getLinkCount() throws DfException
    {
        return m_object.getLinkCount();
    }

    public int getLinkHighCount() throws DfException
    {
        return m_object.getLinkHighCount();
    }

    /**
     * The attribute list is a single string passed as is; the collection returned is the bound
     * object's.
     */
    public IDfCollection getLocations(String attrNames) throws DfException
    {
        return m_object.getLocations(attrNames);
    }

    public IDfTime getLockDate() throws DfException
    {
        return m_object.getLockDate();
    }

    public String getLockMachine() throws DfException
    {
        return m_object.getLockMachine();
    }

    public String getLockOwner() throws DfException
    {
        return m_object.getLockOwner();
    }

    public String getLogEntry() throws DfException
    {
        return m_object.getLogEntry();
    }

    public long getLong(String attrName) throws DfException
    {
        return m_object.getLong(attrName);
    }

    public String getMasterDocbase() throws DfException
    {
        return m_object.getMasterDocbase();
    }

    public String getModifier() throws DfException
    {
        return m_object.getModifier();
    }

    public IDfTime getModifyDate() throws DfException
    {
        return m_object.getModifyDate();
    }

    public String getNextStateName() throws DfException
    {
        return m_object.getNextStateName();
    }

    public IDfId getObjectId() throws DfException
    {
        return m_object.getObjectId();
    }

    public String getObjectName() throws DfException
    {
        return m_object.getObjectName();
    }

    /**
     * Takes the page first, like getContentSize, not the format-first order of the content
     * readers.
     */
    public long getOtherFileSize(int page, String format, String pageModifier) throws DfException
    {
        return m_object.getOtherFileSize(page, format, pageModifier);
    }

    public String getOwnerName() throws DfException
    {
        return m_object.getOwnerName();
    }

    public int getOwnerPermit() throws DfException
    {
        return m_object.getOwnerPermit();
    }

    public int getPageCount() throws DfException
    {
        return m_object.getPageCount();
    }

    public IDfCollection getParentRelatives(String direction) throws DfException
    {
        return m_object.getParentRelatives(direction);
    }

    public int getPartition() throws DfException
    {
        return m_object.getPartition();
    }

    /**
     * The path getters differ in order: getPath takes a page, getPathEx a page and modifier, and
     * only Ex2 takes the format first, then page, modifier and the other flag.
     */
    public String getPathEx2(String format, int page, String pageModifier, boolean other) throws DfException
    {
        return m_object.getPathEx2(format, page, pageModifier, other);
    }

    public String getPathEx(int page, String pageModifier) throws DfException
    {
        return m_object.getPathEx(page, pageModifier);
    }

    public String getPath(int page) throws DfException
    {
        return m_object.getPath(page);
    }

    public IDfList getPermissions() throws DfException
    {
        return m_object.getPermissions();
    }

    /**
     * getPermitEx takes an accessor name, while getPermit below takes none; each forwards to the
     * member of the same name.
     */
    public int getPermitEx(String accessorName) throws DfException
    {
        return m_object.getPermitEx(accessorName);
    }

    public int getPermit() throws DfException
    {
        return m_object.getPermit();
    }

    public IDfId getPolicyId() throws DfException
    {
        return m_object.getPolicyId();
    }

    public String getPolicyName() throws DfException
    {
        return m_object.getPolicyName();
    }

    public String getPreviousStateName() throws DfException
    {
        return m_object.getPreviousStateName();
    }

    public int getReferenceCount() throws DfException
    {
        return m_object.getReferenceCount();
    }

    public IDfId getRemoteId() throws DfException
    {
        return m_object.getRemoteId();
    }

    public IDfCollection getRenditions(String attrNames) throws DfException
    {
        return m_object.getRenditions(attrNames);
    }

    /**
     * The repeating getters take the attribute name and a value index. The index range is checked,
     * if at all, by the bound object.
     */
    public boolean getRepeatingBoolean(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingBoolean(attrName, valueIndex);
    }

    public IDfId getRepeatingId(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingId(attrName, valueIndex);
    }

    public int getRepeatingInt(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingInt(attrName, valueIndex);
    }

    public String getRepeatingString(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingString(attrName, valueIndex);
    }

    public IDfTime getRepeatingTime(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingTime(attrName, valueIndex);
    }

    public IDfValue getRepeatingValue(String attrName, int valueIndex) throws DfException
    {
        return m_object.getRepeatingValue(attrName, valueIndex);
    }

    public String getResolutionLabel() throws DfException
    {
        return m_object.getResolutionLabel();
    }

    public String getResumeStateName() throws DfException
    {
        return m_object.getResumeStateName();
    }

    public int getResumeState() throws DfException
    {
        return m_object.getResumeState();
    }

    public IDfTime getRetainUntilDate() throws DfException
    {
        return m_object.getRetainUntilDate();
    }

    public int getRetainerCount() throws DfException
    {
        return m_object.getRetainerCount();
    }

    public IDfId getRetainerId(int index) throws DfException
    {
        return m_object.getRetainerId(index);
    }

    public IDfTime getRetentionDate() throws DfException
    {
        return m_object.getRetentionDate();
    }

    public IDfCollection getRouters(String additionalAttributes, String orderBy) throws DfException
    {
        return m_object.getRouters(additionalAttributes, orderBy);
    }

    /**
     * Unlike the other forwarders, this pair declares no DfException, so any failure while reading
     * the session or manager must be unchecked.
     */
    public IDfSessionManager getSessionManager()
    {
        return m_object.getSessionManager();
    }

    public IDfSession getSession()
    {
        return m_object.getSession();
    }

    public String getSpecialApp() throws DfException
    {
        return m_object.getSpecialApp();
    }

    public String getStatus() throws DfException
    {
        return m_object.getStatus();
    }

    public String getStorageType() throws DfException
    {
        return m_object.getStorageType();
    }

    public String getStringContentAttr(String name, String format, int page, String pageModifier) throws DfException
    {
        return m_object.getStringContentAttr(name, format, page, pageModifier);
    }

    public String getString(String attrName) throws DfException
    {
        return m_object.getString(attrName);
    }

    public String getSubject() throws DfException
    {
        return m_object.getSubject();
    }

    public IDfTime getTimeContentAttr(String name, String format, int page, String pageModifier) throws DfException
    {
        return m_object.getTimeContentAttr(name, format, page, pageModifier);
    }

    public IDfTime getTime(String attrName) throws DfException
    {
        return m_object.getTime(attrName);
    }

    public String getTitle() throws DfException
    {
        return m_object.getTitle();
    }

    public String getTypeName() throws DfException
    {
        return m_object.getTypeName();
    }

    public IDfType getType() throws DfException
    {
        return m_object.getType();
    }

    public int getVStamp() throws DfException
    {
        return m_object.getVStamp();
    }

    public IDfValidator getValidator() throws DfException
    {
        return m_object.getValidator();
    }

    /**
     * The count of values that getRepeatingValue and the other repeating getters can index for
     * that attribute, as the bound object reports it.
     */
    public int getValueCount(String attrName) throws DfException
    {
        return m_object.getValueCount(attrName);
    }

    public IDfValue getValue(String attrName) throws DfException
    {
        return m_object.getValue(attrName);
    }

    /**
     * The DQL variant takes parent type, binding label and sort order; getVdmPath below takes a
     * version list instead. Both pass the root id and shortest-path flag first.
     */
    public IDfCollection getVdmPathDQL(IDfId rootId, boolean shortestPath, String parentType, String bindingLabel, String nodeSortBy) throws DfException
    {
        return m_object.getVdmPathDQL(rootId, shortestPath, parentType, bindingLabel, nodeSortBy);
    }

    public IDfCollection getVdmPath(IDfId rootId, boolean shortestPath, String versionList) throws DfException
    {
        return m_object.getVdmPath(rootId, shortestPath, versionList);
    }

    public int getVersionLabelCount() throws DfException
    {
        return m_object.getVersionLabelCount();
    }

    public String getVersionLabel(int index) throws DfException
    {
        return m_object.getVersionLabel(index);
    }

    public IDfVersionLabels getVersionLabels() throws DfException
    {
        return m_object.getVersionLabels();
    }

    public IDfVersionPolicy getVersionPolicy() throws DfException
    {
        return m_object.getVersionPolicy();
    }

    public IDfCollection getVersions(String attrNames) throws DfException
    {
        return m_object.getVersions(attrNames);
    }

    public String getWidgetType(int attrIndex, String objectType) throws DfException
    {
        return m_object.getWidgetType(attrIndex, objectType);
    }

    public IDfCollection getWorkflows(String additionalAttributes, String orderBy) throws DfException
    {
        return m_object.getWorkflows(additionalAttributes, orderBy);
    }

    public int getWorldPermit() throws DfException
    {
        return m_object.getWorldPermit();
    }

    /**
     * getXPermitList takes no accessor. The two below take an accessor name and return names as
     * text or as an int.
     */
    public String getXPermitList() throws DfException
    {
        return m_object.getXPermitList();
    }

    public String getXPermitNames(String accessorName) throws DfException
    {
        return m_object.getXPermitNames(accessorName);
    }

    public int getXPermit(String accessorName) throws DfException
    {
        return m_object.getXPermit(accessorName);
    }

    /**
     * Two grant forms: one takes a permit object, the other the accessor name, the int permit and
     * the extended permission text.
     */
    public void grantPermit(IDfPermit permit) throws DfException
    {
        m_object.grantPermit(permit);
    }

    public void grant(String accessorName, int accessorPermit, String extendedPermission) throws DfException
    {
        m_object.grant(accessorName, accessorPermit, extendedPermission);
    }

    public boolean hasAttr(String attrName) throws DfException
    {
        return m_object.hasAttr(attrName);
    }

    public boolean hasPermission(String permission, String accessorName) throws DfException
    {
        return m_object.hasPermission(permission, accessorName);
    }

    /**
     * The insert members take a value index before the value; the bound object decides how an
     * index past the end is handled.
     */
    public void insertBoolean(String attrName, int valueIndex, boolean value) throws DfException
    {
        m_object.insertBoolean(attrName, valueIndex, value);
    }

    /**
     * The page number follows the stream, and the stream goes over unread and unclosed.
     */
    public void insertContentEx(ByteArrayOutputStream content, int page, boolean other) throws DfException
    {
        m_object.insertContentEx(content, page, other);
    }

    public void insertContent(ByteArrayOutputStream content, int page) throws DfException
    {
        m_object.insertContent(content, page);
    }

    public void insertFileEx(String fileName, int page, String otherFile) throws DfException
    {
        m_object.insertFileEx(fileName, page, otherFile);
    }

    public void insertFile(String fileName, int page) throws DfException
    {
        m_object.insertFile(fileName, page);
    }

    /**
     * All eight arguments keep their order: orderNo is a double and orderNoFlag a boolean, passed
     * as given.
     */
    public IDfId insertPart(IDfId componentId, String versionLabel, IDfId beforeContainId, double orderNo, boolean orderNoFlag, boolean useNodeVerLabel, boolean followAssembly, int copyChild) throws DfException
    {
        return m_object.insertPart(componentId, versionLabel, beforeContainId, orderNo, orderNoFlag, useNodeVerLabel, followAssembly, copyChild);
    }

    public void insertTime(String attrName, int valueIndex, IDfTime value) throws DfException
    {
        m_object.insertTime(attrName, valueIndex, value);
    }

    public void insertValue(String attrName, int valueIndex, IDfValue value) throws DfException
    {
        m_object.insertValue(attrName, valueIndex, value);
    }

    /**
     * Each state query reads the bound object anew; nothing here caches a flag.
     */
    public boolean isArchived() throws DfException
    {
        return m_object.isArchived();
    }

    public boolean isAttrRepeating(String attrName) throws DfException
    {
        return m_object.isAttrRepeating(attrName);
    }

    public boolean isCheckedOutBy(String userName) throws DfException
    {
        return m_object.isCheckedOutBy(userName);
    }

    public boolean isCheckedOut() throws DfException
    {
        return m_object.isCheckedOut();
    }

    public boolean isContentTransferCapabilityEnabled(String networkLocationIdentifier, IDfContentTransferCapability capability) throws DfException
    {
        return m_object.isContentTransferCapabilityEnabled(networkLocationIdentifier, capability);
    }

    public boolean isDeleted() throws DfException
    {
        return m_object.isDeleted();
    }

    public boolean isDirty() throws DfException
    {
        return m_object.isDirty();
    }

    public boolean isFrozen() throws DfException
    {
        return m_object.isFrozen();
    }

    public boolean isHidden() throws DfException
    {
        return m_object.isHidden();
    }

    public boolean isImmutable() throws DfException
    {
        return m_object.isImmutable();
    }

    public boolean isInstanceOf(String typeName) throws DfException
    {
        return m_object.isInstanceOf(typeName);
    }

    public boolean isLinkResolved() throws DfException
    {
        return m_object.isLinkResolved();
    }

    public boolean isNew() throws DfException
    {
        return m_object.isNew();
    }

    public boolean isNull(String attrName) throws DfException
    {
        return m_object.isNull(attrName);
    }

    public boolean isPublic() throws DfException
    {
        return m_object.isPublic();
    }

    public boolean isReference() throws DfException
    {
        return m_object.isReference();
    }

    public boolean isReplica() throws DfException
    {
        return m_object.isReplica();
    }

    public boolean isSuspended() throws DfException
    {
        return m_object.isSuspended();
    }

    public boolean isVirtualDocument() throws DfException
    {
        return m_object.isVirtualDocument();
    }

    /**
     * The folder is named by a plain text spec; unlink takes the same form.
     */
    public void link(String folderSpec) throws DfException
    {
        m_object.link(folderSpec);
    }

    /**
     * lockEx forwards the awaken flag; lock below takes none.
     */
    public void lockEx(boolean awaken) throws DfException
    {
        m_object.lockEx(awaken);
    }

    public void lock() throws DfException
    {
        m_object.lock();
    }

    /**
     * Version labels go over as one string; unmark takes the same form.
     */
    public void mark(String versionLabels) throws DfException
    {
        m_object.mark(versionLabels);
    }

    public void mount(String path) throws DfException
    {
        m_object.mount(path);
    }

    /**
     * All six print arguments go through in order, and the returned text is the bound object's.
     */
    public String print(String printer, boolean printCover, boolean saveOutput, int numCopies, int startPage, int endPage) throws DfException
    {
        return m_object.print(printer, printCover, saveOutput, numCopies, startPage, endPage);
    }

    /**
     * promote, resume and suspend all end with the override and test-only flags. resume also takes
     * a to-base flag after the state.
     */
    public void promote(String state, boolean override, boolean testOnly) throws DfException
    {
        m_object.promote(state, override, testOnly);
    }

    public void prune(boolean keepLabels) throws DfException
    {
        m_object.prune(keepLabels);
    }

    /**
     * The six queue arguments keep their order, and the returned id is the bound object's.
     */
    public IDfId queue(String queueOwner, String event, int priority, boolean sendMail, IDfTime dueDate, String message) throws DfException
    {
        return m_object.queue(queueOwner, event, priority, sendMail, dueDate, message);
    }

    public void refreshReference() throws DfException
    {
        m_object.refreshReference();
    }

    /**
     * The script, method name, int event type and flag go through in order; unRegisterEvent takes
     * the script alone.
     */
    public void registerEvent(String dqlScript, String methodName, int eventType, boolean singleOn) throws DfException
    {
        m_object.registerEvent(dqlScript, methodName, eventType, singleOn);
    }

    /**
     * removeAll takes only the attribute name, while truncate takes a name and a value index.
     */
    public void removeAll(String attrName) throws DfException
    {
        m_object.removeAll(attrName);
    }

    public void removeChildRelative(String relationName, IDfId child, String direction) throws DfException
    {
        m_object.removeChildRelative(relationName, child, direction);
    }

    /**
     * Removes by page number alone; the number's range is checked by the bound object.
     */
    public void removeContent(int page) throws DfException
    {
        m_object.removeContent(page);
    }

    public void removeNote(IDfId noteId) throws DfException
    {
        m_object.removeNote(noteId);
    }

    public void removeParentRelative(String relationName, IDfId parent, String direction) throws DfException
    {
        m_object.removeParentRelative(relationName, parent, direction);
    }

    /**
     * The containment id comes with the order number and its flag, as insertPart takes them.
     */
    public void removePart(IDfId containmentId, double orderNo, boolean orderNoFlag) throws DfException
    {
        m_object.removePart(containmentId, orderNo, orderNoFlag);
    }

    /**
     * The rendition removers mirror the adders: removeRendition takes a format, Ex adds page and
     * atomic flag, and Ex2 adds the page modifier.
     */
    public void removeRenditionEx2(String format, int page, String pageModifier, boolean atomic) throws DfException
    {
        m_object.removeRenditionEx2(format, page, pageModifier, atomic);
    }

    public void removeRenditionEx(String format, int page, boolean atomic) throws DfException
    {
        m_object.removeRenditionEx(format, page, atomic);
    }

    public void removeRendition(String format) throws DfException
    {
        m_object.removeRendition(format);
    }

    public String resolveAlias(String scopeAlias) throws DfException
    {
        return m_object.resolveAlias(scopeAlias);
    }

    public void resume(String state, boolean toBase, boolean override, boolean testOnly) throws DfException
    {
        m_object.resume(state, toBase, override, testOnly);
    }

    /**
     * Two separate reverts: one for the ACL only and one for the whole object, each forwarded by
     * name.
     */
    public void revertACL() throws DfException
    {
        m_object.revertACL();
    }

    public void revert() throws DfException
    {
        m_object.revert();
    }

    /**
     * The revoke forms mirror grant, taking either a permit object or an accessor name with
     * extended permission text.
     */
    public void revokePermit(IDfPermit permit) throws DfException
    {
        m_object.revokePermit(permit);
    }

    public void revoke(String accessorName, String extendedPermission) throws DfException
    {
        m_object.revoke(accessorName, extendedPermission);
    }

    /**
     * Only saveAsNew returns an id, the new object's as the bound object reports it; save and
     * saveLock return nothing.
     */
    public IDfId saveAsNew(boolean shareContent) throws DfException
    {
        return m_object.saveAsNew(shareContent);
    }

    public void saveLock() throws DfException
    {
        m_object.saveLock();
    }

    public void save() throws DfException
    {
        m_object.save();
    }

    /**
     * The schedulers take a state and date. Promote and suspend add an override flag, and resume
     * adds both a to-base and an override flag.
     */
    public void scheduleDemote(String state, IDfTime scheduleDate) throws DfException
    {
        m_object.scheduleDemote(state, scheduleDate);
    }

    public void schedulePromote(String state, IDfTime scheduleDate, boolean override) throws DfException
    {
        m_object.schedulePromote(state, scheduleDate, override);
    }

    public void scheduleResume(String state, IDfTime scheduleDate, boolean toBase, boolean override) throws DfException
    {
        m_object.scheduleResume(state, scheduleDate, toBase, override);
    }

    public void scheduleSuspend(String state, IDfTime scheduleDate, boolean override) throws DfException
    {
        m_object.scheduleSuspend(state, scheduleDate, override);
    }

    /**
     * The plain setters each forward one value to the setter of the same name, with no check of
     * the value here.
     */
    public void setACLDomain(String aclDomain) throws DfException
    {
        m_object.setACLDomain(aclDomain);
    }

    public void setACLName(String aclName) throws DfException
    {
        m_object.setACLName(aclName);
    }

    public void setACL(IDfACL acl) throws DfException
    {
        m_object.setACL(acl);
    }

    public void setApplicationType(String applicationType) throws DfException
    {
        m_object.setApplicationType(applicationType);
    }

    public void setArchived(boolean archived) throws DfException
    {
        m_object.setArchived(archived);
    }

    public void setAuthors(int index, String author) throws DfException
    {
        m_object.setAuthors(index, author);
    }

    public void setBoolean(String attrName, boolean value) throws DfException
    {
        m_object.setBoolean(attrName, value);
    }

    public void setCompoundArchitecture(String compoundArchitecture) throws DfException
    {
        m_object.setCompoundArchitecture(compoundArchitecture);
    }

    /**
     * The content setters return the bound object's boolean. setContent takes only the stream, Ex
     * adds format and page, and Ex2 adds the other flag.
     */
    public boolean setContentEx2(ByteArrayOutputStream content, String format, int page, boolean other) throws DfException
    {
        return m_object.setContentEx2(content, format, page, other);
    }

    public boolean setContentEx(ByteArrayOutputStream content, String format, int page) throws DfException
    {
        return m_object.setContentEx(content, format, page);
    }

    public void setContentType(String contentType) throws DfException
    {
        m_object.setContentType(contentType);
    }

    public boolean setContent(ByteArrayOutputStream content) throws DfException
    {
        return m_object.setContent(content);
    }

    /**
     * The content attribute setters put the value before format, page and modifier, which is the
     * reverse of the getters' name-then-format shape.
     */
    public void setDoubleContentAttribute(String name, double value, String format, int page, String pageModifier) throws DfException
    {
        m_object.setDoubleContentAttribute(name, value, format, page, pageModifier);
    }

    public void setDouble(String attrName, double value) throws DfException
    {
        m_object.setDouble(attrName, value);
    }

    public void setFileEx(String fileName, String format, int page, String otherFile) throws DfException
    {
        m_object.setFileEx(fileName, format, page, otherFile);
    }

    public void setFile(String fileName) throws DfException
    {
        m_object.setFile(fileName);
    }

    public void setFullText(boolean fullText) throws DfException
    {
        m_object.setFullText(fullText);
    }

    public void setGroupName(String groupName) throws DfException
    {
        m_object.setGroupName(groupName);
    }

    public void setGroupPermit(int permit) throws DfException
    {
        m_object.setGroupPermit(permit);
    }

    public void setHidden(boolean hidden) throws DfException
    {
        m_object.setHidden(hidden);
    }

    public void setId(String attrName, IDfId value) throws DfException
    {
        m_object.setId(attrName, value);
    }

    public void setInt(String attrName, int value) throws DfException
    {
        m_object.setInt(attrName, value);
    }

    public void setIsVirtualDocument(boolean isVirtualDocument) throws DfException
    {
        m_object.setIsVirtualDocument(isVirtualDocument);
    }

    public void setKeywords(int index, String keyword) throws DfException
    {
        m_object.setKeywords(index, keyword);
    }

    public void setLinkResolved(boolean linkResolved) throws DfException
    {
        m_object.setLinkResolved(linkResolved);
    }

    public void setLogEntry(String logEntry) throws DfException
    {
        m_object.setLogEntry(logEntry);
    }

    public void setObjectName(String objectName) throws DfException
    {
        m_object.setObjectName(objectName);
    }

    public void setOwnerName(String ownerName) throws DfException
    {
        m_object.setOwnerName(ownerName);
    }

    public void setOwnerPermit(int permit) throws DfException
    {
        m_object.setOwnerPermit(permit);
    }

    public void setPartition(int partition) throws DfException
    {
        m_object.setPartition(partition);
    }

    /**
     * Takes the file name first, then format, page and the other file. The strings are forwarded
     * as they are.
     */
    public void setPath(String fileName, String format, int page, String otherFile) throws DfException
    {
        m_object.setPath(fileName, format, page, otherFile);
    }

    /**
     * The repeating setters take the name, then the value index, then the value. The index is
     * checked by the bound object, if at all.
     */
    public void setRepeatingBoolean(String attrName, int valueIndex, boolean value) throws DfException
    {
        m_object.setRepeatingBoolean(attrName, valueIndex, value);
    }

    public void setRepeatingDouble(String attrName, int valueIndex, double value) throws DfException
    {
        m_object.setRepeatingDouble(attrName, valueIndex, value);
    }

    public void setRepeatingId(String attrName, int valueIndex, IDfId value) throws DfException
    {
        m_object.setRepeatingId(attrName, valueIndex, value);
    }

    public void setRepeatingInt(String attrName, int valueIndex, int value) throws DfException
    {
        m_object.setRepeatingInt(attrName, valueIndex, value);
    }

    public void setRepeatingString(String attrName, int valueIndex, String value) throws DfException
    {
        m_object.setRepeatingString(attrName, valueIndex, value);
    }

    public void setRepeatingTime(String attrName, int valueIndex, IDfTime value) throws DfException
    {
        m_object.setRepeatingTime(attrName, valueIndex, value);
    }

    public void setRepeatingValue(String attrName, int valueIndex, IDfValue value) throws DfException
    {
        m_object.setRepeatingValue(attrName, valueIndex, value);
    }

    public void setResolutionLabel(String resolutionLabel) throws DfException
    {
        m_object.setResolutionLabel(resolutionLabel);
    }

    /**
     * This setter declares DfException, unlike getSessionManager, so the bound object may refuse
     * the new manager.
     */
    public void setSessionManager(IDfSessionManager sessionManager) throws DfException
    {
        m_object.setSessionManager(sessionManager);
    }

    public void setSpecialApp(String specialApp) throws DfException
    {
        m_object.setSpecialApp(specialApp);
    }

    public void setStatus(String status) throws DfException
    {
        m_object.setStatus(status);
    }

    public void setStorageType(String storageType) throws DfException
    {
        m_object.setStorageType(storageType);
    }

    public void setStringContentAttribute(String name, String value, String format, int page, String pageModifier) throws DfException
    {
        m_object.setStringContentAttribute(name, value, format, page, pageModifier);
    }

    public void setString(String attrName, String value) throws DfException
    {
        m_object.setString(attrName, value);
    }

    public void setSubject(String subject) throws DfException
    {
        m_object.setSubject(subject);
    }

    public void setTimeContentAttribute(String name, IDfTime value, String format, int page, String pageModifier) throws DfException
    {
        m_object.setTimeContentAttribute(name, value, format, page, pageModifier);
    }

    public void setTime(String attrName, IDfTime value) throws DfException
    {
        m_object.setTime(attrName, value);
    }

    public void setTitle(String title) throws DfException
    {
        m_object.setTitle(title);
    }

    public void setValue(String attrName, IDfValue value) throws DfException
    {
        m_object.setValue(attrName, value);
    }

    public void setWorldPermit(int permit) throws DfException
    {
        m_object.setWorldPermit(permit);
    }

    /**
     * The signature type, user name and password go through in order, and none of them is kept
     * here.
     */
    public void signoff(String esignatureType, String username, String password) throws DfException
    {
        m_object.signoff(esignatureType, username, password);
    }

    public void suspend(String state, boolean override, boolean testOnly) throws DfException
    {
        m_object.suspend(state, override, testOnly);
    }

    public void truncate(String attrName, int valueIndex) throws DfException
    {
        m_object.truncate(attrName, valueIndex);
    }

    /**
     * The Ex variant takes a method name and a servicer name, while unRegisterEvent below takes
     * only the script.
     */
    public void unRegisterEventEx(String methodName, String servicerName) throws DfException
    {
        m_object.unRegisterEventEx(methodName, servicerName);
    }

    public void unRegisterEvent(String dqlScript) throws DfException
    {
        m_object.unRegisterEvent(dqlScript);
    }

    /**
     * unfreeze takes the flag for components, as freeze takes its own.
     */
    public void unfreeze(boolean thawComponents) throws DfException
    {
        m_object.unfreeze(thawComponents);
    }

    public void unlink(String folderSpec) throws DfException
    {
        m_object.unlink(folderSpec);
    }

    public void unmark(String versionLabels) throws DfException
    {
        m_object.unmark(versionLabels);
    }

    /**
     * Takes the same six arguments as updatePart, plus the contain type and description at the
     * end.
     */
    public void updatePartEx(IDfId containmentId, String versionLabel, double orderNo, boolean useNodeVerLabel, boolean followAssembly, int copyChild, String containType, String containDesc) throws DfException
    {
        m_object.updatePartEx(containmentId, versionLabel, orderNo, useNodeVerLabel, followAssembly, copyChild, containType, containDesc);
    }

    public void updatePart(IDfId containmentId, String versionLabel, double orderNo, boolean useNodeVerLabel, boolean followAssembly, int copyChild) throws DfException
    {
        m_object.updatePart(containmentId, versionLabel, orderNo, useNodeVerLabel, followAssembly, copyChild);
    }

    public void useACL(String aclType) throws DfException
    {
        m_object.useACL(aclType);
    }

    /**
     * Each validator takes an int restrictions value, passed straight through. A validation
     * failure is reported by the bound object's DfException.
     */
    public void validateAllRules(int restrictions) throws DfException
    {
        m_object.validateAllRules(restrictions);
    }

    public void validateAttrRulesWithValue(String attrName, String attrValue, int restrictions) throws DfException
    {
        m_object.validateAttrRulesWithValue(attrName, attrValue, restrictions);
    }

    public void validateAttrRulesWithValues(String attrName, IDfList attrValues, int restrictions) throws DfException
    {
        m_object.validateAttrRulesWithValues(attrName, attrValues, restrictions);
    }

    public void validateAttrRules(String attrName, int restrictions) throws DfException
    {
        m_object.validateAttrRules(attrName, restrictions);
    }

    public void validateObjRulesWithValues(IDfList attrNames, IDfList attrValues, int restrictions) throws DfException
    {
        m_object.validateObjRulesWithValues(attrNames, attrValues, restrictions);
    }

    public void validateObjRules(int restrictions) throws DfException
    {
        m_object.validateObjRules(restrictions);
    }

    /**
     * The last forwarder: it takes no arguments, and any failed verification reaches the caller as
     * the bound object's DfException.
     */
    public void verifyESignature() throws DfException
    {
        m_object.verifyESignature();
    }
}

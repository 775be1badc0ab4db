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
    private IDfSysObject m_object;

    /** Binds this object to the repository object whose members it serves. */
    public void initialize(IDfSysObject object)
    {
        m_object = object;
    }

    public boolean equals(Object other)
    {
        return other instanceof IDfSysObject && m_object.equals(other instanceof DfSysObject ? ((DfSysObject)other).m_object : other);
    }

    public int hashCode()
    {
        return m_object.hashCode();
    }

    public String toString()
    {
        return m_object.toString();
    }

    public ContentManager getContentManager() throws DfException
    {
        return ((ISysObject)m_object).getContentManager();
    }

    public boolean canBypassDfcForInboundContent(String a0, int a1, String a2) throws DfException
    {
        return ((ISysObject)m_object).canBypassDfcForInboundContent(a0, a1, a2);
    }

    public IDfRelation addChildRelative(String a0, IDfId a1, String a2, boolean a3, String a4) throws DfException
    {
        return m_object.addChildRelative(a0, a1, a2, a3, a4);
    }

    public IDfId addDigitalSignature(String a0, String a1) throws DfException
    {
        return m_object.addDigitalSignature(a0, a1);
    }

    public IDfId addESignature(String a0, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9) throws DfException
    {
        return m_object.addESignature(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
    }

    public void addNote(IDfId a0, boolean a1) throws DfException
    {
        m_object.addNote(a0, a1);
    }

    public IDfRelation addParentRelative(String a0, IDfId a1, String a2, boolean a3, String a4) throws DfException
    {
        return m_object.addParentRelative(a0, a1, a2, a3, a4);
    }

    public IDfId addReference(IDfId a0, String a1, String a2) throws DfException
    {
        return m_object.addReference(a0, a1, a2);
    }

    public void addRenditionEx2(String a0, String a1, int a2, String a3, String a4, boolean a5, boolean a6, boolean a7) throws DfException
    {
        m_object.addRenditionEx2(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    public void addRenditionEx3(String a0, String a1, int a2, String a3, String a4, boolean a5, boolean a6, boolean a7, String a8) throws DfException
    {
        m_object.addRenditionEx3(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    public void addRenditionEx(String a0, String a1, int a2, String a3, boolean a4) throws DfException
    {
        m_object.addRenditionEx(a0, a1, a2, a3, a4);
    }

    public void addRendition(String a0, String a1) throws DfException
    {
        m_object.addRendition(a0, a1);
    }

    public boolean apiExec(String a0, String a1) throws DfException
    {
        return m_object.apiExec(a0, a1);
    }

    public String apiGet(String a0, String a1) throws DfException
    {
        return m_object.apiGet(a0, a1);
    }

    public boolean apiSet(String a0, String a1, String a2) throws DfException
    {
        return m_object.apiSet(a0, a1, a2);
    }

    public void appendBoolean(String a0, boolean a1) throws DfException
    {
        m_object.appendBoolean(a0, a1);
    }

    public void appendContentEx(ByteArrayOutputStream a0, boolean a1) throws DfException
    {
        m_object.appendContentEx(a0, a1);
    }

    public void appendContent(ByteArrayOutputStream a0) throws DfException
    {
        m_object.appendContent(a0);
    }

    public void appendDouble(String a0, double a1) throws DfException
    {
        m_object.appendDouble(a0, a1);
    }

    public void appendFileEx(String a0, String a1) throws DfException
    {
        m_object.appendFileEx(a0, a1);
    }

    public void appendFile(String a0) throws DfException
    {
        m_object.appendFile(a0);
    }

    public void appendId(String a0, IDfId a1) throws DfException
    {
        m_object.appendId(a0, a1);
    }

    public void appendInt(String a0, int a1) throws DfException
    {
        m_object.appendInt(a0, a1);
    }

    public IDfId appendPart(IDfId a0, String a1, boolean a2, boolean a3, int a4) throws DfException
    {
        return m_object.appendPart(a0, a1, a2, a3, a4);
    }

    public void appendString(String a0, String a1) throws DfException
    {
        m_object.appendString(a0, a1);
    }

    public void appendTime(String a0, IDfTime a1) throws DfException
    {
        m_object.appendTime(a0, a1);
    }

    public void appendValue(String a0, IDfValue a1) throws DfException
    {
        m_object.appendValue(a0, a1);
    }

    public boolean areAttributesModifiable() throws DfException
    {
        return m_object.areAttributesModifiable();
    }

    public IDfVirtualDocument asVirtualDocument(String a0, boolean a1) throws DfException
    {
        return m_object.asVirtualDocument(a0, a1);
    }

    public IDfCollection assemble(IDfId a0, int a1, String a2, String a3) throws DfException
    {
        return m_object.assemble(a0, a1, a2, a3);
    }

    public void attachPolicy(IDfId a0, String a1, String a2) throws DfException
    {
        m_object.attachPolicy(a0, a1, a2);
    }

    public void bindFile(int a0, IDfId a1, int a2) throws DfException
    {
        m_object.bindFile(a0, a1, a2);
    }

    public IDfId branch(String a0) throws DfException
    {
        return m_object.branch(a0);
    }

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

    public void cancelCheckoutEx(boolean a0, String a1, String a2) throws DfException
    {
        m_object.cancelCheckoutEx(a0, a1, a2);
    }

    public void cancelCheckout() throws DfException
    {
        m_object.cancelCheckout();
    }

    public void cancelScheduledDemote(IDfTime a0) throws DfException
    {
        m_object.cancelScheduledDemote(a0);
    }

    public void cancelScheduledPromote(IDfTime a0) throws DfException
    {
        m_object.cancelScheduledPromote(a0);
    }

    public void cancelScheduledResume(IDfTime a0) throws DfException
    {
        m_object.cancelScheduledResume(a0);
    }

    public void cancelScheduledSuspend(IDfTime a0) throws DfException
    {
        m_object.cancelScheduledSuspend(a0);
    }

    public IDfId checkinEx(boolean a0, String a1, String a2, String a3, String a4, String a5) throws DfException
    {
        return m_object.checkinEx(a0, a1, a2, a3, a4, a5);
    }

    public IDfId checkin(boolean a0, String a1) throws DfException
    {
        return m_object.checkin(a0, a1);
    }

    public IDfId checkoutEx(String a0, String a1, String a2) throws DfException
    {
        return m_object.checkoutEx(a0, a1, a2);
    }

    public void checkout() throws DfException
    {
        m_object.checkout();
    }

    public void demote(String a0, boolean a1) throws DfException
    {
        m_object.demote(a0, a1);
    }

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

    public boolean fetchWithCaching(String a0, boolean a1, boolean a2) throws DfException
    {
        return m_object.fetchWithCaching(a0, a1, a2);
    }

    public boolean fetch(String a0) throws DfException
    {
        return m_object.fetch(a0);
    }

    public int findAttrIndex(String a0) throws DfException
    {
        return m_object.findAttrIndex(a0);
    }

    public int findId(String a0, IDfId a1) throws DfException
    {
        return m_object.findId(a0, a1);
    }

    public int findString(String a0, String a1) throws DfException
    {
        return m_object.findString(a0, a1);
    }

    public int findValue(String a0, IDfValue a1) throws DfException
    {
        return m_object.findValue(a0, a1);
    }

    public void freeze(boolean a0) throws DfException
    {
        m_object.freeze(a0);
    }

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

    public String getAccessorApplicationPermit(int a0) throws DfException
    {
        return m_object.getAccessorApplicationPermit(a0);
    }

    public int getAccessorCount() throws DfException
    {
        return m_object.getAccessorCount();
    }

    public String getAccessorName(int a0) throws DfException
    {
        return m_object.getAccessorName(a0);
    }

    public int getAccessorPermitType(int a0) throws DfException
    {
        return m_object.getAccessorPermitType(a0);
    }

    public String getAccessorPermit(int a0) throws DfException
    {
        return m_object.getAccessorPermit(a0);
    }

    public String getAccessorXPermitNames(int a0) throws DfException
    {
        return m_object.getAccessorXPermitNames(a0);
    }

    public int getAccessorXPermit(int a0) throws DfException
    {
        return m_object.getAccessorXPermit(a0);
    }

    public boolean getAclRefValid() throws DfException
    {
        return m_object.getAclRefValid();
    }

    public IDfEnumeration getAcsRequests(String a0, int a1, String a2, IDfAcsTransferPreferences a3) throws DfException
    {
        return m_object.getAcsRequests(a0, a1, a2, a3);
    }

    public IDfId getAliasSetId() throws DfException
    {
        return m_object.getAliasSetId();
    }

    public String getAliasSet() throws DfException
    {
        return m_object.getAliasSet();
    }

    public String getAllRepeatingStrings(String a0, String a1) throws DfException
    {
        return m_object.getAllRepeatingStrings(a0, a1);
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

    public IDfList getAttrAssistanceWithValues(String a0, IDfList a1, IDfList a2) throws DfException
    {
        return m_object.getAttrAssistanceWithValues(a0, a1, a2);
    }

    public IDfList getAttrAssistance(String a0) throws DfException
    {
        return m_object.getAttrAssistance(a0);
    }

    public IDfList getAttrAsstDependencies(String a0) throws DfException
    {
        return m_object.getAttrAsstDependencies(a0);
    }

    public int getAttrCount() throws DfException
    {
        return m_object.getAttrCount();
    }

    public int getAttrDataType(String a0) throws DfException
    {
        return m_object.getAttrDataType(a0);
    }

    public IDfAttr getAttr(int a0) throws DfException
    {
        return m_object.getAttr(a0);
    }

    public IDfAttr getAttr(String a0) throws DfException
    {
        return m_object.getAttr(a0);
    }

    public int getAuthorsCount() throws DfException
    {
        return m_object.getAuthorsCount();
    }

    public String getAuthors(int a0) throws DfException
    {
        return m_object.getAuthors(a0);
    }

    public boolean getBoolean(String a0) throws DfException
    {
        return m_object.getBoolean(a0);
    }

    public int getBranchCount() throws DfException
    {
        return m_object.getBranchCount();
    }

    public IDfId getCabinetId() throws DfException
    {
        return m_object.getCabinetId();
    }

    public IDfCollection getChildRelatives(String a0) throws DfException
    {
        return m_object.getChildRelatives(a0);
    }

    public IDfId getChronicleId() throws DfException
    {
        return m_object.getChronicleId();
    }

    public IDfCollection getCollectionForContentEx2(String a0, int a1, String a2) throws DfException
    {
        return m_object.getCollectionForContentEx2(a0, a1, a2);
    }

    public IDfCollection getCollectionForContentEx3(String a0, int a1, String a2, boolean a3) throws DfException
    {
        return m_object.getCollectionForContentEx3(a0, a1, a2, a3);
    }

    public IDfContentCollection getCollectionForContentEx4(String a0, int a1, String a2, boolean a3) throws DfException
    {
        return m_object.getCollectionForContentEx4(a0, a1, a2, a3);
    }

    public IDfCollection getCollectionForContent(String a0, int a1) throws DfException
    {
        return m_object.getCollectionForContent(a0, a1);
    }

    public int getComponentIdCount() throws DfException
    {
        return m_object.getComponentIdCount();
    }

    public IDfId getComponentId(int a0) throws DfException
    {
        return m_object.getComponentId(a0);
    }

    public String getCompoundArchitecture() throws DfException
    {
        return m_object.getCompoundArchitecture();
    }

    public int getContainIdCount() throws DfException
    {
        return m_object.getContainIdCount();
    }

    public IDfId getContainId(int a0) throws DfException
    {
        return m_object.getContainId(a0);
    }

    public IDfContentAvailability getContentAvailability(String a0, int a1, String a2, String a3) throws DfException
    {
        return m_object.getContentAvailability(a0, a1, a2, a3);
    }

    public ByteArrayInputStream getContentEx2(String a0, int a1, String a2) throws DfException
    {
        return m_object.getContentEx2(a0, a1, a2);
    }

    public ByteArrayInputStream getContentEx3(String a0, int a1, String a2, boolean a3) throws DfException
    {
        return m_object.getContentEx3(a0, a1, a2, a3);
    }

    public ByteArrayInputStream getContentEx(String a0, int a1) throws DfException
    {
        return m_object.getContentEx(a0, a1);
    }

    public long getContentSize() throws DfException
    {
        return m_object.getContentSize();
    }

    public long getContentSize(int a0, String a1, String a2) throws DfException
    {
        return m_object.getContentSize(a0, a1, a2);
    }

    public int getContentStateCount() throws DfException
    {
        return m_object.getContentStateCount();
    }

    public int getContentState(int a0) throws DfException
    {
        return m_object.getContentState(a0);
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

    public Double getDoubleContentAttr(String a0, String a1, int a2, String a3) throws DfException
    {
        return m_object.getDoubleContentAttr(a0, a1, a2, a3);
    }

    public double getDouble(String a0) throws DfException
    {
        return m_object.getDouble(a0);
    }

    public String getExceptionStateName() throws DfException
    {
        return m_object.getExceptionStateName();
    }

    public String getFileEx2(String a0, String a1, int a2, String a3, boolean a4) throws DfException
    {
        return m_object.getFileEx2(a0, a1, a2, a3, a4);
    }

    public String getFileEx(String a0, String a1, int a2, boolean a3) throws DfException
    {
        return m_object.getFileEx(a0, a1, a2, a3);
    }

    public String getFile(String a0) throws DfException
    {
        return m_object.getFile(a0);
    }

    public int getFolderIdCount() throws DfException
    {
        return m_object.getFolderIdCount();
    }

    public IDfId getFolderId(int a0) throws DfException
    {
        return m_object.getFolderId(a0);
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

    public IDfId getId(String a0) throws DfException
    {
        return m_object.getId(a0);
    }

    public String getImplicitVersionLabel() throws DfException
    {
        return m_object.getImplicitVersionLabel();
    }

    public int getInt(String a0) throws DfException
    {
        return m_object.getInt(a0);
    }

    public int getKeywordsCount() throws DfException
    {
        return m_object.getKeywordsCount();
    }

    public String getKeywords(int a0) throws DfException
    {
        return m_object.getKeywords(a0);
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

    public IDfCollection getLocations(String a0) throws DfException
    {
        return m_object.getLocations(a0);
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

    public long getLong(String a0) throws DfException
    {
        return m_object.getLong(a0);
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

    public long getOtherFileSize(int a0, String a1, String a2) throws DfException
    {
        return m_object.getOtherFileSize(a0, a1, a2);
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

    public IDfCollection getParentRelatives(String a0) throws DfException
    {
        return m_object.getParentRelatives(a0);
    }

    public int getPartition() throws DfException
    {
        return m_object.getPartition();
    }

    public String getPathEx2(String a0, int a1, String a2, boolean a3) throws DfException
    {
        return m_object.getPathEx2(a0, a1, a2, a3);
    }

    public String getPathEx(int a0, String a1) throws DfException
    {
        return m_object.getPathEx(a0, a1);
    }

    public String getPath(int a0) throws DfException
    {
        return m_object.getPath(a0);
    }

    public IDfList getPermissions() throws DfException
    {
        return m_object.getPermissions();
    }

    public int getPermitEx(String a0) throws DfException
    {
        return m_object.getPermitEx(a0);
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

    public IDfCollection getRenditions(String a0) throws DfException
    {
        return m_object.getRenditions(a0);
    }

    public boolean getRepeatingBoolean(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingBoolean(a0, a1);
    }

    public IDfId getRepeatingId(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingId(a0, a1);
    }

    public int getRepeatingInt(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingInt(a0, a1);
    }

    public String getRepeatingString(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingString(a0, a1);
    }

    public IDfTime getRepeatingTime(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingTime(a0, a1);
    }

    public IDfValue getRepeatingValue(String a0, int a1) throws DfException
    {
        return m_object.getRepeatingValue(a0, a1);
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

    public IDfId getRetainerId(int a0) throws DfException
    {
        return m_object.getRetainerId(a0);
    }

    public IDfTime getRetentionDate() throws DfException
    {
        return m_object.getRetentionDate();
    }

    public IDfCollection getRouters(String a0, String a1) throws DfException
    {
        return m_object.getRouters(a0, a1);
    }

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

    public String getStringContentAttr(String a0, String a1, int a2, String a3) throws DfException
    {
        return m_object.getStringContentAttr(a0, a1, a2, a3);
    }

    public String getString(String a0) throws DfException
    {
        return m_object.getString(a0);
    }

    public String getSubject() throws DfException
    {
        return m_object.getSubject();
    }

    public IDfTime getTimeContentAttr(String a0, String a1, int a2, String a3) throws DfException
    {
        return m_object.getTimeContentAttr(a0, a1, a2, a3);
    }

    public IDfTime getTime(String a0) throws DfException
    {
        return m_object.getTime(a0);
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

    public int getValueCount(String a0) throws DfException
    {
        return m_object.getValueCount(a0);
    }

    public IDfValue getValue(String a0) throws DfException
    {
        return m_object.getValue(a0);
    }

    public IDfCollection getVdmPathDQL(IDfId a0, boolean a1, String a2, String a3, String a4) throws DfException
    {
        return m_object.getVdmPathDQL(a0, a1, a2, a3, a4);
    }

    public IDfCollection getVdmPath(IDfId a0, boolean a1, String a2) throws DfException
    {
        return m_object.getVdmPath(a0, a1, a2);
    }

    public int getVersionLabelCount() throws DfException
    {
        return m_object.getVersionLabelCount();
    }

    public String getVersionLabel(int a0) throws DfException
    {
        return m_object.getVersionLabel(a0);
    }

    public IDfVersionLabels getVersionLabels() throws DfException
    {
        return m_object.getVersionLabels();
    }

    public IDfVersionPolicy getVersionPolicy() throws DfException
    {
        return m_object.getVersionPolicy();
    }

    public IDfCollection getVersions(String a0) throws DfException
    {
        return m_object.getVersions(a0);
    }

    public String getWidgetType(int a0, String a1) throws DfException
    {
        return m_object.getWidgetType(a0, a1);
    }

    public IDfCollection getWorkflows(String a0, String a1) throws DfException
    {
        return m_object.getWorkflows(a0, a1);
    }

    public int getWorldPermit() throws DfException
    {
        return m_object.getWorldPermit();
    }

    public String getXPermitList() throws DfException
    {
        return m_object.getXPermitList();
    }

    public String getXPermitNames(String a0) throws DfException
    {
        return m_object.getXPermitNames(a0);
    }

    public int getXPermit(String a0) throws DfException
    {
        return m_object.getXPermit(a0);
    }

    public void grantPermit(IDfPermit a0) throws DfException
    {
        m_object.grantPermit(a0);
    }

    public void grant(String a0, int a1, String a2) throws DfException
    {
        m_object.grant(a0, a1, a2);
    }

    public boolean hasAttr(String a0) throws DfException
    {
        return m_object.hasAttr(a0);
    }

    public boolean hasPermission(String a0, String a1) throws DfException
    {
        return m_object.hasPermission(a0, a1);
    }

    public void insertBoolean(String a0, int a1, boolean a2) throws DfException
    {
        m_object.insertBoolean(a0, a1, a2);
    }

    public void insertContentEx(ByteArrayOutputStream a0, int a1, boolean a2) throws DfException
    {
        m_object.insertContentEx(a0, a1, a2);
    }

    public void insertContent(ByteArrayOutputStream a0, int a1) throws DfException
    {
        m_object.insertContent(a0, a1);
    }

    public void insertFileEx(String a0, int a1, String a2) throws DfException
    {
        m_object.insertFileEx(a0, a1, a2);
    }

    public void insertFile(String a0, int a1) throws DfException
    {
        m_object.insertFile(a0, a1);
    }

    public IDfId insertPart(IDfId a0, String a1, IDfId a2, double a3, boolean a4, boolean a5, boolean a6, int a7) throws DfException
    {
        return m_object.insertPart(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    public void insertTime(String a0, int a1, IDfTime a2) throws DfException
    {
        m_object.insertTime(a0, a1, a2);
    }

    public void insertValue(String a0, int a1, IDfValue a2) throws DfException
    {
        m_object.insertValue(a0, a1, a2);
    }

    public boolean isArchived() throws DfException
    {
        return m_object.isArchived();
    }

    public boolean isAttrRepeating(String a0) throws DfException
    {
        return m_object.isAttrRepeating(a0);
    }

    public boolean isCheckedOutBy(String a0) throws DfException
    {
        return m_object.isCheckedOutBy(a0);
    }

    public boolean isCheckedOut() throws DfException
    {
        return m_object.isCheckedOut();
    }

    public boolean isContentTransferCapabilityEnabled(String a0, IDfContentTransferCapability a1) throws DfException
    {
        return m_object.isContentTransferCapabilityEnabled(a0, a1);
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

    public boolean isInstanceOf(String a0) throws DfException
    {
        return m_object.isInstanceOf(a0);
    }

    public boolean isLinkResolved() throws DfException
    {
        return m_object.isLinkResolved();
    }

    public boolean isNew() throws DfException
    {
        return m_object.isNew();
    }

    public boolean isNull(String a0) throws DfException
    {
        return m_object.isNull(a0);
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

    public void link(String a0) throws DfException
    {
        m_object.link(a0);
    }

    public void lockEx(boolean a0) throws DfException
    {
        m_object.lockEx(a0);
    }

    public void lock() throws DfException
    {
        m_object.lock();
    }

    public void mark(String a0) throws DfException
    {
        m_object.mark(a0);
    }

    public void mount(String a0) throws DfException
    {
        m_object.mount(a0);
    }

    public String print(String a0, boolean a1, boolean a2, int a3, int a4, int a5) throws DfException
    {
        return m_object.print(a0, a1, a2, a3, a4, a5);
    }

    public void promote(String a0, boolean a1, boolean a2) throws DfException
    {
        m_object.promote(a0, a1, a2);
    }

    public void prune(boolean a0) throws DfException
    {
        m_object.prune(a0);
    }

    public IDfId queue(String a0, String a1, int a2, boolean a3, IDfTime a4, String a5) throws DfException
    {
        return m_object.queue(a0, a1, a2, a3, a4, a5);
    }

    public void refreshReference() throws DfException
    {
        m_object.refreshReference();
    }

    public void registerEvent(String a0, String a1, int a2, boolean a3) throws DfException
    {
        m_object.registerEvent(a0, a1, a2, a3);
    }

    public void removeAll(String a0) throws DfException
    {
        m_object.removeAll(a0);
    }

    public void removeChildRelative(String a0, IDfId a1, String a2) throws DfException
    {
        m_object.removeChildRelative(a0, a1, a2);
    }

    public void removeContent(int a0) throws DfException
    {
        m_object.removeContent(a0);
    }

    public void removeNote(IDfId a0) throws DfException
    {
        m_object.removeNote(a0);
    }

    public void removeParentRelative(String a0, IDfId a1, String a2) throws DfException
    {
        m_object.removeParentRelative(a0, a1, a2);
    }

    public void removePart(IDfId a0, double a1, boolean a2) throws DfException
    {
        m_object.removePart(a0, a1, a2);
    }

    public void removeRenditionEx2(String a0, int a1, String a2, boolean a3) throws DfException
    {
        m_object.removeRenditionEx2(a0, a1, a2, a3);
    }

    public void removeRenditionEx(String a0, int a1, boolean a2) throws DfException
    {
        m_object.removeRenditionEx(a0, a1, a2);
    }

    public void removeRendition(String a0) throws DfException
    {
        m_object.removeRendition(a0);
    }

    public String resolveAlias(String a0) throws DfException
    {
        return m_object.resolveAlias(a0);
    }

    public void resume(String a0, boolean a1, boolean a2, boolean a3) throws DfException
    {
        m_object.resume(a0, a1, a2, a3);
    }

    public void revertACL() throws DfException
    {
        m_object.revertACL();
    }

    public void revert() throws DfException
    {
        m_object.revert();
    }

    public void revokePermit(IDfPermit a0) throws DfException
    {
        m_object.revokePermit(a0);
    }

    public void revoke(String a0, String a1) throws DfException
    {
        m_object.revoke(a0, a1);
    }

    public IDfId saveAsNew(boolean a0) throws DfException
    {
        return m_object.saveAsNew(a0);
    }

    public void saveLock() throws DfException
    {
        m_object.saveLock();
    }

    public void save() throws DfException
    {
        m_object.save();
    }

    public void scheduleDemote(String a0, IDfTime a1) throws DfException
    {
        m_object.scheduleDemote(a0, a1);
    }

    public void schedulePromote(String a0, IDfTime a1, boolean a2) throws DfException
    {
        m_object.schedulePromote(a0, a1, a2);
    }

    public void scheduleResume(String a0, IDfTime a1, boolean a2, boolean a3) throws DfException
    {
        m_object.scheduleResume(a0, a1, a2, a3);
    }

    public void scheduleSuspend(String a0, IDfTime a1, boolean a2) throws DfException
    {
        m_object.scheduleSuspend(a0, a1, a2);
    }

    public void setACLDomain(String a0) throws DfException
    {
        m_object.setACLDomain(a0);
    }

    public void setACLName(String a0) throws DfException
    {
        m_object.setACLName(a0);
    }

    public void setACL(IDfACL a0) throws DfException
    {
        m_object.setACL(a0);
    }

    public void setApplicationType(String a0) throws DfException
    {
        m_object.setApplicationType(a0);
    }

    public void setArchived(boolean a0) throws DfException
    {
        m_object.setArchived(a0);
    }

    public void setAuthors(int a0, String a1) throws DfException
    {
        m_object.setAuthors(a0, a1);
    }

    public void setBoolean(String a0, boolean a1) throws DfException
    {
        m_object.setBoolean(a0, a1);
    }

    public void setCompoundArchitecture(String a0) throws DfException
    {
        m_object.setCompoundArchitecture(a0);
    }

    public boolean setContentEx2(ByteArrayOutputStream a0, String a1, int a2, boolean a3) throws DfException
    {
        return m_object.setContentEx2(a0, a1, a2, a3);
    }

    public boolean setContentEx(ByteArrayOutputStream a0, String a1, int a2) throws DfException
    {
        return m_object.setContentEx(a0, a1, a2);
    }

    public void setContentType(String a0) throws DfException
    {
        m_object.setContentType(a0);
    }

    public boolean setContent(ByteArrayOutputStream a0) throws DfException
    {
        return m_object.setContent(a0);
    }

    public void setDoubleContentAttribute(String a0, double a1, String a2, int a3, String a4) throws DfException
    {
        m_object.setDoubleContentAttribute(a0, a1, a2, a3, a4);
    }

    public void setDouble(String a0, double a1) throws DfException
    {
        m_object.setDouble(a0, a1);
    }

    public void setFileEx(String a0, String a1, int a2, String a3) throws DfException
    {
        m_object.setFileEx(a0, a1, a2, a3);
    }

    public void setFile(String a0) throws DfException
    {
        m_object.setFile(a0);
    }

    public void setFullText(boolean a0) throws DfException
    {
        m_object.setFullText(a0);
    }

    public void setGroupName(String a0) throws DfException
    {
        m_object.setGroupName(a0);
    }

    public void setGroupPermit(int a0) throws DfException
    {
        m_object.setGroupPermit(a0);
    }

    public void setHidden(boolean a0) throws DfException
    {
        m_object.setHidden(a0);
    }

    public void setId(String a0, IDfId a1) throws DfException
    {
        m_object.setId(a0, a1);
    }

    public void setInt(String a0, int a1) throws DfException
    {
        m_object.setInt(a0, a1);
    }

    public void setIsVirtualDocument(boolean a0) throws DfException
    {
        m_object.setIsVirtualDocument(a0);
    }

    public void setKeywords(int a0, String a1) throws DfException
    {
        m_object.setKeywords(a0, a1);
    }

    public void setLinkResolved(boolean a0) throws DfException
    {
        m_object.setLinkResolved(a0);
    }

    public void setLogEntry(String a0) throws DfException
    {
        m_object.setLogEntry(a0);
    }

    public void setObjectName(String a0) throws DfException
    {
        m_object.setObjectName(a0);
    }

    public void setOwnerName(String a0) throws DfException
    {
        m_object.setOwnerName(a0);
    }

    public void setOwnerPermit(int a0) throws DfException
    {
        m_object.setOwnerPermit(a0);
    }

    public void setPartition(int a0) throws DfException
    {
        m_object.setPartition(a0);
    }

    public void setPath(String a0, String a1, int a2, String a3) throws DfException
    {
        m_object.setPath(a0, a1, a2, a3);
    }

    public void setRepeatingBoolean(String a0, int a1, boolean a2) throws DfException
    {
        m_object.setRepeatingBoolean(a0, a1, a2);
    }

    public void setRepeatingDouble(String a0, int a1, double a2) throws DfException
    {
        m_object.setRepeatingDouble(a0, a1, a2);
    }

    public void setRepeatingId(String a0, int a1, IDfId a2) throws DfException
    {
        m_object.setRepeatingId(a0, a1, a2);
    }

    public void setRepeatingInt(String a0, int a1, int a2) throws DfException
    {
        m_object.setRepeatingInt(a0, a1, a2);
    }

    public void setRepeatingString(String a0, int a1, String a2) throws DfException
    {
        m_object.setRepeatingString(a0, a1, a2);
    }

    public void setRepeatingTime(String a0, int a1, IDfTime a2) throws DfException
    {
        m_object.setRepeatingTime(a0, a1, a2);
    }

    public void setRepeatingValue(String a0, int a1, IDfValue a2) throws DfException
    {
        m_object.setRepeatingValue(a0, a1, a2);
    }

    public void setResolutionLabel(String a0) throws DfException
    {
        m_object.setResolutionLabel(a0);
    }

    public void setSessionManager(IDfSessionManager a0) throws DfException
    {
        m_object.setSessionManager(a0);
    }

    public void setSpecialApp(String a0) throws DfException
    {
        m_object.setSpecialApp(a0);
    }

    public void setStatus(String a0) throws DfException
    {
        m_object.setStatus(a0);
    }

    public void setStorageType(String a0) throws DfException
    {
        m_object.setStorageType(a0);
    }

    public void setStringContentAttribute(String a0, String a1, String a2, int a3, String a4) throws DfException
    {
        m_object.setStringContentAttribute(a0, a1, a2, a3, a4);
    }

    public void setString(String a0, String a1) throws DfException
    {
        m_object.setString(a0, a1);
    }

    public void setSubject(String a0) throws DfException
    {
        m_object.setSubject(a0);
    }

    public void setTimeContentAttribute(String a0, IDfTime a1, String a2, int a3, String a4) throws DfException
    {
        m_object.setTimeContentAttribute(a0, a1, a2, a3, a4);
    }

    public void setTime(String a0, IDfTime a1) throws DfException
    {
        m_object.setTime(a0, a1);
    }

    public void setTitle(String a0) throws DfException
    {
        m_object.setTitle(a0);
    }

    public void setValue(String a0, IDfValue a1) throws DfException
    {
        m_object.setValue(a0, a1);
    }

    public void setWorldPermit(int a0) throws DfException
    {
        m_object.setWorldPermit(a0);
    }

    public void signoff(String a0, String a1, String a2) throws DfException
    {
        m_object.signoff(a0, a1, a2);
    }

    public void suspend(String a0, boolean a1, boolean a2) throws DfException
    {
        m_object.suspend(a0, a1, a2);
    }

    public void truncate(String a0, int a1) throws DfException
    {
        m_object.truncate(a0, a1);
    }

    public void unRegisterEventEx(String a0, String a1) throws DfException
    {
        m_object.unRegisterEventEx(a0, a1);
    }

    public void unRegisterEvent(String a0) throws DfException
    {
        m_object.unRegisterEvent(a0);
    }

    public void unfreeze(boolean a0) throws DfException
    {
        m_object.unfreeze(a0);
    }

    public void unlink(String a0) throws DfException
    {
        m_object.unlink(a0);
    }

    public void unmark(String a0) throws DfException
    {
        m_object.unmark(a0);
    }

    public void updatePartEx(IDfId a0, String a1, double a2, boolean a3, boolean a4, int a5, String a6, String a7) throws DfException
    {
        m_object.updatePartEx(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    public void updatePart(IDfId a0, String a1, double a2, boolean a3, boolean a4, int a5) throws DfException
    {
        m_object.updatePart(a0, a1, a2, a3, a4, a5);
    }

    public void useACL(String a0) throws DfException
    {
        m_object.useACL(a0);
    }

    public void validateAllRules(int a0) throws DfException
    {
        m_object.validateAllRules(a0);
    }

    public void validateAttrRulesWithValue(String a0, String a1, int a2) throws DfException
    {
        m_object.validateAttrRulesWithValue(a0, a1, a2);
    }

    public void validateAttrRulesWithValues(String a0, IDfList a1, int a2) throws DfException
    {
        m_object.validateAttrRulesWithValues(a0, a1, a2);
    }

    public void validateAttrRules(String a0, int a1) throws DfException
    {
        m_object.validateAttrRules(a0, a1);
    }

    public void validateObjRulesWithValues(IDfList a0, IDfList a1, int a2) throws DfException
    {
        m_object.validateObjRulesWithValues(a0, a1, a2);
    }

    public void validateObjRules(int a0) throws DfException
    {
        m_object.validateObjRules(a0);
    }

    public void verifyESignature() throws DfException
    {
        m_object.verifyESignature();
    }
}

/*
 * Acts as the client library's factory, though only a few members build anything. getLocalClient
 * returns the client that DfClient keeps for the process, and getId wraps text in a DfId.
 * getDFCVersion asks VersionFinder, the checkin, copy, delete and move getters take their
 * operation from OperationHandler, and getAcsClient builds a StandinAcsClient. Every other member
 * throws UnsupportedOperationException whose message is "IDfClientX." followed by the member name,
 * for example "IDfClientX.getQuery". That exception is unchecked and is not a DfException, so a
 * caller that catches only DfException lets it through. The class holds no fields, so all
 * instances behave alike.
 */
package com.seldevia.com;

import com.seldevia.djcb.IDfLogger;
import com.seldevia.djcb.IDfTracer;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.impl.VersionFinder;
import com.seldevia.fc.client.impl.standin.OperationHandler;
import com.seldevia.fc.client.impl.standin.StandinAcsClient;
import com.seldevia.fc.client.IDfDborEntry;
import com.seldevia.fc.client.IDfDocbrokerClient;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfGetObjectOptions;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.client.qb.IDfQueryMgr;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfCancelCheckoutOperation;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCheckoutOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfExportOperation;
import com.seldevia.operations.IDfFile;
import com.seldevia.operations.IDfFormatRecognizer;
import com.seldevia.operations.IDfImportOperation;
import com.seldevia.operations.IDfMoveOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfPredictiveCachingOperation;
import com.seldevia.operations.IDfValidationOperation;
import com.seldevia.operations.IDfXMLDocType;
import com.seldevia.operations.IDfXMLTransformOperation;
import com.seldevia.operations.IDfXMLUtils;
import com.seldevia.operations.contentpackage.IDfContentPackageFactory;
import com.seldevia.registry.IDfClientRegistry;
import com.seldevia.xml.xdql.IDfXmlQuery;
import com.seldevia.xml.xquery.IDfXQuery;
import com.seldevia.xml.xquery.IDfXQueryTargets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The client library's factory object: the local client, login infos, queries, ids and times.
 * Members that hand out what this client does not provide throw UnsupportedOperationException
 * with their name.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfClientX implements IDfClientX
{
    /**
     * Every caller gets the same client object, the one DfClient creates when its class loads, so
     * the principal support set on it is shared across all users of this factory.
     */
    public IDfClient getLocalClient() throws DfException
    {
        return DfClient.getLocalClient();
    }

    /**
     * The message carries the member name, so a stack trace shows which factory call a caller
     * still relies on.
     */
    public IDfLoginInfo getLoginInfo()
    {
        throw new UnsupportedOperationException("IDfClientX.getLoginInfo");
    }

    public IDfQuery getQuery()
    {
        throw new UnsupportedOperationException("IDfClientX.getQuery");
    }

    public IDfGetObjectOptions getGetObjectOptions()
    {
        throw new UnsupportedOperationException("IDfClientX.getGetObjectOptions");
    }

    public IDfList getList()
    {
        throw new UnsupportedOperationException("IDfClientX.getList");
    }

    /**
     * Builds a new DfId on each call from the text as given; this method does not check the text,
     * so any rule on its form belongs to DfId.
     */
    public IDfId getId(String id)
    {
        return new DfId(id);
    }

    /**
     * Both the time text and its format are ignored, because the method throws before using
     * either.
     */
    public IDfTime getTime(String time, String format)
    {
        throw new UnsupportedOperationException("IDfClientX.getTime");
    }

    public IDfEnumeration getEnumeration(Enumeration enumeration)
    {
        throw new UnsupportedOperationException("IDfClientX.getEnumeration");
    }

    public IDfEnumeration getEnumerationFromIterator(Iterator iterator)
    {
        throw new UnsupportedOperationException("IDfClientX.getEnumerationFromIterator");
    }

    /**
     * All ten trace members from here to traceMsgCond throw, including the plain getters. Tracing
     * therefore cannot be read or set through this factory, and each call ends in an unchecked
     * exception instead of a no-op.
     */
    public int getTraceLevel()
    {
        throw new UnsupportedOperationException("IDfClientX.getTraceLevel");
    }

    public void setTraceLevel(int level)
    {
        throw new UnsupportedOperationException("IDfClientX.setTraceLevel");
    }

    public String getTraceFileName()
    {
        throw new UnsupportedOperationException("IDfClientX.getTraceFileName");
    }

    public void setTraceFileName(String fileName)
    {
        throw new UnsupportedOperationException("IDfClientX.setTraceFileName");
    }

    public boolean getTraceTime()
    {
        throw new UnsupportedOperationException("IDfClientX.getTraceTime");
    }

    public void setTraceTime(boolean traceTime)
    {
        throw new UnsupportedOperationException("IDfClientX.setTraceTime");
    }

    public void flushTrace()
    {
        throw new UnsupportedOperationException("IDfClientX.flushTrace");
    }

    public void closeTrace()
    {
        throw new UnsupportedOperationException("IDfClientX.closeTrace");
    }

    public void traceMsg(String message)
    {
        throw new UnsupportedOperationException("IDfClientX.traceMsg");
    }

    public void traceMsgCond(int level, String message)
    {
        throw new UnsupportedOperationException("IDfClientX.traceMsgCond");
    }

    /**
     * Throws whatever the message text is; no parsing is attempted.
     */
    public IDfException parseException(String message)
    {
        throw new UnsupportedOperationException("IDfClientX.parseException");
    }

    public IDfQueryMgr getQueryMgr()
    {
        throw new UnsupportedOperationException("IDfClientX.getQueryMgr");
    }

    /**
     * DfException is declared but never raised here; the failure comes as the unchecked
     * UnsupportedOperationException.
     */
    public IDfVirtualDocument getVirtualDocument(IDfSysObject sysObject, String lateBindingValue, boolean followRootAssembly) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getVirtualDocument");
    }

    /**
     * Throws for every name, even those of the four operations that the named getters below do
     * supply, so callers must use those getters instead.
     */
    public IDfOperation getOperation(String operationName) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getOperation");
    }

    public IDfFile getFile(String path) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getFile");
    }

    /**
     * The version string comes straight from VersionFinder; nothing here caches or changes it.
     */
    public String getDFCVersion()
    {
        return VersionFinder.getDFCVersion();
    }

    public IDfFormatRecognizer getFormatRecognizer(IDfSession session, String filePath, String formatHint) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getFormatRecognizer");
    }

    public IDfClientRegistry getClientRegistry() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getClientRegistry");
    }

    /**
     * Unlike getLocalClient, this variant has no client to return and throws.
     */
    public IDfClient getLocalClient32() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getLocalClient32");
    }

    public IDfVirtualDocumentNode getVirtualDocumentNodeFromToken(IDfSession session, String token) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getVirtualDocumentNodeFromToken");
    }

    /**
     * This pair of thread-tracing members throws like the other trace members above.
     */
    public boolean getTraceThreads()
    {
        throw new UnsupportedOperationException("IDfClientX.getTraceThreads");
    }

    public void setTraceThreads(boolean traceThreads)
    {
        throw new UnsupportedOperationException("IDfClientX.setTraceThreads");
    }

    /**
     * Neither stream-to-text nor text-to-stream conversion is offered; both throw before touching
     * their argument.
     */
    public String ByteArrayInputStreamToString(ByteArrayInputStream stream)
    {
        throw new UnsupportedOperationException("IDfClientX.ByteArrayInputStreamToString");
    }

    public ByteArrayOutputStream StringToByteArrayOutputStream(String value)
    {
        throw new UnsupportedOperationException("IDfClientX.StringToByteArrayOutputStream");
    }

    public IDfProperties getProperties()
    {
        throw new UnsupportedOperationException("IDfClientX.getProperties");
    }

    public IDfXMLUtils getXMLUtils()
    {
        throw new UnsupportedOperationException("IDfClientX.getXMLUtils");
    }

    /**
     * Import throws even though checkin, copy, delete and move are available through
     * OperationHandler.
     */
    public IDfImportOperation getImportOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getImportOperation");
    }

    /**
     * One of the four operations this factory supplies. Whether the handler returns a new or a
     * shared operation is up to OperationHandler.
     */
    public IDfCheckinOperation getCheckinOperation() throws DfException
    {
        return OperationHandler.checkin();
    }

    /**
     * Export, checkout and cancel-checkout all throw, so of the check-related operations only
     * checkin can be obtained here.
     */
    public IDfExportOperation getExportOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getExportOperation");
    }

    public IDfCheckoutOperation getCheckoutOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getCheckoutOperation");
    }

    public IDfCancelCheckoutOperation getCancelCheckoutOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getCancelCheckoutOperation");
    }

    /**
     * Copy, delete and move each come from the matching OperationHandler factory method.
     */
    public IDfCopyOperation getCopyOperation() throws DfException
    {
        return OperationHandler.copy();
    }

    public IDfDeleteOperation getDeleteOperation() throws DfException
    {
        return OperationHandler.delete();
    }

    public IDfMoveOperation getMoveOperation() throws DfException
    {
        return OperationHandler.move();
    }

    /**
     * Neither the XML transform nor the validation operation is supplied; both throw.
     */
    public IDfXMLTransformOperation getXMLTransformOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getXMLTransformOperation");
    }

    public IDfValidationOperation getValidationOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getValidationOperation");
    }

    public IDfContentPackageFactory getContentPackageFactory()
    {
        throw new UnsupportedOperationException("IDfClientX.getContentPackageFactory");
    }

    public IDfXmlQuery getXmlQuery()
    {
        throw new UnsupportedOperationException("IDfClientX.getXmlQuery");
    }

    public IDfXQuery getXQuery()
    {
        throw new UnsupportedOperationException("IDfClientX.getXQuery");
    }

    public IDfXQueryTargets getXQueryTargets(int targetType) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getXQueryTargets");
    }

    public IDfDborEntry getDborEntry()
    {
        throw new UnsupportedOperationException("IDfClientX.getDborEntry");
    }

    /**
     * Object serialization is not offered in either direction; deserializeObject throws regardless
     * of the text it is given.
     */
    public String serializeObject(Object object)
    {
        throw new UnsupportedOperationException("IDfClientX.serializeObject");
    }

    public Object deserializeObject(String serialized) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.deserializeObject");
    }

    /**
     * Both the tracer and the logger getters throw, so logging cannot be obtained from this
     * factory.
     */
    public IDfTracer getTracer()
    {
        throw new UnsupportedOperationException("IDfClientX.getTracer");
    }

    public IDfLogger getLogger()
    {
        throw new UnsupportedOperationException("IDfClientX.getLogger");
    }

    public IDfXMLDocType getXMLDocType()
    {
        throw new UnsupportedOperationException("IDfClientX.getXMLDocType");
    }

    public IDfPermit getPermit()
    {
        throw new UnsupportedOperationException("IDfClientX.getPermit");
    }

    public IDfFormatRecognizer getMacFormatRecognizer(IDfSession session, String filePath, String macType, String formatHint) throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getMacFormatRecognizer");
    }

    /**
     * The broker client is not supplied. DfClient reaches the broker itself through
     * Broker.getDefault() instead.
     */
    public IDfDocbrokerClient getDocbrokerClient() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getDocbrokerClient");
    }

    public IDfAcsTransferPreferences getAcsTransferPreferences()
    {
        throw new UnsupportedOperationException("IDfClientX.getAcsTransferPreferences");
    }

    /**
     * Creates a new StandinAcsClient on each call; this factory keeps no reference to it.
     */
    public IDfAcsClient getAcsClient()
    {
        return new StandinAcsClient();
    }

    /**
     * Like every member not listed in the class comment, this one throws
     * UnsupportedOperationException.
     */
    public IDfPredictiveCachingOperation getPredictiveCachingOperation() throws DfException
    {
        throw new UnsupportedOperationException("IDfClientX.getPredictiveCachingOperation");
    }
}

/*
 * Declares the client-side entry point as an interface of factory and helper methods, with no
 * state of its own. Callers use it to get client, query, id, time, list and enumeration objects,
 * paired trace settings, operation objects, XML and format helpers, and a serialize and
 * deserialize pair. Every method is abstract, so an implementation supplies all behavior and any
 * state shared between calls. The interface sets no order in which its methods must be called.
 * Some methods declare DfException and the rest declare no checked exception.
 */
package com.seldevia.com;

import com.seldevia.djcb.IDfLogger;
import com.seldevia.djcb.IDfTracer;
import com.seldevia.fc.client.IDfClient;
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
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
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

public abstract interface IDfClientX
{
  /**
   * Declares DfException, so callers must catch or rethrow it, and getLocalClient32 below has the
   * same return type and throws clause.
   */
  public abstract IDfClient getLocalClient()
    throws DfException;

  public abstract IDfLoginInfo getLoginInfo();

  public abstract IDfQuery getQuery();

  public abstract IDfGetObjectOptions getGetObjectOptions();

  public abstract IDfList getList();

  /**
   * Takes the identifier as a plain String and returns it as an IDfId, while getTime below needs
   * both a value string and a format string.
   */
  public abstract IDfId getId(String id);

  public abstract IDfTime getTime(String time, String format);

  /**
   * Together with getEnumerationFromIterator, lets a caller turn either a java.util Enumeration or
   * an Iterator into the same IDfEnumeration type.
   */
  public abstract IDfEnumeration getEnumeration(Enumeration enumeration);

  public abstract IDfEnumeration getEnumerationFromIterator(Iterator iterator);

  /**
   * The trace level is an int, the same type as the level that traceMsgCond takes below.
   */
  public abstract int getTraceLevel();

  public abstract void setTraceLevel(int level);

  public abstract String getTraceFileName();

  public abstract void setTraceFileName(String fileName);

  public abstract boolean getTraceTime();

  public abstract void setTraceTime(boolean traceTime);

  /**
   * Neither flushTrace nor closeTrace takes arguments or declares a checked exception, and the
   * interface sets no order between them and traceMsg.
   */
  public abstract void flushTrace();

  public abstract void closeTrace();

  public abstract void traceMsg(String message);

  public abstract void traceMsgCond(int level, String message);

  /**
   * Builds an IDfException from a message String without itself declaring DfException.
   */
  public abstract IDfException parseException(String message);

  public abstract IDfQueryMgr getQueryMgr();

  /**
   * The virtual document is requested from a sys object together with a String and a boolean flag,
   * and the request may fail with DfException.
   */
  public abstract IDfVirtualDocument getVirtualDocument(IDfSysObject sysObject, String lateBindingValue, boolean followRootAssembly)
    throws DfException;

  /**
   * Picks an operation by a String name and returns the general IDfOperation type; the getters
   * from getImportOperation to getValidationOperation each return one specific operation type
   * instead.
   */
  public abstract IDfOperation getOperation(String operationName)
    throws DfException;

  public abstract IDfFile getFile(String path)
    throws DfException;

  public abstract String getDFCVersion();

  /**
   * getMacFormatRecognizer further down has the same shape but takes an extra macType String
   * between the path and the hint.
   */
  public abstract IDfFormatRecognizer getFormatRecognizer(IDfSession session, String filePath, String formatHint)
    throws DfException;

  public abstract IDfClientRegistry getClientRegistry()
    throws DfException;

  public abstract IDfClient getLocalClient32()
    throws DfException;

  public abstract IDfVirtualDocumentNode getVirtualDocumentNodeFromToken(IDfSession session, String token)
    throws DfException;

  /**
   * Adds a boolean thread-tracing flag alongside the level, file name and time settings above.
   */
  public abstract boolean getTraceThreads();

  public abstract void setTraceThreads(boolean traceThreads);

  /**
   * These two converters begin with a capital letter, unlike the other methods, and neither
   * declares a checked exception.
   */
  public abstract String ByteArrayInputStreamToString(ByteArrayInputStream stream);

  public abstract ByteArrayOutputStream StringToByteArrayOutputStream(String value);

  public abstract IDfProperties getProperties();

  public abstract IDfXMLUtils getXMLUtils();

  public abstract IDfImportOperation getImportOperation()
    throws DfException;

  public abstract IDfCheckinOperation getCheckinOperation()
    throws DfException;

  public abstract IDfExportOperation getExportOperation()
    throws DfException;

  public abstract IDfCheckoutOperation getCheckoutOperation()
    throws DfException;

  public abstract IDfCancelCheckoutOperation getCancelCheckoutOperation()
    throws DfException;

  public abstract IDfCopyOperation getCopyOperation()
    throws DfException;

  public abstract IDfDeleteOperation getDeleteOperation()
    throws DfException;

  public abstract IDfMoveOperation getMoveOperation()
    throws DfException;

  public abstract IDfXMLTransformOperation getXMLTransformOperation()
    throws DfException;

  public abstract IDfValidationOperation getValidationOperation()
    throws DfException;

  /**
   * The content package, XML query and XQuery getters take no arguments and declare no checked
   * exception, while getXQueryTargets below takes an int target type and may throw DfException.
   */
  public abstract IDfContentPackageFactory getContentPackageFactory();

  public abstract IDfXmlQuery getXmlQuery();

  public abstract IDfXQuery getXQuery();

  public abstract IDfXQueryTargets getXQueryTargets(int targetType)
    throws DfException;

  public abstract IDfDborEntry getDborEntry();

  /**
   * Only the reverse step, deserializeObject, declares DfException, so turning a String back into
   * an object is the direction callers must handle failure for.
   */
  public abstract String serializeObject(Object object);

  public abstract Object deserializeObject(String serialized)
    throws DfException;

  public abstract IDfTracer getTracer();

  public abstract IDfLogger getLogger();

  public abstract IDfXMLDocType getXMLDocType();

  public abstract IDfPermit getPermit();

  public abstract IDfFormatRecognizer getMacFormatRecognizer(IDfSession session, String filePath, String macType, String formatHint)
    throws DfException;

  /**
   * Only the docbroker client getter declares DfException here, while the two ACS getters below it
   * do not.
   */
  public abstract IDfDocbrokerClient getDocbrokerClient()
    throws DfException;

  public abstract IDfAcsTransferPreferences getAcsTransferPreferences();

  public abstract IDfAcsClient getAcsClient();

  public abstract IDfPredictiveCachingOperation getPredictiveCachingOperation()
    throws DfException;
}

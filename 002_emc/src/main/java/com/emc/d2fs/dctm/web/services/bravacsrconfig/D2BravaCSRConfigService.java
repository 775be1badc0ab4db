/*
 * Answers viewer configuration requests for a repository document: its total page count from its
 * content objects, a search info URL, a streamed search XML rendition, and a transcoding request
 * queued when none is pending. Each public method casts the passed Context to D2fsContext and uses
 * that context's session. The static profile id cache is filled by getProfileId on its first
 * successful lookup and is then read by every later queue request. queueProfileTriggerRequest
 * checks for a pending item, then for content, then for a profile, and only then applies and
 * queues the request.
 */
package com.emc.d2fs.dctm.web.services.bravacsrconfig;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IBravaCSRConfigService;
import com.emc.d2fs.models.context.Context;

import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Service to get the configuration information for BravaCSR viewer
 * 
 * 
 */
public class D2BravaCSRConfigService extends D2fsAbstractService implements IBravaCSRConfigService {

    // /////////////////////////////////////////////////////////////////////
    // static variables
    // /////////////////////////////////////////////////////////////////////
    private static final String PAGE_COUNT = "PageCount";
    /**
     * The %s takes the document id, and "any parent_id" matches each content object whose
     * repeating parent_id includes that id; content_attr_name and content_attr_value are repeating
     * attributes that stay aligned by index.
     */
    private static final String DQL_QUERY_GET_TOTAL_PAGECOUNT = "select r_object_id, content_attr_name, "
            + "content_attr_value from dmr_content where any parent_id='%s'";
    private static final String CONTENT_ATTR_NAME = "content_attr_name";
    private static final String CONTENT_ATTR_VALUE = "content_attr_value";
    private static final String QUEUE_NAME = "dm_mediaserver";
    private static final String EVENT_NAME = "dm_transcode_content";
    private static final String PROFILE_TRIGGER_MESSAGE = "-profile_id=\"%s\" -overwrite_rendition=\"false\" "
            + "-original_format=\"%s\"";
    /**
     * Shared by all instances. It stays null until a query returns a row, so a failed or empty
     * lookup is retried on the next call, and once set it is never refreshed.
     */
    private static String s_profileId = null;

    // /////////////////////////////////////////////////////////////////////
    // instance methods
    // /////////////////////////////////////////////////////////////////////

    /**
     * methodName - getTotalPageCount(). method description - Returns the
     * totalPageCount.
     * 
     * @param context
     * @param objectId
     *            id of the document
     * @return int - page count, or -1 if not found.
     * @throws Exception
     */
    @InjectSession
    public int getTotalPageCount(Context context, String objectId) throws Exception {
        // The -1 survives an invalid id, a missing PageCount attribute, a parse failure or a DQL
        // error, because those cases are only logged.
        int pageCount = -1;

        String dql = "";
        IDfCollection dqlCol = null;
        D2fsContext d2fscontext = (D2fsContext) context;
        IDfSession session = d2fscontext.getSession();

        try {
            // Execute DQL
            session.getLoginUserName();
            IDfId parentId = new DfId(objectId);
            // Only a well-formed object id is formatted into the DQL; any other string is logged
            // and the method returns -1.
            if (parentId.isObjectId()) {
                dql = String.format(DQL_QUERY_GET_TOTAL_PAGECOUNT, parentId.getId());
                IDfQuery query = new DfQuery();
                query.setDQL(dql);
                dqlCol = query.execute(session, IDfQuery.DF_READ_QUERY);
                int actr;
                // findString gives the index of PageCount among the names, and the value at that
                // same index is parsed. For example, names [Width, PageCount] with values [800,
                // 12] give index 1 and a count of 12. If several content rows carry PageCount, the
                // last row read wins.
                while (dqlCol.next()) {
                    if ((actr = dqlCol.findString(CONTENT_ATTR_NAME, PAGE_COUNT)) >= 0) {
                        pageCount = Integer.parseInt(dqlCol.getRepeatingString(CONTENT_ATTR_VALUE, actr));
                    }
                }
            } else {
                LOG.error("Invalid object id, unable to fetch totalPageCount for the document.");
            }
        } catch (java.lang.NumberFormatException nfe) {
            // Parse and DFC errors are logged but not rethrown, so the caller sees -1; other
            // exception types still propagate.
            LOG.error("Unable to parse PageCount from content attribute {0}", new Object[] { nfe.getMessage() }, nfe);
        } catch (DfException dfe) {
            LOG.error("Error executing dql " + dql, dfe);
        } finally {
            // The collection is closed even when parsing fails, and a close error is only logged
            // so it cannot replace the result.
            try {
                if (dqlCol != null) {
                    dqlCol.close();
                }
            } catch (DfException dfe) {
                LOG.error("Error fetching totalPageCount for the document.", dfe);
            }
        }
        LOG.info("Page count from document properties is {0}", new Object[] { pageCount }, null);
        return pageCount;
    }

    /**
     * methodName - getSearchInfoUrl(). method description - Returns the
     * search info url of the document.
     * 
     * @param context
     * @param objectId
     *            id of the document
     * @return String - searchInfoUrl.
     * @throws Exception
     */
    @InjectSession
    public String getSearchInfoUrl(Context context, String objectId) throws Exception {
        String searchInfoUrl = "";
        D2fsContext d2fscontext = (D2fsContext) context;
        IDfSession session = d2fscontext.getSession();

        // The URL comes entirely from D2BocsUtil; this method adds no checks of its own.
        searchInfoUrl = D2BocsUtil.getSearchInfoUrl(session, objectId);

        return searchInfoUrl;
    }

    /**
     * methodName - streamSearchInfoXML(). method description - Streams the content
     * of searchInfoXML.
     * 
     * @param context
     * @param objectId
     *            id of the document
     * @param response
     * @throws Exception
     */
    @InjectSession
    public boolean streamSearchInfoXML(Context context, String objectId, HttpServletResponse response) throws Exception {
        InputStream in = null;
        // The output stream is taken before the try block, so a failure here propagates before any
        // content is opened.
        ServletOutputStream out = response.getOutputStream();
        boolean returnVal = false;
        D2fsContext d2fscontext = (D2fsContext) context;
        IDfSession session = d2fscontext.getSession();

        try {
            ISysObject sysObject = (ISysObject) session.getObject(new DfId(objectId));
            ContentManager cm = sysObject.getContentManager();
            in = cm.getStream("xml", 0, "search_xml_info", false);

            // The declared length is the size of the page 0 xml content with the search_xml_info
            // modifier. The bytes are streamed from the page 0 rendition with the search_xml_info
            // modifier, so the two must describe the same bytes.
            long contentLength = cm.getContentSize("xml", 0, "search_xml_info");
            // Content type and length are set before any bytes are written, because a servlet
            // response's headers cannot change once the body is committed.
            response.setContentType("text/xml");
            response.setHeader("Content-Length", contentLength + "");

            // copy the content to the response
            byte[] byteBuffer = new byte[65536];
            int n = -1;
            // read returns -1 at end of stream, and only the n bytes actually read are written,
            // since the last read may fill the 64 KB buffer only partly.
            while ((n = in.read(byteBuffer)) != -1) {
                out.write(byteBuffer, 0, n);
            }

            // Reached only after the whole stream is copied; DFC errors are rethrown and I/O
            // errors propagate.
            returnVal = true;
        } catch (DfException dfex) {
            LOG.error("Error fetching content for BravaCSR Viewer searchInfoFallbackUrl");
            // DFC errors are wrapped in a plain Exception, while the finally block still closes
            // the input and flushes the output.
            throw new Exception("Error fetching content for BravaCSR Viewer searchInfoFallbackUrl", dfex);
        } finally {
            if (in != null)
                in.close();
            out.flush();
        }

        return returnVal;
    }

    /**
     * Returns the id of an already pending queue item unchanged, a new queue item id, or a
     * null-valued id when the document has no content or no profile id is found. It returns null
     * on any exception, so callers must handle both null and a null-valued id.
     */
    @InjectSession
    public IDfId queueProfileTriggerRequest(Context context, String objectId, String primaryFormat) {
    	String strMessage = "";
		String strProfileId = "";
		try {
			D2fsContext d2fscontext = (D2fsContext) context;
	        IDfSession session = d2fscontext.getSession();
	
			IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(objectId));
			// returns the existing queue item id when a request is already pending
			IDfId renditionQueueItemId = isRenditionWorkingInProgress(sysObject,session);
	        // A null-valued id means no pending item exists; any other id is returned as is, so
	        // repeated calls do not queue duplicate requests.
	        if(renditionQueueItemId.isNull()){
	        	LOG.info("No existing queue item is created for objectId=" + objectId);
				// Only documents that have content get a transcoding request.
				if(!sysObject.getContentsId().isNull()) {
					strProfileId = getProfileId(session);
		            if(strProfileId != null){
		                
		                strMessage = String.format(PROFILE_TRIGGER_MESSAGE, strProfileId, primaryFormat);
		                LOG.info("Triggering profileID =" + strProfileId + ", with event= " + EVENT_NAME  + ", queue name= "+ QUEUE_NAME + ", Message= " + strMessage);
		                
		                // The three lists are read in parallel, so entry i of each gives the name,
		                // the type code and the value of one TRANSCODE_CONTENT argument; they must
		                // be appended in step. Page 0 and priority 10 are sent, and primaryFormat
		                // is both the source and the target format.
		                IDfList aargs = new DfList ();
		                IDfList atypes = new DfList ();
		                IDfList avalues = new DfList ();
		                aargs.appendString("PAGE");
		                atypes.appendString("I");
		                avalues.appendString("0");
		                aargs.appendString("PRIORITY");
		                atypes.appendString("I");
		                avalues.appendInt(10);
		                aargs.appendString("SOURCE_FORMAT");
		                atypes.appendString("S");
		                avalues.appendString(primaryFormat);
		                aargs.appendString("MESSAGE");
		                atypes.appendString("S");
		                avalues.appendString(strMessage);
		                aargs.appendString("TARGET_FORMAT");
		                atypes.appendString("S");
		                avalues.appendString(primaryFormat);
		                // Queue On-the fly request
		                sysObject.getSession().apply(sysObject.getObjectId().getId(), "TRANSCODE_CONTENT", aargs, atypes, avalues);
		                // The new queue item replaces the null-valued id and becomes the return
		                // value; the message sent with it is the same one passed in MESSAGE above.
		                renditionQueueItemId =  sysObject.queue(QUEUE_NAME,EVENT_NAME,10, false,null,strMessage);
		            }
		            
		            // This check only logs; the id is returned either way.
		            if((renditionQueueItemId != null) & (!renditionQueueItemId.isNull()) ){
		                LOG.info("Transformation queue item created successfully with ID for triggering on-the-fly metadata change: "+ renditionQueueItemId.getId());
		            }
		        }
	        }
	        return renditionQueueItemId;
		}
		
		catch (Exception te) {
			  // The exception itself is neither logged nor rethrown, so only the profile, event,
			  // queue and message values show up in the log.
			  LOG.error("Transformation queue request failed for profileID ="
			  + strProfileId + ", with event= " + EVENT_NAME + ", queue name= "
			  + QUEUE_NAME + ", Message= " + strMessage);
			  return null;
	          } 
    }
	
    /**
     * getTestQueue builds a qualification for queue items of this object, queue and event, and
     * getIdByQualification gives the matching id or a null-valued id, which the caller checks with
     * isNull.
     */
    private IDfId isRenditionWorkingInProgress(IDfSysObject sysObject,IDfSession session ) throws DfException{
        C6DqlManager dqlManger =(C6DqlManager)DqlManager.getInstance(C6DqlManager.class);
        String testQueue = dqlManger.getTestQueue(sysObject.getObjectId(), QUEUE_NAME, EVENT_NAME);
        return session.getIdByQualification(testQueue);
    }
    
    /**
     * Looks up the media profile named register_d2 only while the cache is still null, and returns
     * the cached value after that.
     */
    private String getProfileId(IDfSession session) throws Exception {
        
        if (s_profileId == null) {
        	
            IDfCollection dfCollection = null;
            IDfQuery query = new DfQuery();
            String dql = "select r_object_id from dm_media_profile where object_name = 'register_d2'";
            try {
            	query.setDQL(dql);
            	
    			dfCollection = query.execute(session, IDfQuery.DF_READ_QUERY); 
    			
    			// If several profiles share the name, the id from the last row read is kept.
    			while (dfCollection.next()) {
    				s_profileId = dfCollection.getString("r_object_id");
    			}
            } catch (DfException e) {
            	// On a query error the cache stays null, so null is returned and the caller skips
            	// queuing.
            	LOG.error("Error executing dql " + query.getDQL(), e);
            } finally {
            	try {
    				if (dfCollection != null)
    					dfCollection.close();
    			} catch (DfException dfe) {
    				LOG.error("Error fetching profile id for triggering profile.", dfe);
    			}
            }
            LOG.info("Profile Id =" +  s_profileId );
        }
        return s_profileId;
    }
}

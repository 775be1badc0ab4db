package com.emc.d2fs.dctm.servlets;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.servlets.multipart.DefaultFileRenamePolicy;
import com.emc.d2fs.dctm.servlets.multipart.MultipartRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers shared by the servlets for building server URLs, Content-Disposition headers,
 * streaming downloads and reading multipart uploads.
 */
public final class ServletUtil
{
    private static final Logger LOG = LoggerFactory
        .getLogger(ServletUtil.class
            .getName());

    public static final int DEFAULT_BUFFER_SIZE = 65536; // 64kb

    public static final String D2_APPLET_USER_AGENT = "D2 Applet";

    /**
     * Gets the server URL.
     *
     * @param hsReq the hs request
     * @return the server url
     */
    public static String getServerURL(final HttpServletRequest hsReq)
    {
        StringBuilder result = new StringBuilder(256);
        result.append(hsReq.getScheme());
        result.append("://");
        result.append(hsReq.getServerName());
        int port = hsReq.getServerPort();
        if (port != 80)
        {
            result.append(':');
            result.append(port);
        }
        return result.toString();
    }

    /**
     * Gets the server context URL.
     *
     * @param hsReq the hs request
     * @return the context server URL
     */
    public static String getContextServerURL(final HttpServletRequest hsReq)
    {
        StringBuilder result = new StringBuilder(256);
        result.append(getServerURL(hsReq));
        result.append(hsReq.getContextPath());
        return result.toString();
    }

    /**
     * Builds the Content-Disposition header value, with the file name encoded according to the
     * user agent.
     *
     * @param fileName the file name
     * @param export the export
     * @param userAgent the user agent
     * @return the content disposition, or null if the file name is null or empty
     */
    public static String getContentDisposition(String fileName,
                                               boolean export,
                                               String userAgent)
    {
        String result = null;
        if ((fileName != null) && fileName.length() != 0)
        {
            StringBuilder buffer = new StringBuilder(128);
            buffer.append(export ? "attachment" : "inline");
            buffer.append(";");
            try
            {
                buffer.append(encodeFileNameParameter(fileName, userAgent));
            }
            catch (UnsupportedEncodingException e)
            {
                LOG.error("{}", e);
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Returns the filename parameter for Content-Disposition. The applet and Safari below 6 get
     * the plain "filename=" form, everyone else gets the RFC 5987 "filename*=utf-8''" form.
     */
    private static String encodeFileNameParameter(String fileName,
                                                  String userAgent)
        throws UnsupportedEncodingException
    {
        /*
         * URLEncoder.encode() turns spaces into "+" signs, so they're replaced with "%20".
         */
        if ((userAgent != null) && userAgent.contains(D2_APPLET_USER_AGENT))
        {
            // The applet receives a percent-encoded plain filename, e.g. "my file.txt" becomes
            // "filename=my%20file.txt".
            return "filename=" + URLEncoder.encode(fileName, "UTF-8") //$NON-NLS-1$
                .replace("+", "%20"); //$NON-NLS-1$
        }
        // Safari versions below 6 get the plain filename parameter
        // instead of the encoded filename* parameter.
        if ((userAgent != null) && userAgent.contains("Safari") //$NON-NLS-1$
            && userAgent //$NON-NLS-1$
                .contains("AppleWebKit") && !userAgent //$NON-NLS-1$
                    .contains("Chrome") && !userAgent.contains("CriOS")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // Stays false when there is no "Version/" token or it cannot be parsed, so those
            // agents fall through to the encoded form.
            boolean versionLowerThan6 = false;
            String key = "Version/"; //$NON-NLS-1$
            int posVersion = userAgent.indexOf(key);
            if (-1 != posVersion)
            {
                int i0 = posVersion + key.length();
                // The major version ends at the first dot after "Version/", e.g. "Version/5.1.7"
                // gives "5".
                int i1 = userAgent.indexOf(".", i0); //$NON-NLS-1$
                String versionStr = userAgent.substring(i0, i1);
                int version;
                try
                {
                    version = Integer.parseInt(versionStr);
                    versionLowerThan6 = (version < 6);
                }
                catch (NumberFormatException nfe)
                {
                    LOG.error("{}", nfe);
                }
            }
            if (versionLowerThan6)
            {
                // The name is sent unencoded here, so it must not contain characters that break
                // the header.
                return "filename=" + fileName; //$NON-NLS-1$
            }
        }
        // Spaces are sent as "%20" because URLEncoder produces "+", e.g. "a b.pdf" becomes
        // "filename*=utf-8''a%20b.pdf".
        return "filename*=utf-8''" //$NON-NLS-1$ // rfc5987
            + URLEncoder.encode(fileName, "UTF-8") //$NON-NLS-1$
                .replace("+", "%20"); //$NON-NLS-1$
    }

    /**
     * Copies the file to the response's output stream.
     *
     * @param hsReq the hs request
     * @param hsResp the hs resp
     * @param file the file
     * @param mime the mime
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                File file,
                                String mime)
        throws IOException
    {
        download(hsReq, hsResp, file, mime, false, false,
            DEFAULT_BUFFER_SIZE);
    }

    /**
     * Download.
     *
     * @param hsReq the hs req
     * @param hsResp the hs resp
     * @param file the file
     * @param mime the mime
     * @param export the export
     * @param cache the cache
     * @param bufferSize the buffer size
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                File file,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize)
        throws IOException
    {
        // The stream opened here is closed by the list-based download once it has been copied.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(
            file));
        // A zero-length file leaves the length list null further down, so the length is then taken
        // from available().
        long inputStreamLength = file.length();
        download(hsReq, hsResp, file.getName(), inputStream, inputStreamLength,
            mime,
            export, cache, bufferSize);
    }

    /**
     * Download.
     *
     * @param hsReq the hs req
     * @param hsResp the hs resp
     * @param fileName the fileName
     * @param file the file
     * @param mime the mime
     * @param export the export
     * @param cache the cache
     * @param bufferSize the buffer size
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                String fileName,
                                File file,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize)
        throws IOException
    {
        InputStream inputStream = new BufferedInputStream(new FileInputStream(
            file));
        long inputStreamLength = file.length();
        download(hsReq, hsResp, fileName, inputStream,
            inputStreamLength, mime, export, cache, bufferSize);
    }

    /**
     * Download.
     *
     * @param hsReq the hs req
     * @param hsResp the hs resp
     * @param filename the filename
     * @param inputStream the input stream
     * @param inputStreamLength length of the inputStream to be downloaded
     * @param mime the mime
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                String filename,
                                InputStream inputStream,
                                long inputStreamLength,
                                String mime)
        throws IOException
    {
        download(hsReq, hsResp, filename, inputStream, inputStreamLength,
            mime, false,
            false, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Download.
     *
     * @param hsReq the hs req
     * @param hsResp the hs resp
     * @param fileName the file name
     * @param inputStream the input stream
     * @param inputStreamLength length of the inputStream to be downloaded
     * @param mime the mime
     * @param export the export
     * @param cache the cache
     * @param bufferSize the buffer size
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                String fileName,
                                InputStream inputStream,
                                long inputStreamLength,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize)
        throws IOException
    {
        List<InputStream> inputStreamList = new ArrayList<InputStream>();
        inputStreamList.add(inputStream);
        List<Long> inputStreamLengthList = null;
        // Zero or negative means unknown length, and the list stays null so the sum falls back to
        // available().
        if (inputStreamLength > 0)
        {
            inputStreamLengthList = new ArrayList<Long>();
            inputStreamLengthList.add(new Long(inputStreamLength));
        }
        download(hsReq, hsResp, fileName, inputStreamList,
            inputStreamLengthList,
            mime, export, cache, bufferSize);
    }

    /**
     * Download.
     *
     * @param hsReq the hs req
     * @param hsResp the hs resp
     * @param fileName the file name
     * @param inputStreamList the input stream list
     * @param inputStreamLengthList the input stream length list
     * @param mime the mime
     * @param defaultExport the default value for export. This is overriden if "event_name" or
     *        "content_disposition"is specified in the request
     * @param cache the cache
     * @param bufferSize the buffer size
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void download(HttpServletRequest hsReq,
                                HttpServletResponse hsResp,
                                String fileName,
                                List<InputStream> inputStreamList,
                                List<Long> inputStreamLengthList,
                                String mime,
                                boolean defaultExport,
                                boolean cache,
                                int bufferSize)
        throws IOException
    {
        // CR and LF are removed from the MIME type before it goes into a header, and a missing
        // type becomes application/octet-stream.
        hsResp.setContentType((mime == null || mime.length() == 0) ? "application/octet-stream" : StringUtil.removeCRLF(mime)); //$NON-NLS-1$
        boolean export = defaultExport;
        String paramEventName = hsReq.getParameter("event_name"); //$NON-NLS-1$ //null is a valid value
        String paramContentDisposition = hsReq
            .getParameter("content_disposition"); //$NON-NLS-1$ //null is a valid value
        String userAgent = hsReq.getHeader("User-Agent"); //$NON-NLS-1$
        // Precedence: a VIEW_INLINE event forces inline, otherwise content_disposition decides,
        // otherwise any agent except the exact applet string gets an attachment, and with no agent
        // the caller's default holds.
        if ((paramEventName != null) && paramEventName.equals(D2DownloadProfile.DownloadAction.VIEW_INLINE.toString()))
        {
            export = false;
        }
        else if (paramContentDisposition != null)
        {
            // Any value other than exactly "attachment", including "inline" or a typo, gives
            // inline.
            export = paramContentDisposition.equals("attachment"); //$NON-NLS-1$
        }
        else if (userAgent != null)
        {
            export = !userAgent.equals(D2_APPLET_USER_AGENT);
        }

        String contentDisposition = getContentDisposition(fileName, export,
            userAgent);
        if (contentDisposition != null)
        {
            hsResp.setHeader(
                "Content-Disposition", StringUtil.removeCRLF(contentDisposition)); //$NON-NLS-1$
        }

        // Blocks scripts in served content, so an HTML file viewed inline cannot run script.
        hsResp.setHeader("Content-Security-Policy", "script-src 'none'"); //$NON-NLS-1$

        // Without caching, Expires 0 and must-revalidate make the client recheck on every request.
        if (!cache)
        {
            hsResp.setHeader("Expires", "0"); //$NON-NLS-1$ //$NON-NLS-2$
            hsResp.setHeader(
                "Cache-Control", "must-revalidate, post-check=0, pre-check=0"); //$NON-NLS-1$ //$NON-NLS-2$
            hsResp.setHeader("Pragma", "public"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // HEAD requests and the "contype" agent get only the headers; the streams are not read
        // on this path, only closed.
        if ("contype".equals(userAgent) || hsReq.getMethod().equals("HEAD")) { //$NON-NLS-1$ //$NON-NLS-2$
            // Headers only, no body.
            for (InputStream inputStream : inputStreamList)
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
        } else {
            ServletOutputStream out = hsResp.getOutputStream();
            long contentLength = 0L;
            if (inputStreamLengthList != null)
            {
                for (Long inputStreamLength : inputStreamLengthList)
                {
                    contentLength += inputStreamLength;
                }
            }
            else
            {
                for (InputStream inputStream : inputStreamList)
                {
                    // available() is only an estimate of the bytes readable without blocking, so
                    // without explicit lengths Content-Length may be wrong for streams that are
                    // not fully buffered.
                    contentLength += inputStream.available();
                }
            }
            // Content-Length is set before any body byte is written, because headers cannot change
            // once the response is committed.
            hsResp.setHeader("Content-Length", "" + contentLength); //$NON-NLS-1$ //$NON-NLS-2$
            int len;
            // bufferSize must be positive, since a zero-length buffer makes read() return 0 and
            // the loop never ends.
            byte[] buffer = new byte[bufferSize];
            for (InputStream inputStream : inputStreamList)
            {
                try
                {
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                }
                finally
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                }
            }
            // Closing the output stream commits and ends the response, so nothing more can be
            // written after download returns.
            out.close();
        }
    }

    /**
     * Gets the upload file. uses default name uploadFile
     *
     * @param hsReq the request
     * @return the upload file
     */
    public static File getUploadFile(HttpServletRequest hsReq)
    {
        return getUploadFile(hsReq, "uploadFile"); //$NON-NLS-1$
    }

    /**
     * Gets the upload file.
     *
     * @param hsReq the request
     * @param paramName Name of the param
     * @return the upload file or null, if the named file is not contained in the request.
     */
    public static File getUploadFile(HttpServletRequest hsReq,
                                     String paramName)
    {
        // Returns null when the request cannot be parsed as multipart; the IOException is
        // swallowed.
        File result = null;
        try
        {
            // Size limit is Integer.MAX_VALUE, about 2 GB, and parts land in java.io.tmpdir unless
            // the rename policy places them elsewhere.
            MultipartRequest multi = new MultipartRequest(hsReq, System.getProperty("java.io.tmpdir"), Integer.MAX_VALUE, //$NON-NLS-1$
                "ISO-8859-1", //$NON-NLS-1$
                new DefaultFileRenamePolicy());
            result = multi.getFile(paramName);
        }
        catch (IOException e)
        {
        }
        return result;
    }

    /**
     * Adds any additional headers that are needed for the D2 REST APIs. For example, if the request
     * includes parameters for cross-domain support, adds those headers to the response
     *
     * @param request the request
     * @param response The response
     */
    public static void addAdditionalD2RestHeaders(HttpServletRequest request,
                                                  HttpServletResponse response)
    {
        // Only "d2_rest_client" whose first value parses as true adds the credentials header;
        // anything else, "TRUE" included, counts as true only case-insensitively via parseBoolean.
        if (request.getParameterMap() != null)
        {
            if (request
                .getParameterMap().containsKey("d2_rest_client")) //$NON-NLS-1$
            {
                try
                {
                    String[] parameterValue = request.getParameterMap().get(
                        "d2_rest_client");
                    if ((parameterValue.length > 0)
                        && Boolean
                            .parseBoolean(parameterValue[0]))
                    {
                        response.addHeader(
                            "Access-Control-Allow-Credentials", "true");
                    }
                }
                catch (Exception e)
                { // Just in case
                }
            }
        }
    }

}

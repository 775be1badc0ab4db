/*
 * Turns two semicolon-separated request parameters, labels and values, into an xls, xml or csv
 * temporary file and sends it to the client as a download. processRequest reads the parameters and
 * picks one of three private writers by format. Each writer pairs the i-th label with the i-th
 * value when one exists and returns the file it created. processRequest then downloads that file
 * and deletes it in its finally block. Failures are written into the response by
 * resolveExceptionIntoResponse, and the success root node is returned in every case.
 */
package com.emc.d2fs.dctm.servlets.dialog;

import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.java.excel.ExcelHelper;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExportValues extends D2HttpServlet {
    private static final long      serialVersionUID = -4617602481004187236L;
    private static final Logger    LOG              = LoggerFactory.getLogger(ExportValues.class);

    /**
     * Request parameter names read by processRequest; the label and value parameters each hold a
     * list joined with ';'.
     */
    public static final String     PARAM_FORMAT     = "format";
    public static final String     PARAM_SEPARATOR  = "separator";
    public static final String     PARAM_FILENAME   = "fileName";
    public static final String     PARAM_LABELS     = "selectedLabels";
    public static final String     PARAM_VALUES     = "selectedValues";

    /**
     * Base file name used when the fileName parameter is null or empty; the format is appended as
     * the extension.
     */
    private static final String    FILENAME         = "Values";
    private static final String    EXPORT_SHEET     = "Export-D2";

    /**
     * Exports labels, and optionnaly values as an attached file to the servlet response
     * Returns a root xml node <success></success>
     * 
     * @return XmlNode
     * @throws Exception
     */
    @Override
    public XmlNode processRequest( final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext context ) throws Exception {
        // Created up front and returned untouched, whether the download succeeds or an error is
        // resolved into the response.
        XmlNode result = XmlFactory.getRootSuccess();

        D2HttpParameterParser parameterParser = context.getParameterParser();

        String format = parameterParser.getStringParameter( PARAM_FORMAT, "xls" );
        char separator = parameterParser.getCharParameter( PARAM_SEPARATOR, ';' );
        String fileName = parameterParser.getStringParameter( PARAM_FILENAME, FILENAME );
        // The parameter default only covers a missing value, so a null or empty one is also
        // replaced here.
        if ( fileName == null || fileName.equals( "" ) )
            fileName = FILENAME; // verify if fileName is not empty on client side

        String selectedLabelsStr = parameterParser.getStringParameter( PARAM_LABELS, null );
        List<String> labels = StringUtil.split( selectedLabelsStr, ";" );
        // An empty label list is only logged; every writer then loops zero times and the client
        // receives an empty file.
        if ( labels.size() == 0 ) {
            LOG.debug( "selectedLabels parameter value is empty or null" );
        }

        // Values arrive the same way, matched to the labels by position.
        List<String> values = StringUtil.split( parameterParser.getStringParameter( PARAM_VALUES, null ), ";" );

        // Declared outside the try so that the finally block can delete whatever file the writer
        // produced.
        File tmpFile = null;

        try {
            String mimeType;
            // Any format other than "xls" or "xml" yields csv content, but the extension still
            // comes from the format string, so "txt" downloads csv data named "Values.txt".
            if ( format.equals( "xls" ) ) {
                mimeType = "application/vnd.ms-excel";
                tmpFile = exportExcel( labels, values );
            }
            else if ( format.equals( "xml" ) ) {
                mimeType = "text/xml";
                tmpFile = exportXml( labels, values );
            }
            else // csv format by default
            {
                mimeType = "text/csv";
                tmpFile = exportCsv( labels, values, separator );
            }

            // Make the filename compatible with Windows
            String filename = DfObjectUtilCore.getCompatibleFilenameForWindows( fileName + "." + format );

            // Send the file to the client
            ServletUtil.download( request, response, filename, tmpFile, mimeType, false, false, 65536 );
        }
        catch ( Exception e ) {
            // The exception does not propagate, so the finally block still runs and the success
            // node is still returned.
            resolveExceptionIntoResponse( request, response, context, e, LOG, "Export Values failed", null );
        }
        finally {
            // Removes the temporary file after the download or after a failure, so one is not left
            // behind per request.
            FileUtil.deleteQuietly( tmpFile );
        }
        return result;
    }

    /**
     * Write the label and values into a CSV file
     * 
     * @param labels
     * @param values
     * @param separator char The separator between label and value
     * @return File The created CSV file
     * @throws IOException
     */
    private File exportCsv( List<String> labels, List<String> values, char separator ) throws IOException {
        // Used only to report the elapsed time in the debug log below.
        final StopWatch stopWatch = new StopWatch( true );

        // Initialize the buffer
        StringBuffer csvContent = new StringBuffer();

        // For each label
        for ( int i = 0; i < labels.size(); i++ ) {
            // Add the label
            csvContent.append( labels.get( i ) );
            // Append separator
            csvContent.append( separator );

            // Labels drive the row count, so extra values are ignored and a missing value leaves
            // the field empty; labels [A,B], values [1] and ';' give "A;1\r\nB;\r\n".
            if ( values.size() > i ) {
                // Add the value associated with the label
                csvContent.append( values.get( i ) );
            }

            // Append a carriage return
            csvContent.append( "\r\n" );
        }

        File result = FileUtil.createCSVFile( csvContent );

        LOG.debug( "exportCsv {} - {}", result, stopWatch );

        return result;
    }

    /**
     * Writes a "data" root carrying a millisecond timestamp, with one option per label whose value
     * falls back to the label itself; labels [A,B] and values [1] give options (1,A) and (B,B).
     */
    private File exportXml( List<String> labels, List<String> values ) throws IOException {
        final StopWatch stopWatch = new StopWatch( true );

        File result = FileUtil.createTempFile( "xml" );

        XmlDocument xmlExport = new XmlDocumentImpl();
        XmlNode data = new XmlNodeImpl( "data" );
        data.setAttribute( "timestamp", Long.toString( new Date().getTime() ) );

        // For each label
        for ( int i = 0; i < labels.size(); i++ ) {
            // Get the label
            String label = labels.get( i );

            // Create an option
            XmlOptionEx option = new XmlOptionEx( values.size() > i ? values.get( i ) : label, label, true );

            // Append an option to the data node
            data.appendXmlNode( option );
        }

        // Set this node as the root element
        xmlExport.setRootXmlNode( data );
        // The document is written to the temporary file that is returned to processRequest, which
        // later deletes it.
        xmlExport.save( result );

        LOG.debug( "exportXml {} - {}", result, stopWatch );

        return result;
    }

    /**
     * Builds a legacy binary Excel (HSSF) workbook with one sheet, one row per label, the label in
     * column 0 and the value in column 1 only when values has an entry at that index.
     */
    private File exportExcel( List<String> labels, List<String> values ) throws IOException {
        final StopWatch stopWatch = new StopWatch( true );

        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet( EXPORT_SHEET );
        Row row;
        Cell cell;

        for ( int i = 0; i < labels.size(); i++ ) {
            row = sheet.createRow( i );
            cell = row.createCell( 0 );
            ExcelHelper.setCellValue( cell, labels.get( i ) );

            if ( values.size() > i ) {
                cell = row.createCell( 1 );
                ExcelHelper.setCellValue( cell, values.get( i ) );
            }
        }
        // Only the label column is auto-sized; the value column keeps its default width.
        sheet.autoSizeColumn( 0 );

        File result = FileUtil.createTempFile( "xls" );

        OutputStream out = null;
        // The stream is closed in finally so that the file handle is released even if writing the
        // workbook fails.
        try {
            out = new BufferedOutputStream( new FileOutputStream( result ) );
            workbook.write( out );
        }
        finally {
            if ( out != null ) {
                out.close();
            }
        }

        LOG.debug( "exportExcel {} - {}", result, stopWatch );

        return result;
    }

}

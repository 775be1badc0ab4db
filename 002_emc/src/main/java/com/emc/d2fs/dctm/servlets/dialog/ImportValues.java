/*
 * Reads an uploaded xml, xls, xlsx or csv file into label/value rows and returns them to the
 * client as an xml options document. processRequest chooses a parser from the format parameter or
 * the file name and collapses the rows into a map keyed by label. When the asynchronous flag is
 * set, each imported pair is checked against the field's current options from GetOptions, and an
 * unmatched label is flagged as an error unless the field is editable. The result node is streamed
 * into the response body, while failures produce a localized error. extractXmlData and
 * getKeyFromHashMap serve only this flow.
 */
package com.emc.d2fs.dctm.servlets.dialog;

import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImportValues extends D2HttpServlet {
    private static final long   serialVersionUID = 3855978899220682085L;
    private static final Logger LOG              = LoggerFactory.getLogger(ImportValues.class);

    public static final String  PARAM_FORMAT    = "format";
    public static final String  PARAM_SEPARATOR = "separator";

    @Override
    public XmlNode processRequest( final HttpServletRequest request, final HttpServletResponse response,
        final D2HttpContext context ) throws Exception {
        XmlNode result = XmlFactory.getRootSuccess();

        D2HttpParameterParser parameterParser = context.getParameterParser();

        // Only the first character is used, so a parameter of ",x" separates fields on ','.
        char separator = parameterParser.getStringParameter(PARAM_SEPARATOR, ";").charAt(0);
        String format = parameterParser.getStringParameter(PARAM_FORMAT, "csv");
        File importFile = parameterParser.getUploadFile();

        try {
            String[][] newLabels;

            // The explicit format wins, then the file name ending. A "csv" request for "a.xlsx"
            // reaches the xlsx branch because "xlsx" does not end with "xls", while format "xls"
            // sends any file to the xls reader.
            if (format.equals("xml") || importFile.toString().toLowerCase().endsWith("xml")) {
                XmlDocument xmlDocument = XmlUtil.loadFromFile(importFile);

                newLabels = extractXmlData(xmlDocument.getRootXmlNode());
            } else if (format.equals("xls") || importFile.toString().toLowerCase().endsWith("xls")) {
                newLabels = DfQueryToExcel.readExcelFile(importFile);
            } else if (importFile.toString().toLowerCase().endsWith("xlsx")) {
                newLabels = DfQueryToExcel.readXlsxExcelFile(importFile);
            } else // either "csv" or extension is unknown
            {
                // Open a new reader
                Reader reader = FileUtil.getReaderForCSV(importFile);

                // Create a CVS parser
                CSVReader csvParser = new CSVReaderBuilder(reader).withCSVParser(new CSVParserBuilder().withSeparator(separator).build()).build();
                // Reads every row into memory; each array holds that row's fields split on the
                // chosen separator.
                List<String[]> listVals = csvParser.readAll();

                newLabels = new String[listVals.size()][];
                listVals.toArray(newLabels);

                // Close the reader
                reader.close();
            }

            // Duplicate labels keep the last row's value, and HashMap order means the output is
            // not in file order. A one-column row maps the label to itself, and rows with a null
            // or empty label are dropped, including the unused null rows extractXmlData leaves at
            // the end.
            Map<String, String> valuesList = new HashMap<String, String>();
            for (int r = 0; r < newLabels.length; r++) {
                String label = newLabels[r][0];
                if (!StringUtil.isNullOrEmpty(label)) {
                    valuesList.put(newLabels[r][0], newLabels[r].length > 1 ? newLabels[r][1] : label);
                }
            }

            // Validation/correction of imported values

            boolean asynchronous = parameterParser.getBooleanParameter("asynchronous", false);
            boolean editable = parameterParser.getBooleanParameter("editable", false);

            HashMap<String, String> optionsMap = new HashMap<String, String>();

            // Only in asynchronous mode is the field's option list fetched; the map goes from
            // label to value, with the label defaulting to the value and options lacking "v"
            // skipped. Otherwise the map stays empty and every pair passes through unchanged.
            if (asynchronous) {
                XmlNode optionsListNode = GetOptions.getOptions(new D2fsContext(context, false));

                List<XmlNode> oList = optionsListNode.getAllXmlNodesByNameDescent("o");
                for (XmlNode xmlNode : oList) {
                    String value = xmlNode.getStringAttribute("v", null);

                    String label = xmlNode.getStringAttribute("l", value);

                    if (value != null) {
                        optionsMap.put(label, value);
                    }
                }
            }

            for (Iterator<Map.Entry<String, String>> it = valuesList.entrySet().iterator(); it.hasNext();) {

                Map.Entry<String, String> importValue = it.next();
                String importedLabel = importValue.getKey();
                String importedValue = importValue.getValue();
                String optionLabel = null;
                String optionKey = null;
                // With options {"France"->"FR"}, the pair ("France","x") becomes (FR,France); if
                // editable, ("FR","FR") becomes (FR,France) through the reverse lookup; otherwise
                // the pair is kept as imported.
                boolean containedKey = optionsMap.containsKey(importedLabel);

                if (containedKey) {
                    optionKey = optionsMap.get(importedLabel);
                    optionLabel = importedLabel;
                } else {
                    // If value is imported and is in values
                    if (editable && optionsMap.containsValue(importedLabel)) {
                        optionKey = importedLabel;
                        optionLabel = getKeyFromHashMap(optionsMap, importedLabel);
                    } else {
                        optionKey = importedValue;
                        optionLabel = importedLabel;
                    }
                }

                // Construct the result
                XmlOptionEx xmlOption = new XmlOptionEx(optionKey, optionLabel, true);

                // Add an error if option not editable and not containedKey
                if (asynchronous && !editable && !containedKey) {
                    xmlOption.setError();
                }

                result.appendXmlNode(xmlOption);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Validated extracted values: {}", result.toString(true));
            }

            // The serialized result is copied in 4 KB chunks, and the byte count is used as the
            // content length once copying ends.
            InputStream in = new XmlDocumentImpl(result).getInputStream();

            OutputStream out = response.getOutputStream();

            int length = 0;

            try {
                byte[] buff = new byte[1024 * 4];

                for (int l = in.read(buff); l > 0; l = in.read(buff)) {
                    length += l;
                    out.write(buff, 0, l);
                }
            } finally {
                response.setContentLength(length);
                out.flush();
                out.close();
                in.close();
            }

        } catch (Exception e) {
            // The message is looked up in the session locale and passed along with the exception,
            // so the client sees a localized reason.
            MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
            resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Values failed",
                bundle.getString("cannotExtractDataFromFile"));
        }

        // On success the node already carries every validated option; on failure it is returned as
        // created.
        return result;
    }

    /**
     * Extract data from a predefined xml structure
     * 
     * @param node
     * @return String[][] new values
     */
    private String[][] extractXmlData(XmlNode node) {

        // Get all o nodes
        List<XmlNode> oList = node.getAllXmlNodesByNameDescent("o");
        // Sized for every "o" node, but only nodes with a "v" attribute fill a row, so skipped
        // nodes leave trailing rows of nulls that processRequest later discards.
        String[][] newValues = new String[oList.size()][2];

        // Get values
        int i = 0;
        for (XmlNode xmlNode : oList) {
            // Get value
            String value = xmlNode.getStringAttribute("v", null);

            // Get label
            String label = xmlNode.getStringAttribute("l", value);

            if (value != null) {
                newValues[i][0] = label;
                newValues[i][1] = value;
                i++;
            }
        }

        return newValues;
    }

    /**
     * Gets the key of the first entry holding the given value, or the value itself if none does
     * 
     * @param map
     * @param value
     * @return String
     */
    private String getKeyFromHashMap(final Map<String, String> map, String value) {
        // Linear scan over the map. When several labels share the value, the one returned depends
        // on HashMap iteration order. getValue() cannot be null here because processRequest only
        // stores non-null option values.
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();

            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }

        // Reached only when no option has this value; processRequest calls this only after
        // containsValue succeeded.
        return value;
    }
}

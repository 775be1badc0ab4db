/*
 * Builds a legacy .xls workbook in a temp file from a list of items: a header row of column
 * labels, then one row per item whose cells are typed as numbers, dates, booleans or text from the
 * item's attributes. For sysobject, document and folder types an extra last column holds a
 * hyperlink that locates each item in the web application by id. Cell styles are created once and
 * shared: title, default date, hyperlink, and one per custom date format met. After the rows are
 * written, column widths come from the column preferences or are auto-sized, and the file is
 * returned.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.excel.ExcelHelper;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public final class D2ItemsToExcel
{
    /** Parent session */
    private final IDfSession m_session;
    /** Mapping */
    private final IDfMapping m_mapping;

    public D2ItemsToExcel(IDfSession session, IDfMapping mapping)
    {
        m_session = session;
        m_mapping = mapping;
    }

    /**
     * The order of colNames fixes each data column's index, and each item's value is matched to a
     * column by attribute name. The returned temp file is left on disk for the caller.
     */
    public File exportItems(String webAppURL, String repoName, Locale locale, List<Item> items, String objectType, List<Column> colNames)
            throws IOException, DfException
    {
        final File f = FileUtil.createTempFile("xls");
        // The repository name is encoded once here and reused in every item's locate link.
        final String repoForUrl = URLEncoder.encode(repoName, "UTF-8");

        FileOutputStream out = new FileOutputStream(f);
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet("Export-D2");

        CreationHelper createHelper = wb.getCreationHelper();
        final MultiResourceBundle resBundle = MultiResourceBundle.getBundle("strings.ExcelExport", locale);
        // Only these three object types get the locate-link column; for any other type the
        // hyperlink style, font and link text stay null and are never used.
        final boolean doHlink = DfDocbaseConstants.DM_SYSOBJECT.equals(objectType) || DfDocbaseConstants.DM_DOCUMENT.equals(objectType)
                || DfDocbaseConstants.DM_FOLDER.equals(objectType);
        CellStyle hlinkCellStyle = null;
        Font hlinkFont = null;
        String locateLinkText = null;

        CellStyle titleCellStyle = wb.createCellStyle();
        Font titleFont = wb.createFont();
        titleFont.setFontHeightInPoints((short) 10);
        titleFont.setBold(true);
        titleCellStyle.setFont(titleFont);
        titleCellStyle.setFillForegroundColor(IndexedColors.LIGHT_ORANGE.getIndex());
        titleCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        final CellStyle dateCellStyle = wb.createCellStyle();
        final CellStyle itemDateStyle;
        final Map<String, CellStyle> itemDateStyles = new HashMap<String, CellStyle>();
        // This pattern applies to time values whose attribute carries no format of its own.
        dateCellStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("d MMM yyyy hh:mm:ss"));
        dateCellStyle.setAlignment(HorizontalAlignment.RIGHT);

        if (doHlink)
        {
            hlinkCellStyle = wb.createCellStyle();
            hlinkFont = wb.createFont();
            hlinkFont.setUnderline(Font.U_SINGLE);
            hlinkFont.setColor(IndexedColors.BLUE.getIndex());
            hlinkCellStyle.setFont(hlinkFont);
        }

        // Write title
        Row row = sheet.createRow(0);
        for (int i = 0; i < colNames.size(); ++i)
        {
            final Column column = colNames.get(i);
            String label = column.getLabel();
            // A null or empty label falls back to the column's name, so every header cell gets
            // some text.
            if (StringUtil.isNullOrEmpty(label))
            {
                label = column.getName();
            }
            final Cell cell = row.createCell(i);
            cell.setCellStyle(titleCellStyle);
            ExcelHelper.setCellValue(cell, label);
        }
        if (doHlink)
        {
            // The locate header sits just after the last data column, e.g. with three columns it
            // goes at index 3, the fourth column.
            final Cell cell = row.createCell(colNames.size());
            cell.setCellStyle(titleCellStyle);
            ExcelHelper.setCellValue(cell, resBundle.getString("locateLinkHeader"));
            locateLinkText = resBundle.getString("locateLinkText");
        }
        // This style serves the first format met among date cells that carry their own format;
        // each other format gets one style of its own. It is created after the header loop and
        // before any row is written.
        itemDateStyle = wb.createCellStyle();

        // Freeze title line
        sheet.createFreezePane(0, 1, 0, 1);

        // Write content
        int rowNumber = 1;
        for (final Item item : items)
        {
            // Data rows start at index 1 because row 0 holds the header, which the freeze pane
            // keeps visible.
            row = sheet.createRow(rowNumber++);
            if (doHlink)
            {
                final Cell cell = row.createCell(colNames.size());
                Hyperlink hlink = createHelper.createHyperlink(HyperlinkType.URL);
                final String objIdStr = URLEncoder.encode(item.getId(), "UTF-8");
                // The link has the form webAppURL?docbase=<encoded repo>&locateId=<encoded id>,
                // with both values URL-encoded.
                hlink.setAddress(webAppURL + "?docbase=" + repoForUrl + "&locateId=" + objIdStr);
                hlink.setLabel(locateLinkText);
                cell.setHyperlink(hlink);
                ExcelHelper.setCellValue(cell, locateLinkText);
                cell.setCellStyle(hlinkCellStyle);
            }

            for (int c = 0; c < colNames.size(); ++c)
            {
                final String colName = colNames.get(c).getName();
                final Cell cell = row.createCell(c);
                String value;
                Attribute attribute = null;
                // A linear search by exact name; the first matching attribute wins, so a later
                // duplicate name is ignored.
                for (Attribute attr : item.getAttributes())
                {
                    if (attr.getName().equals(colName))
                    {
                        attribute = attr;
                        break;
                    }
                }

                // A column the item has no attribute for, or a null value, becomes an empty text
                // cell.
                if (attribute == null || attribute.getValue() == null)
                {
                    ExcelHelper.setCellValue(cell, "");
                }
                else
                {
                    value = attribute.getValue();
                    if (attribute.getType() == AttributeUtils.DF_INTEGER)
                    {
                        try
                        {
                            // Text that does not parse as an int, e.g. "12a" or "3.5", is kept as
                            // a text cell.
                            ExcelHelper.setCellValue(cell, Integer.valueOf(value).intValue());
                        }
                        catch (NumberFormatException nfe)
                        {

                            ExcelHelper.setCellValue(cell, value);
                        }
                    }
                    else if (attribute.getType() == AttributeUtils.DF_DOUBLE)
                    {
                        try
                        {
                            // Parseable text such as "1e3" becomes the number 1000.0; anything
                            // else stays text.
                            ExcelHelper.setCellValue(cell, Double.valueOf(value).doubleValue());
                        }
                        catch (NumberFormatException nfe)
                        {
                            ExcelHelper.setCellValue(cell, value);
                        }
                    }
                    else if (attribute.getType() == AttributeUtils.DF_TIME && attribute.getTime() != null)
                    {
                        // The attribute's time is taken as milliseconds since the epoch.
                        Date newValue = new Date(attribute.getTime());
                        ExcelHelper.setCellValue(cell, newValue);
                        if (attribute.getFormat() != null)
                        {
                            // Each format gets one style, shared by all cells with that format.
                            CellStyle fmtStyle = itemDateStyles.get(attribute.getFormat());
                            if (fmtStyle == null)
                            {
                                // The first format met reuses the style made before the rows;
                                // later ones get new styles. E.g. formats "dd/MM" then "yyyy" give
                                // itemDateStyle for the first and a new style for the second, and
                                // any further "dd/MM" cell reuses the first.
                                fmtStyle = itemDateStyles.isEmpty() ? itemDateStyle : wb.createCellStyle();
                                fmtStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat(attribute.getFormat()));
                                itemDateStyles.put(attribute.getFormat(), fmtStyle);
                            }
                            cell.setCellStyle(fmtStyle);
                        }
                        else
                            cell.setCellStyle(dateCellStyle);
                    }
                    else if (attribute.getType() == AttributeUtils.DF_BOOLEAN)
                    {
                        // Only "true", in any letter case, gives true; every other value,
                        // including "1" or "yes", gives false.
                        ExcelHelper.setCellValue(cell, Boolean.valueOf(value).booleanValue());
                    }
                    else
                    {
                        // This branch also receives DF_TIME attributes whose time is null; they
                        // are written as their raw text value.
                        ExcelHelper.setCellValue(cell, value);
                        CellStyle style = cell.getCellStyle();
                        if (style == null)
                        {
                            style = wb.createCellStyle();
                            cell.setCellStyle(style);
                        }
                        style.setWrapText(true);
                    }
                }
            }
        }

        // Adjust column width
        for (int c = 0; c < colNames.size(); ++c)
        {
            // A width of -1 means no preferred width, so the column is auto-sized.
            int colWidth = colNames.get(c).getWidth();
            if (colWidth != -1)
            {
                // The preference is scaled by 40 into sheet width units, e.g. 100 becomes 4000; a
                // result of zero or less, or at or above the maximum, falls back to auto-sizing.
                colWidth = colWidth * 40;
                if (colWidth > 0 && colWidth < DfQueryToExcel.EXCEL_COLUMN_WIDTH_MAX)
                    sheet.setColumnWidth(c, colWidth);
                else
                    sheet.autoSizeColumn(c);
            }
            else
            {
                sheet.autoSizeColumn(c);
            }
        }

        // The whole workbook is written in one call only after all rows and widths are set, then
        // the stream is closed.
        wb.write(out);
        out.close();
        return f;
    }
}

/*
 * Decides whether one search result is newer than another by comparing their attributes.
 * isResultMoreRecent picks which attributes to compare. compareAttribute checks each one in turn
 * and sends it to a comparison chosen by data type. The first attribute that differs settles the
 * answer. Debug traces are built only when debug logging is on for this class.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfSearchSourceMap;
import com.seldevia.fc.client.search.impl.definition.metadata.DfSearchSource;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

public class ResultComparer
{

/**
 * Returns true only when r1 compares greater than r2 on the first differing attribute. If every
 * compared attribute is equal, the answer is false. r1's source must be set, since it selects the
 * source settings.
 */
public static boolean isResultMoreRecent(IDfSearchSourceMap sourceMap,
	DfResultEntry r1, DfResultEntry r2) throws DfException
    {
    String source = r1.getSource();
    if (source == null)
	    throw new DfException("Source of reference result is not valid: ["+source+"]");

	int compare = 0;
	String[] attrNames = null;

    DfSearchSource sourceObj =
    	(DfSearchSource)sourceMap.getSource(source);
    if (sourceObj!=null)
	    {
	    // Modification keys are used only when the source declares this capability. Otherwise, or
	    // when the keys are empty, every non-internal attribute of r1 is compared, in r1's order.
	    if (sourceObj.hasCapability(
	    	"duplicate_removal_support"))
	    	{
		    attrNames = sourceObj.getModificationKeys();
		    }
	    }

    if (attrNames == null || attrNames.length == 0)
	    {
	    int attrCount = r1.getAttrCount();
	    for (int i=0; i<attrCount && compare==0; i++)
	    	{
	    	IDfAttr attr = r1.getAttr(i);
	   		if (!isInternalAttribute(attr.getName()))
	    		compare = compareAttribute(r1, r2, attr);
	    	}
    	}
	else
		{
		for (int i=0; i < attrNames.length && compare == 0; i++)
			{
			// A key missing from r1 stops the comparison with an exception rather than being
			// skipped.
			IDfAttr attr = r1.getAttr(attrNames[i]);
			if (attr == null)
				{
				throw new DfException(
					"Failed to compare results according to attribute"
					+ " ["+attrNames[i]+"]");
				}
			compare = compareAttribute(r1, r2, attr);
			}
		}

    return compare > 0;
	}

private static int compareAttribute(DfResultEntry r1,
	DfResultEntry r2, IDfAttr attr) throws DfException
	{
	String attrName = attr.getName();
	if (DfLogger.isDebugEnabled(ResultComparer.class))
		trace("compareAttribute: [" + attrName + "]");
	// r1 is checked first, so when neither entry has the attribute the result is -1 and r1 counts
	// as older.
	if (!r1.hasAttr(attrName))
	    return -1;
	else if (!r2.hasAttr(attrName))
		return 1;

	int compare = 0;
	int type = attr.getDataType();
	// Integers, doubles and times compare by value; any other type falls to the generic IDfValue
	// comparison.
	switch (type)
		{
		case IDfType.DF_INTEGER:
			compare = compareInt(r1, r2, attrName);
			break;
		case IDfType.DF_DOUBLE:
			compare = compareDouble(r1, r2, attrName);
			break;
		case IDfType.DF_TIME:
			compare = compareTime(r1, r2, attrName);
			break;
		default:
			compare = compareAttributeValues(r1, r2, attrName);
		}

	if (DfLogger.isDebugEnabled(ResultComparer.class) && compare != 0)
		{
        trace("compareAttribute: (compare)"
            + " modification detected on attribute = "
            + "[" + attrName + "]");
		}

	return compare;
	}

private static int compareTime(IDfResultEntry r1, IDfResultEntry r2,
String chronologicalKey)
	{
	// findAttrIndex returns -1 for an absent attribute, which is read here as no time. The r2
	// check below comes first, so when both entries lack a time the result is 1 and r1 counts as
	// newer.
	int index = r1.findAttrIndex(chronologicalKey);
	IDfTime time1 = (index == -1)?null:r1.getValueAt(index).asTime();
	index = r2.findAttrIndex(chronologicalKey);
	IDfTime time2 = (index == -1)?null:r2.getValueAt(index).asTime();

    // new result that has no Date is a new one to be added
    if (time2 == null)
        {
        if (DfLogger.isDebugEnabled(ResultComparer.class))
            trace("isMoreRecentTime: (compare) newer (no date)");
        return 1;
        }

    // former result without date is very old!
    else if (time1 == null)
        {
        if (DfLogger.isDebugEnabled(ResultComparer.class))
            trace("isMoreRecentTime: (compare) older (no date)");
        return -1;
        }

    // both results created date are used as benchmark
    int moreRecent = time1.compareTo(time2);
    if (DfLogger.isDebugEnabled(ResultComparer.class))
        trace("isMoreRecentTime: (compare "
            + time1 + " , " + time2 + " ) "
            + ((moreRecent < 0) ? "newer" : "older")
            + " Date.");

    return moreRecent;
	}

private static int compareDouble(IDfResultEntry r1, IDfResultEntry r2,
String chronologicalKey)
	{
	int index = r1.findAttrIndex(chronologicalKey);
	// A missing attribute is read as Double.MIN_VALUE. Equal values give 0, so the next attribute
	// decides.
	double version1 = (index == -1)?Double.MIN_VALUE:
		r1.getValueAt(index).asDouble();
	index = r2.findAttrIndex(chronologicalKey);
	double version2 = (index == -1)?Double.MIN_VALUE:
		r2.getValueAt(index).asDouble();

    if (DfLogger.isDebugEnabled(ResultComparer.class))
        trace("isMoreRecentTime: (compare "
            + version1 + " , " + version2 + " ) "
            + ((version1 > version2) ? "newer" : "older")
            + " Double.");

  	if (version1 > version2)
  		return 1;
  	else if (version1 < version2)
  		return -1;

  	return 0;
	}

private static int compareInt(IDfResultEntry r1, IDfResultEntry r2,
String chronologicalKey)
	{
	int index = r1.findAttrIndex(chronologicalKey);
	// A missing attribute is read as Integer.MIN_VALUE, so it is never greater than a present
	// value: missing on r1 and 5 on r2 gives -1.
	int version1 = (index == -1)?Integer.MIN_VALUE:
		r1.getValueAt(index).asInteger();
	index = r2.findAttrIndex(chronologicalKey);
	int version2 = (index == -1)?Integer.MIN_VALUE:
		r2.getValueAt(index).asInteger();

    if (DfLogger.isDebugEnabled(ResultComparer.class))
        trace("isMoreRecentTime: (compare "
            + version1 + " , " + version2 + " ) "
            + ((version1 > version2) ? "newer" : "older")
            + " Int.");

    if (version1 > version2)
    	return 1;
    else if (version1 < version2)
    	return -1;

    return 0;
	}

private static int compareAttributeValues(IDfResultEntry r1,
IDfResultEntry r2, String chronologicalKey) throws DfException
	{
	// Both entries have the attribute here, since compareAttribute returns early otherwise. The
	// ordering is whatever IDfValue.compareTo gives.
	IDfValue a1 = r1.getValue(chronologicalKey);
	IDfValue a2 = r2.getValue(chronologicalKey);
	return a1.compareTo(a2);
	}

private static boolean isInternalAttribute(String attributeName)
	{
	// These bookkeeping and score attributes are skipped only in the fallback pass over all
	// attributes. Differences in them never mark a result as newer in that pass.
	return (attributeName.equals("r_collect_date")
	    || attributeName.equals("r_seqNumber")
	    || attributeName.equals("r_globalSeqNumber")
	    || attributeName.equals("r_source")
	    || attributeName.equals("score"));
	}

private static void trace(String msg)
	{
	DfLogger.debug(ResultComparer.class, msg, null, null);
	}

}

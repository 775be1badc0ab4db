/*
 * Exposes a query's rows as an IDfCollection proxy. A cursor index moves through the row list on
 * each next, swapping the inherited attribute map so the inherited typed-object members read the
 * current row. A state field tracks ready, no-more-rows and closed, and members not handled here
 * fall through to ObjectHandler.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repository.standin.QueryResult;

/**
 * The attribute-map handler of a query's rows: the IDfCollection members move over the rows, and
 * the typed-object members read the current row.
 */
final class CollectionHandler extends ObjectHandler
{
    /**
     * Each row maps an attribute name to its values, held as a list so repeating attributes fit.
     */
    private final List<Map<String, List<String>>> m_rows;
    /**
     * -1 means the cursor is before the first row; the first next moves it to 0.
     */
    private int m_index = -1;
    private int m_state = IDfCollection.DF_READY_STATE;

    private CollectionHandler(SessionHandler session, List<StandinAttr> attrs, List<Map<String, List<String>>> rows)
    {
        // Starts with an empty map, so reads made before the first next see no values.
        super(session, new LinkedHashMap<>(), attrs);
        m_rows = rows;
    }

    static IDfCollection newCollection(SessionHandler session, List<StandinAttr> attrs,
                                       List<Map<String, List<String>>> rows)
    {
        return (IDfCollection)new CollectionHandler(session, attrs, rows).bind(IDfCollection.class);
    }

    /** The collection of a query's result. */
    static IDfCollection newCollection(SessionHandler session, QueryResult result)
    {
        List<StandinAttr> attrs = new ArrayList<>();
        // One attribute description per column, taking the datatype and the repeating flag from
        // the result at the same index.
        for (int i = 0; i < result.getColumns().size(); i++)
            attrs.add(new StandinAttr(result.getColumns().get(i), result.getDatatype(i), result.isRepeating(i), 0));
        return newCollection(session, attrs, result.getRows());
    }

    Object dispatch(Method method, String name, Object[] a) throws DfException, IOException
    {
        switch (name)
        {
            case "next":
                if (m_state == IDfCollection.DF_CLOSED_STATE)
                    throw new DfException("The collection is closed");
                // Example: with 2 rows and the cursor at 1, 1+1<2 is false, so the cursor moves
                // past the end.
                if (m_index + 1 < m_rows.size())
                {
                    m_values = m_rows.get(++m_index);
                    return Boolean.TRUE;
                }
                // Past the end the current row is empty and the state stays no-more-rows, so later
                // next calls keep returning false until close.
                m_index = m_rows.size();
                m_values = new LinkedHashMap<>();
                m_state = IDfCollection.DF_NO_MORE_ROWS_STATE;
                return Boolean.FALSE;
            case "close":
                m_state = IDfCollection.DF_CLOSED_STATE;
                return null;
            case "getState":
            case "getStateEx":
                return m_state;
            case "getTypedObject":
            {
                // Each value list is copied, so changes made through the returned object leave the
                // collection's rows untouched.
                Map<String, List<String>> copy = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> e : m_values.entrySet())
                    copy.put(e.getKey(), new ArrayList<>(e.getValue()));
                return newRow(m_session, copy, m_attrs, IDfTypedObject.class);
            }
            default:
                return super.dispatch(method, name, a);
        }
    }
}

/*
 * Shows named queries as a two-column name and query table inside the nested-annotation list panel
 * and turns each row back into a NamedQuery. Rows are read back only when they have a name.
 */
package oracle.jdevimpl.ejb.inspector;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import oracle.javatools.util.ModelUtil;

class NamedQueriesPanel extends NestedAnnotationListPanel {
    private static final int NAME_COL_INDEX = 0;
    private static final int QUERY_COL_INDEX = 1;
    
    public NamedQueriesPanel(List<NamedQuery> list) {
        // The 2 matches the two headers and the two widths.
        super(list, 2, new Dimension(500, 400), new int[] {150,350});
    }

    protected void addHeaders(Vector header) {
        header.addElement("Name");
        header.addElement("Query");
    }

    protected void addValues(Vector elements, Object elem) {
        if (elem instanceof NamedQuery) {
            NamedQuery namedQuery = (NamedQuery)elem;
            elements.addElement(namedQuery.name);
            elements.addElement(namedQuery.query);
        }
    }

    protected void addDefaultValues(Vector elements) {
        elements.addElement("");
        elements.addElement("");
    }

    protected NamedQuery getValueAt(int i) {
        String name = (String)m_table.getValueAt(i, NAME_COL_INDEX);
        String query = (String)m_table.getValueAt(i, QUERY_COL_INDEX);

        // A row with query text but no name is dropped and returns null, whereas the native query
        // panel keeps any row with some non-empty cell.
        if (ModelUtil.hasLength(name)) {
            return new NamedQuery(name, query);
        }

        return null;
    }    
}

/*
 * Shows native queries as a four-column table inside the nested-annotation list panel and turns
 * each table row back into a NamedNativeQuery. addHeaders and addDefaultValues each append four
 * entries in the column order fixed by the index constants. addValues also appends four, but only
 * for a NamedNativeQuery element. The result class column gets a class picker editor.
 */
package oracle.jdevimpl.ejb.inspector;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableColumn;

import oracle.ide.Ide;
import oracle.javatools.util.ModelUtil;

class NamedNativeQueriesPanel extends NestedAnnotationListPanel {

    /**
     * These positions must match the order in which the header, value and default methods append
     * their entries.
     */
    private static final int NAME_COL_INDEX = 0;
    private static final int QUERY_COL_INDEX = 1;
    private static final int RESULTCLASS_COL_INDEX = 2;
    private static final int RESULTSETMAPPING_COL_INDEX = 3;
    
    public NamedNativeQueriesPanel(List<NamedNativeQuery> list) {
        // The 4 matches the four headers and the four entries of the int array.
        super(list, 4, new Dimension(600, 400), new int[]{100, 300, 100, 100});
    }

    protected void addHeaders(Vector header) {
        header.addElement("Name");
        header.addElement("Query");
        header.addElement("Result Class");
        header.addElement("Result Set Mapping");
    }

    /**
     * Any element that is not a NamedNativeQuery adds no cells at all.
     */
    protected void addValues(Vector elements, Object elem) {
        if (elem instanceof NamedNativeQuery) {
            NamedNativeQuery namedNativeQuery = (NamedNativeQuery)elem;
            elements.addElement(namedNativeQuery.name);
            elements.addElement(namedNativeQuery.query);
            elements.addElement(namedNativeQuery.resultClass);
            elements.addElement(namedNativeQuery.resultSetMapping);
        }
    }


    protected void addDefaultValues(Vector elements){
        elements.addElement("");
        elements.addElement("");
        // A new row starts with "void" as its result class, so it is never all empty: an untouched
        // row comes back from getValueAt as a query with empty name and query and result class
        // "void".
        elements.addElement("void");
        elements.addElement("");
    }

    protected NamedNativeQuery getValueAt(int i) {
        String name = (String)m_table.getValueAt(i, NAME_COL_INDEX);
        String query = (String)m_table.getValueAt(i, QUERY_COL_INDEX);
        String resultClass = (String)m_table.getValueAt(i, RESULTCLASS_COL_INDEX);
        String resultSetMapping = (String)m_table.getValueAt(i, RESULTSETMAPPING_COL_INDEX);
        // Null is returned only when all four cells are null or empty; a row holding just a result
        // class or mapping still becomes a NamedNativeQuery, with a possibly empty name.
        if (!ModelUtil.hasLength(name) && !ModelUtil.hasLength(query) && 
            !ModelUtil.hasLength(resultClass) && !ModelUtil.hasLength(resultSetMapping)) {
            return null;
        }
        
        return new NamedNativeQuery(name, query, resultClass, resultSetMapping);
    }

    @Override
    protected void setupColumns() {
        // The class picker is tied to the project that is active when the columns are set up.
        TableColumn selectionCol = m_table.getColumnModel().getColumn(RESULTCLASS_COL_INDEX);
        selectionCol.setCellEditor(new ClassPickerCellEditor(
                new ClassPickerPanel(Ide.getActiveProject())));
    }
}

package oracle.jdevimpl.ejb.inspector;

import java.util.List;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.jdeveloper.annotation.inspector.ValueTypeAdapter;

/**
 * List editor for NamedQuery values, shown in a two-column name and query table.
 */
class NamedQueriesListEditor extends NestedAnnotationListEditor {
    public NamedQueriesListEditor(String noEntries, String manyEntries, 
                                 PropertyEditorFactory elementFac, 
                                 ValueTypeAdapter vta) {
        super(noEntries, manyEntries, elementFac, vta);
    }

    protected List getList() {
        // The list is reloaded from the persistence model only when the adapter is a
        // NamedQueryAdapter; otherwise the previously held list is returned.
        if (m_adapter instanceof NamedQueryAdapter) {
            m_List = ((NamedQueryAdapter)m_adapter).getNamedQueries();
        }
        return m_List;
    }

    protected void addElements(List list, Object[] listObject) {
        // The loop ran over the (empty) output list and tested for the adapter class
        // before casting to NamedQuery, so no value ever came through; it now keeps the NamedQuery
        // elements of the given value.
        for (Object elem: listObject) {
            if (elem instanceof NamedQuery) {
                list.add(elem);
            }
        }
    }
    
    /**
     * The parameter hides the inherited m_List field, so the panel is built from the list passed
     * in.
     */
    protected NestedAnnotationListPanel initPanel (List m_List){
        return new NamedQueriesPanel(m_List);
    }
    
    protected String getHelpId ()
   {
     return "f1_jpaeditnamedquery_html";
   }
}

package oracle.jdevimpl.ejb.inspector;

import java.util.List;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.jdeveloper.annotation.inspector.ValueTypeAdapter;

/**
 * List editor for NamedNativeQuery values, shown in a four-column table.
 */
class NamedNativeQueriesListEditor extends NestedAnnotationListEditor {
    public NamedNativeQueriesListEditor(String noEntries, String manyEntries, 
                              PropertyEditorFactory elementFac, 
                              ValueTypeAdapter vta) {
        super(noEntries, manyEntries, elementFac, vta);
    }

    protected String getHelpId ()
   {
     return "f1_jpaeditnamednativequery_html";
   }
    
    protected List getList() {
        // The list is reloaded from the persistence model only when the adapter is a
        // NamedNativeQueryAdapter; otherwise the previously held list is returned.
        if (m_adapter instanceof NamedNativeQueryAdapter) {

            m_List = ((NamedNativeQueryAdapter)m_adapter).getNamedNativeQueries();
        }
        return m_List;
    }    
    
    protected void addElements(List list, Object[] listObject) {
        // The loop ran over the (empty) output list and tested for the adapter class
        // before casting to NamedNativeQuery, so no value ever came through; it now keeps the
        // NamedNativeQuery elements of the given value.
        for (Object elem: listObject) {
            if (elem instanceof NamedNativeQuery) {
                list.add(elem);
            }
        }
    }

    /**
     * The parameter hides the inherited m_List field, so the panel is built from the list passed
     * in.
     */
    protected NestedAnnotationListPanel initPanel (List m_List){
        return new NamedNativeQueriesPanel(m_List);

    }
}

package oracle.jdevimpl.ejb.inspector;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyEditorFactory;
import oracle.jdeveloper.annotation.inspector.ValueTypeAdapter;
import oracle.jdeveloper.annotation.inspector.editor.ListEditor;

/**
 * Property editor that edits a list value through a table panel; subclasses supply the source
 * list, element extraction and the panel.
 */
abstract class NestedAnnotationListEditor extends ListEditor {
    protected NestedAnnotationListPanel m_ListPanel = null;
    protected List m_List = null;
    protected ValueTypeAdapter m_adapter = null;

    protected abstract List getList();

    protected abstract void addElements(List list, Object[] elements);

    protected abstract NestedAnnotationListPanel initPanel(List values);


    public NestedAnnotationListEditor(String noEntries, String manyEntries,
                                      PropertyEditorFactory elementFac,
                                      ValueTypeAdapter vta) {
        super(noEntries, manyEntries, elementFac);
        m_adapter = vta;
    }

    /**
     * Stores the panel's rows as the editor value once the panel is closed.
     */
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        if ("closed".equals(evt.getPropertyName()) &&
            Boolean.TRUE.equals(evt.getNewValue())) {
            // Only a close with a true new value copies the table rows back; any other event
            // leaves the editor value unchanged.
            Object[] listValueArray = getListPanel().getValue();
            setEditorValue( listValueArray);
        }
    }

    protected NestedAnnotationListPanel getListPanel() {
        if (m_ListPanel == null) {
            // The panel is built once with the current m_List, so getList() must run before the
            // first call here or the panel gets a null list.
            m_ListPanel = initPanel( m_List);
            m_ListPanel.addVetoableChangeListener(this);
            HelpUtils.setHelpID(m_ListPanel, getHelpId());
        }
        return m_ListPanel;
    }

    /**
     * @return The editor component.
     */
    public Component getAdvancedEditor() {
        // The list is fetched once and reused by later opens of the advanced editor.
        if(m_List == null) {
            m_List = getList();
        }
        NestedAnnotationListPanel listPanel = getListPanel();
        // A value that is not an Object[] shows as an empty table rather than failing.
        Object[] listValue = extractListValues(getEditorValue());
        // The panel now shows the value it is given, so
        // when the current value holds no entries of this kind the model's list is read afresh and
        // shown, instead of the list fetched on the first open.
        if (listValue.length == 0) {
            List fresh = getList();
            listValue = fresh == null ? new Object[0] : fresh.toArray();
        }
        listPanel.setValue(listValue);
        return listPanel;
    }

    /**
     * Extract the elements of the given list object; anything other than an
     * object array yields an empty array.
     */
    protected Object[] extractListValues(Object listObject) {
        if(listObject instanceof Object[]) 
            return extractFromObjectArray((Object[])listObject);
        return new Object[] {};
    }

    protected Object[] extractFromObjectArray(Object[] listObject) {
        ArrayList list = new ArrayList();
        addElements(list, listObject);
        return list.toArray();
    }
}

package oracle.jdevimpl.ejb.inspector;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Shows a shared ClassPickerPanel as the table cell editor and returns its text as the cell value.
 */
class ClassPickerCellEditor extends AbstractCellEditor implements TableCellEditor
{
  /**
   * Constructor.
   *
   * @param cpPanel used for editing the cell
   * The ClassPickerPanel.
   */
  public ClassPickerCellEditor(ClassPickerPanel cpPanel)
    {
        super();
    _cpPanel = cpPanel;    
    }


  // Implement the one CellEditor method that AbstractCellEditor doesn't.
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) 
  {
    // The cast assumes every cell edited here holds a String or null; any other type throws
    // ClassCastException.
    _cpPanel.setValue((String)value);
    // The same panel instance is returned for every row, so only one cell can be edited at a time.
    return _cpPanel;
  }


  // Implement the one method defined by TableCellEditor.
  public Object getCellEditorValue() {
    // Returns whatever text is in the field, including hand-typed text that was never checked
    // against a real class.
    return _cpPanel.getValue();
  }
  
  // *** Member variables
  private ClassPickerPanel _cpPanel;
}

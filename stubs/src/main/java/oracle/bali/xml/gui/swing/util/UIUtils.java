// Stand-in for the IDE's UIUtils: the IDE's common set-up and clean-up of Swing tables.
package oracle.bali.xml.gui.swing.util;

import javax.swing.JTable;

public final class UIUtils {
  private UIUtils() {
  }

  /** Gives the table the IDE's usual look: single rows selected, whole viewport filled, editors ended on focus loss. */
  public static void initializeJTable(JTable table) {
    table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    table.setFillsViewportHeight(true);
    table.getTableHeader().setReorderingAllowed(false);
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  /** Ends any edit in progress (keeping the value typed) before the table goes away. */
  public static void diposeJTable(JTable table) {
    if (table.isEditing() && table.getCellEditor() != null && !table.getCellEditor().stopCellEditing()) {
      table.getCellEditor().cancelCellEditing();
    }
  }
}

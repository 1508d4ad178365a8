// Stand-in for the IDE's SchemaPicker: a combo box of the schemas of a database.
package oracle.ide.db.controls;

import javax.swing.JComboBox;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class SchemaPicker extends JComboBox<Object> {
  public SchemaPicker() {
  }

  /** Lists the schemas (nulls left out) and chooses the given one, listing it if needed. */
  public void init(DBObjectProvider provider, Schema selected, Schema[] schemas) {
    removeAllItems();
    if (schemas != null) {
      for (Schema s : schemas) {
        if (s != null) {
          addItem(s);
        }
      }
    }
    if (selected != null) {
      boolean listed = false;
      for (int i = 0; i < getItemCount(); i++) {
        listed |= selected.equals(getItemAt(i));
      }
      if (!listed) {
        addItem(selected);
      }
      setSelectedItem(selected);
    }
  }

  /** The chosen schema; a name typed into an editable picker becomes a Schema of that name. */
  public Schema getSelectedSchema() {
    Object o = getSelectedItem();
    return o == null || o instanceof Schema ? (Schema) o : new Schema(o.toString());
  }
}

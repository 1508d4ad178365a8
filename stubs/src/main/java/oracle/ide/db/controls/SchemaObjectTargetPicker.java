// Stand-in for the IDE's SchemaObjectTargetPicker: the list of chosen schema objects (as descriptors).
package oracle.ide.db.controls;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import oracle.ide.db.SchemaObjectDescriptor;

public class SchemaObjectTargetPicker extends JPanel {
  private final DefaultListModel<SchemaObjectDescriptor> model = new DefaultListModel<>();
  private final JList<SchemaObjectDescriptor> list = new JList<>(model);

  public SchemaObjectTargetPicker() {
    super(new BorderLayout());
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  /** The chosen objects, as SchemaObjectDescriptors. */
  public ListModel<SchemaObjectDescriptor> getListModel() {
    return model;
  }

  /** Adds the objects not chosen yet. */
  public void addObjects(SchemaObjectDescriptor[] objects) {
    for (SchemaObjectDescriptor d : objects) {
      if (d != null && !model.contains(d)) {
        model.addElement(d);
      }
    }
  }

  public void removeObjects(SchemaObjectDescriptor[] objects) {
    for (SchemaObjectDescriptor d : objects) {
      model.removeElement(d);
    }
  }

  public void removeAllSelectableItems() {
    model.clear();
  }

  /** Every chosen object. */
  public SchemaObjectDescriptor[] getObjects() {
    SchemaObjectDescriptor[] out = new SchemaObjectDescriptor[model.size()];
    model.copyInto(out);
    return out;
  }

  /** The chosen objects the user has marked in the list. */
  public SchemaObjectDescriptor[] getSelectedObjects() {
    return list.getSelectedValuesList().toArray(new SchemaObjectDescriptor[0]);
  }
}

// Stand-in for the IDE's ListEditor: the inspector's editor of an array-valued property. Its value (editor value) is
// an Object[]; the advanced editor is a component the inspector shows in a dialog and, on closing, sends a vetoable
// "closed" event (new value TRUE for OK) to the component, which hands it on to this editor.
package oracle.jdeveloper.annotation.inspector.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.inspector.PropertyEditorFactory;

public class ListEditor extends PropertyEditorSupport implements PropertyEditorFactory, VetoableChangeListener {
  private final String noEntries;
  private final String manyEntries;
  private final PropertyEditorFactory elementFactory;
  private Object editorValue;
  private ListPanel defaultPanel;

  public ListEditor(String noEntries, String manyEntries, PropertyEditorFactory elementFactory) {
    this.noEntries = noEntries;
    this.manyEntries = manyEntries;
    this.elementFactory = elementFactory;
  }

  public PropertyEditor createPropertyEditor() {
    return this;
  }

  public Object getEditorValue() {
    return editorValue;
  }

  public void setEditorValue(Object value) {
    Object old = editorValue;
    editorValue = value;
    firePropertyChange();
  }

  public Object getValue() {
    return getEditorValue();
  }

  public void setValue(Object value) {
    setEditorValue(value);
  }

  public String getAsText() {
    int n = editorValue instanceof Object[] ? ((Object[]) editorValue).length : 0;
    return n == 0 ? noEntries : MessageFormat.format(manyEntries, n);
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    return getAdvancedEditor();
  }

  /** The editor shown in the dialog: by default one entry per line. */
  public Component getAdvancedEditor() {
    if (defaultPanel == null) {
      defaultPanel = new ListPanel();
      defaultPanel.addVetoableChangeListener(this);
    }
    StringBuilder sb = new StringBuilder();
    if (editorValue instanceof Object[]) {
      for (Object o : (Object[]) editorValue) {
        sb.append(o).append('\n');
      }
    }
    defaultPanel.area.setText(sb.toString());
    return defaultPanel;
  }

  /** The dialog closed: on OK the lines of the default editor become the value. */
  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    if ("closed".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue()) && defaultPanel != null) {
      List<Object> values = new ArrayList<>();
      for (String line : defaultPanel.area.getText().split("\n")) {
        if (!line.trim().isEmpty()) {
          values.add(line.trim());
        }
      }
      setEditorValue(values.toArray());
    }
  }

  /** The help topic of the advanced editor. */
  protected String getHelpId() {
    return null;
  }

  /**
   * What the inspector's dialog does when it closes: sends the vetoable "closed" event (new value ok) to the advanced
   * editor component.
   */
  public static void fireClosed(Component advancedEditor, boolean ok) throws PropertyVetoException {
    if (advancedEditor instanceof VetoableChangeListener) {
      ((VetoableChangeListener) advancedEditor).vetoableChange(
          new PropertyChangeEvent(advancedEditor, "closed", Boolean.FALSE, Boolean.valueOf(ok)));
    }
  }

  private static final class ListPanel extends JPanel implements VetoableChangeListener {
    final JTextArea area = new JTextArea(10, 40);

    ListPanel() {
      super(new BorderLayout());
      add(new JScrollPane(area), BorderLayout.CENTER);
    }

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      fireVetoableChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }
}

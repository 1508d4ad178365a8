// Stand-in for the BALI PropertyModel: the properties an inspector shows, each with a name, a label, a value that
// can be set, and an editor.
package oracle.bali.inspector;

public interface PropertyModel {
  int getPropertyCount();

  String getPropertyName(int index);

  String getPropertyLabel(int index);

  Object getValue(int index);

  void setValue(int index, Object value);

  /** The editor of the property (null: edited as text). */
  PropertyEditorFactory getPropertyEditorFactory(int index);
}

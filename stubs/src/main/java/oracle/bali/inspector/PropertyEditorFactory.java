// Stand-in for the BALI PropertyEditorFactory: makes the property editor an inspector uses for one property.
package oracle.bali.inspector;

import java.beans.PropertyEditor;

public interface PropertyEditorFactory {
  PropertyEditor createPropertyEditor();
}

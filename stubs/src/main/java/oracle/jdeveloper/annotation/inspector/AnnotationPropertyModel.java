// Stand-in for the IDE's AnnotationPropertyModel: the inspector's properties of one source element, one per
// definition. The inspector binds the element (bind); setting a value writes the source in a transaction that is
// committed at once (the file is written).
package oracle.jdeveloper.annotation.inspector;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

public class AnnotationPropertyModel implements PropertyModel {
  private final Context context;
  private final String label;
  private final AnnotationPropertyDefinition[] definitions;
  private final Object source;
  private String categoryLayoutId;
  private SourceHasModifiers element;

  public AnnotationPropertyModel(Context context, String label, AnnotationPropertyDefinition[] definitions,
                                 Object source) {
    this.context = context;
    this.label = label;
    List<AnnotationPropertyDefinition> defs = new ArrayList<>();
    for (AnnotationPropertyDefinition d : definitions) {
      if (d != null) {
        defs.add(d);
      }
    }
    this.definitions = defs.toArray(new AnnotationPropertyDefinition[0]);
    this.source = source;
  }

  public void setCategoryLayoutId(String id) {
    categoryLayoutId = id;
  }

  public String getCategoryLayoutId() {
    return categoryLayoutId;
  }

  /** The element whose annotations the model reads and writes. */
  public void bind(SourceHasModifiers element) {
    this.element = element;
  }

  public SourceHasModifiers getElement() {
    return element;
  }

  public int getPropertyCount() {
    return definitions.length;
  }

  public String getPropertyName(int index) {
    return definitions[index].getName();
  }

  public String getPropertyLabel(int index) {
    return definitions[index].getLabel();
  }

  /** The index of the property with the given name or label; -1 when none. */
  public int indexOf(String nameOrLabel) {
    for (int i = 0; i < definitions.length; i++) {
      if (definitions[i].getName().equals(nameOrLabel) || nameOrLabel.equals(definitions[i].getLabel())) {
        return i;
      }
    }
    return -1;
  }

  public Object getValue(int index) {
    return element == null ? null : definitions[index].getValue(element);
  }

  public String getDisplayValue(int index) {
    return element == null ? "" : definitions[index].getDisplayValue(element);
  }

  public void setValue(int index, Object value) {
    if (element == null) {
      throw new IllegalStateException("no element bound");
    }
    SourceFile file = element.getOwningSourceFile();
    SourceTransaction txn = file == null ? null : file.beginTransaction();
    boolean done = false;
    try {
      definitions[index].setValue(element, value, context);
      done = true;
    } finally {
      if (txn != null) {
        if (done) {
          txn.commit();
        } else {
          txn.abort();
        }
      }
    }
  }

  public PropertyEditorFactory getPropertyEditorFactory(int index) {
    return definitions[index].getPropertyEditorFactory();
  }
}

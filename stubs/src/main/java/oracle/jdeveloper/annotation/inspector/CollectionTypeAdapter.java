// Stand-in for the IDE's CollectionTypeAdapter: an array-valued argument ({a, b}) whose elements another adapter
// reads and writes; the value is an Object[].
package oracle.jdeveloper.annotation.inspector;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.jdeveloper.annotation.inspector.editor.ListEditor;

public class CollectionTypeAdapter extends ValueTypeAdapter {
  protected ValueTypeAdapter _collectionContents;
  protected String _noEntries;
  protected String _manyEntries;

  public CollectionTypeAdapter(ValueTypeAdapter collectionContents, String noEntries, String manyEntries) {
    _collectionContents = collectionContents;
    _noEntries = noEntries;
    _manyEntries = manyEntries;
  }

  public Object getValueFromText(String text) {
    List<Object> out = new ArrayList<>();
    for (String part : AnnotationPropertyDefinition.splitArray(text)) {
      out.add(_collectionContents.getValueFromText(part));
    }
    return out.toArray();
  }

  /** The array initializer {a, b} of the elements' expressions; null when there is no element to write. */
  public SourceExpression getActualExpression(SourceFactory sf, Object value) {
    Object[] values = value instanceof Object[] ? (Object[]) value : value == null ? null : new Object[] {value};
    if (values == null || values.length == 0) {
      return null;
    }
    List<SourceExpression> elements = new ArrayList<>();
    for (Object v : values) {
      SourceExpression e = v == null ? null : _collectionContents.getActualExpression(sf, v);
      if (e != null) {
        elements.add(e);
      }
    }
    return elements.isEmpty() ? null : sf.createArgumentList(elements.toArray(new SourceExpression[0]));
  }

  public String getDisplayText(Object value) {
    int n = value instanceof Object[] ? ((Object[]) value).length : 0;
    return n == 0 ? _noEntries : MessageFormat.format(_manyEntries, n);
  }

  public PropertyEditorFactory getPropertyEditorFactory(AnnotationPropertyDefinition def) {
    return new ListEditor(_noEntries, _manyEntries, _collectionContents.getPropertyEditorFactory(def));
  }
}

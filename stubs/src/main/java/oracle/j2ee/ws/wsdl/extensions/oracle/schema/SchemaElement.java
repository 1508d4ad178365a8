// Stand-in for the IDE's schema element model (base of SchemaSchemaElement and the elements under it): an XML Schema
// element with attributes and child elements; an element made with a parent is attached to it.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SchemaElement {
  private final String localName;
  private final SchemaSchemaElement schema;
  private SchemaElement parent;
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final List<SchemaElement> children = new ArrayList<>();

  /** An element of the given XML Schema local name; attached to parent when that is not null. */
  protected SchemaElement(String localName, SchemaSchemaElement schema, SchemaElement parent) {
    this.localName = localName;
    this.schema = schema;
    if (parent != null) {
      parent.addChild(this);
    }
  }

  public String getLocalName() {
    return localName;
  }

  /** Sets an attribute; a null value removes it. */
  public void setAttributeValue(String name, String value) {
    if (value == null) {
      attributes.remove(name);
    } else {
      attributes.put(name, value);
    }
  }

  public String getAttributeValue(String name) {
    return attributes.get(name);
  }

  public Map<String, String> getAttributes() {
    return Collections.unmodifiableMap(attributes);
  }

  /** Appends the child as the last child of this element, moving it from where it was (as DOM appendChild does). */
  public void addChild(SchemaElement child) {
    if (child.parent != null) {
      child.parent.children.remove(child);
    }
    children.add(child);
    child.parent = this;
  }

  public List<SchemaElement> getChildren() {
    return Collections.unmodifiableList(children);
  }
}

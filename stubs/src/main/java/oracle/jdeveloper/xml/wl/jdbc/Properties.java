// Stand-in for the IDE's Properties: the <properties> of the driver parameters of a WebLogic JDBC descriptor.
package oracle.jdeveloper.xml.wl.jdbc;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class Properties extends BoundElement {
  public Properties(Element element) {
    super(element);
  }

  /** The <property> elements. */
  public ElementList<Property> getProperty() {
    return new ElementList<>(this, Property::new, "property");
  }

  public Property createProperty() {
    return new Property(createElement("property"));
  }

  /** The property of the name, or null. */
  public Property findProperty(String name) {
    for (Property p : getProperty()) {
      if (name != null && name.equals(p.getName())) {
        return p;
      }
    }
    return null;
  }

  /** Sets the property's value, adding the property when missing. */
  public void setPropertyValue(String name, String value) {
    Property p = findProperty(name);
    if (p == null) {
      p = createProperty();
      getProperty().add(p);
      p.setName(name);
    }
    p.setValue(value);
  }
}

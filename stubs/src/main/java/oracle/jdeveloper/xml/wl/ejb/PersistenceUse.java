// Stand-in for the IDE's PersistenceUse: the <persistence-use> (CMP provider type) of weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class PersistenceUse extends BoundElement {
  private static final String[] ORDER = {"type-identifier", "type-version", "type-storage"};

  public PersistenceUse(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setTypeIdentifier(String value) {
    setChildText("type-identifier", value);
  }

  public void setTypeVersion(String value) {
    setChildText("type-version", value);
  }

  public void setTypeStorage(String value) {
    setChildText("type-storage", value);
  }
}

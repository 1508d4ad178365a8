// Stand-in for the IDE's Entity: an <entity> bean of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class Entity extends RemotableEjb {
  public Entity(Element element) {
    super(element);
  }

  /** "Container" or "Bean". */
  public String getPersistenceType() {
    return getChildText("persistence-type");
  }

  public void setPersistenceType(String value) {
    setChildText("persistence-type", value);
  }

  public String getPrimKeyClass() {
    return getChildText("prim-key-class");
  }

  public void setPrimKeyClass(String value) {
    setChildText("prim-key-class", value);
  }

  public void setReentrant(String value) {
    setChildText("reentrant", value);
  }

  /** "1.x" or "2.x"; null when the descriptor does not say (which means 2.x in EJB 2.0 and later). */
  public String getCmpVersion() {
    return getChildText("cmp-version");
  }

  public void setCmpVersion(String value) {
    setChildText("cmp-version", value);
  }

  public void setAbstractSchemaName(String value) {
    setChildText("abstract-schema-name", value);
  }

  public ElementList<CmpField> getCmpFields() {
    return new ElementList<>(this, CmpField::new, "cmp-field");
  }

  public CmpField createCmpField() {
    return new CmpField(createElement("cmp-field"));
  }

  public String getPrimkeyField() {
    return getChildText("primkey-field");
  }

  public void setPrimkeyField(String value) {
    setChildText("primkey-field", value);
  }

  /** The <query> elements, as DOM elements. */
  public java.util.List<Element> getQueryElements() {
    return children("query");
  }
}

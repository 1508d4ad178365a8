// Stand-in for the IDE's EntityRef: an <entity-ref> of orion-ejb-jar.xml; home names the referenced bean and
// the nested <cmp-field-mapping> its key columns.
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class EntityRef extends BoundElement {
  public EntityRef(Element element) {
    super(element);
  }

  /** The ejb-name of the referenced entity bean. */
  public String getHome() {
    return getAttr("home");
  }

  public void setHome(String value) {
    setAttr("home", value);
  }

  public CmpFieldMapping getCmpFieldMapping() {
    Element e = child("cmp-field-mapping");
    return e == null ? null : new CmpFieldMapping(e);
  }
}

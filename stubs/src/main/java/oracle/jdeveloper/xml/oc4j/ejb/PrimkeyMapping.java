// Stand-in for the IDE's PrimkeyMapping: the <primkey-mapping> of an entity deployment in orion-ejb-jar.xml.
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class PrimkeyMapping extends BoundElement {
  public PrimkeyMapping(Element element) {
    super(element);
  }

  public CmpFieldMapping getCmpFieldMapping() {
    Element e = child("cmp-field-mapping");
    return e == null ? null : new CmpFieldMapping(e);
  }
}

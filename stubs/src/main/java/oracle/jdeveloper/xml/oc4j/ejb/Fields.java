// Stand-in for the IDE's Fields: the <fields> of a composite <cmp-field-mapping> in orion-ejb-jar.xml.
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class Fields extends BoundElement {
  public Fields(Element element) {
    super(element);
  }

  public ElementList<CmpFieldMapping> getCmpFieldMappings() {
    return new ElementList<>(this, CmpFieldMapping::new, "cmp-field-mapping");
  }
}

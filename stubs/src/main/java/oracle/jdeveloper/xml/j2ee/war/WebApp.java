// Stand-in for the IDE's WebApp: the <web-app> root of web.xml (only the EJB references are modelled).
package oracle.jdeveloper.xml.j2ee.war;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.EjbLocalRef;
import oracle.jdeveloper.xml.j2ee.EjbRef;

import org.w3c.dom.Element;

public class WebApp extends BoundElement {
  public WebApp(Element element) {
    super(element);
  }

  public ElementList<EjbRef> getEjbRefs() {
    return new ElementList<>(this, EjbRef::new, "ejb-ref");
  }

  public ElementList<EjbLocalRef> getEjbLocalRefs() {
    return new ElementList<>(this, EjbLocalRef::new, "ejb-local-ref");
  }
}

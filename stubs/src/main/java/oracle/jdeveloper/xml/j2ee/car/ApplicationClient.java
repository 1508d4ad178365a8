// Stand-in for the IDE's ApplicationClient: the <application-client> root of application-client.xml.
package oracle.jdeveloper.xml.j2ee.car;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.EjbRef;

import org.w3c.dom.Element;

public class ApplicationClient extends BoundElement {
  private static final String[] ORDER = {
    "description", "display-name", "icon", "env-entry", "ejb-ref", "service-ref", "resource-ref", "resource-env-ref",
    "message-destination-ref", "persistence-unit-ref", "post-construct", "pre-destroy", "callback-handler",
    "message-destination"
  };

  public ApplicationClient(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<EjbRef> getEjbRefs() {
    return new ElementList<>(this, EjbRef::new, "ejb-ref");
  }

  public EjbRef createEjbRef() {
    return new EjbRef(createElement("ejb-ref"));
  }
}

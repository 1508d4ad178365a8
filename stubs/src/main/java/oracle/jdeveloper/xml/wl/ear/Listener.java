// Stand-in for the IDE's Listener: an application lifecycle <listener> of weblogic-application.xml.
package oracle.jdeveloper.xml.wl.ear;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Listener extends BoundElement {
  private static final String[] ORDER = {"listener-class", "listener-uri"};

  public Listener(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getListenerClass() {
    return getChildText("listener-class");
  }

  public void setListenerClass(String value) {
    setChildText("listener-class", value);
  }
}

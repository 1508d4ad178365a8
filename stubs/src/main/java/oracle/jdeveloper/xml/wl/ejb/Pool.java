// Stand-in for the IDE's Pool: the <pool> of a bean descriptor in weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Pool extends BoundElement {
  private static final String[] ORDER = {"max-beans-in-free-pool", "initial-beans-in-free-pool", "idle-timeout-seconds"};

  public Pool(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setInitialBeansInFreePool(int value) {
    setChildText("initial-beans-in-free-pool", Integer.toString(value));
  }
}

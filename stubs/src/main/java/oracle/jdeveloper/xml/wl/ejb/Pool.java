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

  private int getInt(String name) {
    String text = getChildText(name);
    try {
      return text == null ? 0 : Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public int getMaxBeansInFreePool() {
    return getInt("max-beans-in-free-pool");
  }

  public void setMaxBeansInFreePool(int value) {
    setChildText("max-beans-in-free-pool", Integer.toString(value));
  }

  public int getInitialBeansInFreePool() {
    return getInt("initial-beans-in-free-pool");
  }

  public void setInitialBeansInFreePool(int value) {
    setChildText("initial-beans-in-free-pool", Integer.toString(value));
  }
}

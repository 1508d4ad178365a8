// Stand-in for the IDE's StatelessSessionDescriptor: the <stateless-session-descriptor> of a bean in
// weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class StatelessSessionDescriptor extends BoundElement {
  private static final String[] ORDER = {"pool", "timer-descriptor", "stateless-clustering", "business-interface-jndi-name-map"};

  public StatelessSessionDescriptor(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setPool(Pool value) {
    setChild("pool", value);
  }

  public Pool createPool() {
    return new Pool(createElement("pool"));
  }
}

// Stand-in for the IDE's PresentationType: a way to talk to a server connection (JNDI, MBeans, ...), typed by what
// the presentation hands out.
package oracle.rc.asadapter.connection;

import javax.naming.InitialContext;

public class PresentationType<T> {
  public static final PresentationType<InitialContext> JNDI = new PresentationType<>("JNDI");

  private final String name;

  protected PresentationType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}

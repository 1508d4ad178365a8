// Stand-in for the IDE's WeblogicPresentationType: the WebLogic-only presentations (the server's MBean model).
package oracle.rc.asadapter.weblogic.connection;

import oracle.rc.asadapter.connection.PresentationType;
import oracle.rc.asadapter.weblogic.mbean.WeblogicServerMBeanModel;

public class WeblogicPresentationType<T> extends PresentationType<T> {
  public static final WeblogicPresentationType<WeblogicServerMBeanModel> SERVER_MBEAN_MODEL =
      new WeblogicPresentationType<>("SERVER_MBEAN_MODEL");

  protected WeblogicPresentationType(String name) {
    super(name);
  }
}

// Stand-in for the IDE's AppServerConnection: a live connection to an application server. The servers are not rebuilt
// here: every presentation asked for is refused with a ConnectionException (the server cannot be reached).
package oracle.rc.asadapter.connection;

import java.util.ArrayList;
import java.util.List;

public class AppServerConnection {
  private final String name;
  private final List<String> asked = new ArrayList<>();

  public AppServerConnection(String name) {
    this.name = name;
  }

  public <T> Presentation<T> getPresentation(PresentationType<T> type) throws ConnectionException {
    asked.add(String.valueOf(type));
    throw new ConnectionException("application server " + name + " cannot be reached (" + type + ")");
  }

  public void releasePresentation(Presentation<?> presentation) {
  }
}

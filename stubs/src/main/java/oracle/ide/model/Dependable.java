// Stand-in for the IDE's Dependable: something a project can depend on (here: another project).
package oracle.ide.model;

import java.net.URL;
import java.util.Iterator;

public interface Dependable {
  /** The URL of what is depended on (a project file). */
  URL getURL();

  /** What this dependable itself depends on; an empty iterator when nothing. */
  Iterator getDependencies();
}

// Stand-in for the IDE's CopyListener: told of each resource file a build copies to the output folder; it may
// change the target (outpathURL[0]) or do the copy itself (return true).
package oracle.ide.compiler;

import java.net.URL;

import oracle.ide.model.Project;

public interface CopyListener {
  void initialize(Project project);

  void terminate();

  boolean handleCopy(URL srcURL, URL[] outpathURL);
}

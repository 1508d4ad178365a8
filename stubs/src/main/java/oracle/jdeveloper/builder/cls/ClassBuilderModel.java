// Stand-in for the IDE's ClassBuilderModel: the settings of the new-class dialog for a context. Its package is the
// one of the context's node: the folder, relative to a source root of the project, of the selected Java file (or
// of the selected folder); null when the node lies under no source root.
package oracle.jdeveloper.builder.cls;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.model.PathsConfiguration;

public class ClassBuilderModel {
  private final Context context;
  private String packageName;
  private boolean packageComputed;

  public ClassBuilderModel(Context context) {
    this.context = context;
  }

  public String getPackage() {
    if (!packageComputed) {
      packageName = packageOfContext();
      packageComputed = true;
    }
    return packageName;
  }

  private String packageOfContext() {
    Project project = context == null ? null : context.getProject();
    Node node = context == null ? null : context.getNode();
    if (project == null || node == null || node.getURL() == null) {
      return null;
    }
    String path = node.getURL().toString();
    if (!path.endsWith("/")) {
      path = path.substring(0, path.lastIndexOf('/') + 1);
    }
    for (URL root : PathsConfiguration.getInstance(project).getProjectSourcePath().asList()) {
      String r = root.toString();
      if (!r.endsWith("/")) {
        r = r + "/";
      }
      if (path.startsWith(r)) {
        String rel = path.substring(r.length());
        if (rel.endsWith("/")) {
          rel = rel.substring(0, rel.length() - 1);
        }
        return rel.replace('/', '.');
      }
    }
    return null;
  }
}

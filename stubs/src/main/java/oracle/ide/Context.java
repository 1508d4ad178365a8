// Stand-in for the IDE's Context: the workspace, project, node and selection an action works on, plus named values.
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public class Context {
  private Workspace workspace;
  private Project project;
  private Node node;
  private Element[] selection = new Element[0];
  private Object view;
  private final Map<String, Object> properties = new HashMap<>();

  public Context() {
  }

  public Context(Node node) {
    this.node = node;
    this.workspace = Ide.getActiveWorkspace();
    this.project = Ide.getActiveProject();
    if (node != null) {
      selection = new Element[] { node };
    }
  }

  public Context(Workspace workspace, Project project) {
    this.workspace = workspace;
    this.project = project;
  }

  public Context(Workspace workspace, Project project, Node node) {
    this(workspace, project);
    this.node = node;
    if (node != null) {
      selection = new Element[] { node };
    }
  }

  public Context(Context other) {
    if (other != null) {
      workspace = other.workspace;
      project = other.project;
      node = other.node;
      selection = other.selection;
      view = other.view;
      properties.putAll(other.properties);
    }
  }

  /** The context of the IDE as it stands: the active workspace and project. */
  public static Context newIdeContext() {
    return new Context(Ide.getActiveWorkspace(), Ide.getActiveProject());
  }

  public static Context newIdeContext(Node node) {
    return new Context(Ide.getActiveWorkspace(), Ide.getActiveProject(), node);
  }

  public Workspace getWorkspace() {
    return workspace;
  }

  public void setWorkspace(Workspace workspace) {
    this.workspace = workspace;
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public Element getElement() {
    return selection.length > 0 ? selection[0] : node;
  }

  /** Makes the element the one the context works on (the whole selection; none when null). */
  public void setElement(Element element) {
    this.selection = element == null ? new Element[0] : new Element[] { element };
  }

  public Element[] getSelection() {
    return selection;
  }

  public void setSelection(Element[] selection) {
    this.selection = selection == null ? new Element[0] : selection;
  }

  public Object getView() {
    return view;
  }

  public void setView(Object view) {
    this.view = view;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }
}

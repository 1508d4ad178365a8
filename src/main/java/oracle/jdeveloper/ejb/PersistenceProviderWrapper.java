package oracle.jdeveloper.ejb;

import java.util.Objects;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;

/**
 * Something that provides persistent entities to a session facade (for JPA, a persistence unit),
 * named and owned by a project; shown in choice lists by its name and project.
 */
public abstract class PersistenceProviderWrapper {
  private final String _name;
  private final Project _project;

  protected PersistenceProviderWrapper(String name, Project project) {
    _name = name;
    _project = project;
  }

  public String getName() {
    return _name;
  }

  public Project getProject() {
    return _project;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    PersistenceProviderWrapper w = (PersistenceProviderWrapper) o;
    // Names are compared by value but projects by identity. The class test means wrappers of two
    // different subclasses are never equal, even with the same name and project.
    return Objects.equals(_name, w._name) && _project == w._project;
  }

  @Override
  public int hashCode() {
    // Hashes only the name, which stays consistent with equals. Same-named wrappers from different
    // projects share a bucket.
    return Objects.hashCode(_name);
  }

  /** "name (project)", or the name alone without a project. */
  @Override
  public String toString() {
    if (_project == null || _project.getURL() == null) {
      // String.valueOf prints a null name as "null" instead of throwing.
      return String.valueOf(_name);
    }
    return _name + " (" + URLFileSystem.getName(_project.getURL()) + ")";
  }
}

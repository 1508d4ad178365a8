// Stand-in for the IDE's deployment Profile: a named deployment profile of a project or workspace, with string
// properties and the profiles it depends on.
package oracle.jdeveloper.deploy.dt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.model.Element;

public abstract class Profile {
  private String name;
  private Element owner;
  private final Map<String, String> properties = new LinkedHashMap<>();
  private final List<Profile> dependencies = new ArrayList<>();

  protected Profile() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOwner(Element owner) {
    this.owner = owner;
  }

  /** The project or workspace the profile belongs to (the IDE's name for the owner). */
  public Element getDataContainer() {
    return owner;
  }

  public void putProperty(String key, String value) {
    properties.put(key, value);
  }

  public Map<String, String> getProperties() {
    return Collections.unmodifiableMap(properties);
  }

  /** Makes this profile depend on the other one (once). */
  public void addDependency(Profile profile) {
    if (profile != null && !dependencies.contains(profile)) {
      dependencies.add(profile);
    }
  }

  public List<Profile> getDependencies() {
    return Collections.unmodifiableList(dependencies);
  }

  @Override
  public String toString() {
    return name;
  }
}

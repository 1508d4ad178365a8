// Stand-in for the IDE's DeploymentProfiles: the deployment profiles of one project or workspace, by name. A
// project's profiles are kept in its properties (so they are saved with it and read back on the next start); a
// workspace's are kept for the session.
package oracle.jdeveloper.deploy.dt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class DeploymentProfiles {
  private static final String DATA_KEY = "oracle.jdeveloper.deploy.dt.DeploymentProfiles";
  private static final Map<Element, DeploymentProfiles> instances = new WeakHashMap<>();

  private final Element owner;
  private final Map<String, Profile> profiles = new LinkedHashMap<>();

  private DeploymentProfiles(Element owner) {
    this.owner = owner;
    read();
  }

  public static synchronized DeploymentProfiles getInstance(Element owner) {
    return instances.computeIfAbsent(owner, DeploymentProfiles::new);
  }

  /** Adds the profile, in place of one of the same name. */
  public synchronized void addProfile(Profile profile) {
    profile.setOwner(owner);
    profiles.put(profile.getName(), profile);
    write();
  }

  public synchronized Profile getProfile(String name) {
    return profiles.get(name);
  }

  private HashStructure data(boolean create) {
    if (!(owner instanceof Project)) {
      return null;
    }
    HashStructure props = ((Project) owner).getProperties();
    return create ? props.getOrCreateHashStructure(DATA_KEY) : props.getHashStructure(DATA_KEY);
  }

  private void read() {
    HashStructure data = data(false);
    if (data == null) {
      return;
    }
    for (String name : data.keySet()) {
      HashStructure p = data.getHashStructure(name);
      if (p == null) {
        continue;
      }
      try {
        Profile profile = (Profile) Class.forName(p.getString("class")).getDeclaredConstructor().newInstance();
        profile.setName(name);
        profile.setOwner(owner);
        HashStructure values = p.getHashStructure("properties");
        if (values != null) {
          for (String key : values.keySet()) {
            profile.putProperty(key, values.getString(key));
          }
        }
        profiles.put(name, profile);
      } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
        // a profile of an unknown class is left out
      }
    }
  }

  private void write() {
    HashStructure data = data(true);
    if (data == null) {
      return;
    }
    for (String name : new ArrayList<>(data.keySet())) {
      data.remove(name);
    }
    for (Profile profile : profiles.values()) {
      HashStructure p = data.getOrCreateHashStructure(profile.getName());
      p.putString("class", profile.getClass().getName());
      HashStructure values = p.getOrCreateHashStructure("properties");
      for (Map.Entry<String, String> e : profile.getProperties().entrySet()) {
        values.putString(e.getKey(), e.getValue());
      }
      ListStructure deps = p.getOrCreateListStructure("dependencies");
      for (Profile d : profile.getDependencies()) {
        deps.add(d.getName());
      }
    }
  }
}

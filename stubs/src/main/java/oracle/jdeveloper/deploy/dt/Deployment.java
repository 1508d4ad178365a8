// Stand-in for the IDE's Deployment: makes deployment profiles. The new-profile wizard is not rebuilt: it makes a
// profile of the asked class with the first free name "<kind><n>" and adds it to the context's project.
package oracle.jdeveloper.deploy.dt;

import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Project;

public final class Deployment {
  private Deployment() {
  }

  /** A new profile of the class and name for the owner (a project or workspace); not yet added to its profiles. */
  public static Profile createDeploymentProfile(Element owner, String name, Class profileClass)
      throws InvalidProfileException, ProfileOperationException {
    if (name == null || name.trim().isEmpty()) {
      throw new InvalidProfileException("a deployment profile needs a name");
    }
    if (profileClass == null || !Profile.class.isAssignableFrom(profileClass)) {
      throw new InvalidProfileException("not a deployment profile class: " + profileClass);
    }
    Profile profile;
    try {
      profile = (Profile) profileClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new ProfileOperationException("cannot create a " + profileClass.getName(), e);
    }
    profile.setName(name);
    profile.setOwner(owner);
    return profile;
  }

  public static Profile invokeNewDeploymentProfileWizard(Class profileClass, Context context) {
    Project project = context == null ? null : context.getProject();
    if (project == null) {
      return null;
    }
    DeploymentProfiles profiles = DeploymentProfiles.getInstance(project);
    String kind = profileClass.getSimpleName().replace("Profile", "").toLowerCase();
    int n = 1;
    while (profiles.getProfile(kind + n) != null) {
      n++;
    }
    try {
      Profile profile = createDeploymentProfile(project, kind + n, profileClass);
      profiles.addProfile(profile);
      return profile;
    } catch (InvalidProfileException | ProfileOperationException e) {
      return null;
    }
  }
}

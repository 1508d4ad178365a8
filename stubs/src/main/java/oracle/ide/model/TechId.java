// Stand-in for the IDE's TechId: the handle of one technology key ("EJB", "Java", ...) in the TechnologyRegistry.
package oracle.ide.model;

public final class TechId {
  private final String key;

  TechId(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    return key;
  }
}

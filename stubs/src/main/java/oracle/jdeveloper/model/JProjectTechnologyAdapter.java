// Stand-in for the IDE's JProjectTechnologyAdapter: a technology listener that does nothing unless overridden.
package oracle.jdeveloper.model;

public class JProjectTechnologyAdapter {
  public void technologyAdded(JProjectTechnologyEvent event) {
  }
}

package oracle.jdeveloper.ejb.cmp;

/**
 * The settings of a CMP generation for OC4J (orion): the CmpProperties, of which the OC4J
 * descriptor (get/setOrionEjbJar) is the part its generator reads.
 */
public class OrionCmpProperties extends CmpProperties {
  /**
   * Protected, so only subclasses and this package create one.
   */
  protected OrionCmpProperties() {
  }
}

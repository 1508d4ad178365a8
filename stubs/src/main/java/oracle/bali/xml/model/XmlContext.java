// Stand-in for the IDE's XmlContext: the XML model that belongs to an IDE context's node.
package oracle.bali.xml.model;

public class XmlContext {
  private final XmlModel model;

  public XmlContext(XmlModel model) {
    this.model = model;
  }

  public XmlModel getModel() {
    return model;
  }
}

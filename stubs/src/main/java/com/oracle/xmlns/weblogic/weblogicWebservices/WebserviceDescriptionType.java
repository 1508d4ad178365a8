// Stand-in for the XMLBeans type of WebLogic's <webservice-description>: name, web-service type and port components.
package com.oracle.xmlns.weblogic.weblogicWebservices;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WebserviceDescriptionType extends XmlObject {
  WebserviceDescriptionType(Element element) {
    super(element);
  }

  /** The values of <webservice-type>. */
  public static final class WebserviceType {
    public static final WebserviceType JAXRPC = new WebserviceType("JAXRPC");
    public static final WebserviceType JAXWS = new WebserviceType("JAXWS");

    private final String value;

    private WebserviceType(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  public XmlObject addNewWebserviceDescriptionName() {
    return new XmlObject(addNew("webservice-description-name"));
  }

  public void setWebserviceType(WebserviceType type) {
    java.util.List<Element> l = children("webservice-type");
    // A missing element is appended after any existing children here, while XMLBeans inserts it
    // where the schema's sequence puts it.
    Element e = l.isEmpty() ? addNew("webservice-type") : l.get(0);
    e.setTextContent(type.toString());
  }

  public PortComponentType addNewPortComponent() {
    return new PortComponentType(addNew("port-component"));
  }
}

// Stand-in for the XMLBeans type of <webservice-description>: its name and port components.
package com.sun.java.xml.ns.j2Ee;


import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WebserviceDescriptionType extends XmlObject {
  WebserviceDescriptionType(Element element) {
    super(element);
  }

  public XmlObject addNewWebserviceDescriptionName() {
    return new XmlObject(addNew("webservice-description-name"));
  }

  public PortComponentType addNewPortComponent() {
    return new PortComponentType(addNew("port-component"));
  }
}

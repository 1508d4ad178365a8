// Stand-in for the XMLBeans type of <webservice-description>: its name and port components.
package com.sun.java.xml.ns.j2Ee;

import java.util.ArrayList;
import java.util.List;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WebserviceDescriptionType extends XmlObject {
  WebserviceDescriptionType(Element element) {
    super(element);
  }

  public XmlObject addNewWebserviceDescriptionName() {
    return new XmlObject(addNew("webservice-description-name"));
  }

  public String getWebserviceDescriptionName() {
    List<Element> l = children("webservice-description-name");
    return l.isEmpty() ? null : l.get(0).getTextContent();
  }

  public PortComponentType addNewPortComponent() {
    return new PortComponentType(addNew("port-component"));
  }

  public PortComponentType[] getPortComponentArray() {
    List<PortComponentType> out = new ArrayList<>();
    for (Element e : children("port-component")) {
      out.add(new PortComponentType(e));
    }
    return out.toArray(new PortComponentType[0]);
  }
}

// Stand-in for the XMLBeans type of <webservices>: its webservice-description children.
package com.sun.java.xml.ns.j2Ee;


import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WebservicesType extends XmlObject {
  WebservicesType(Element element) {
    super(element);
  }

  public WebserviceDescriptionType addNewWebserviceDescription() {
    return new WebserviceDescriptionType(addNew("webservice-description"));
  }
}

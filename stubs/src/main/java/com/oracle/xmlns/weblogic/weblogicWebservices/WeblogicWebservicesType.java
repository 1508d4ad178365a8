// Stand-in for the XMLBeans type of <weblogic-webservices>: its webservice-description children.
package com.oracle.xmlns.weblogic.weblogicWebservices;


import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WeblogicWebservicesType extends XmlObject {
  WeblogicWebservicesType(Element element) {
    super(element);
  }

  public WebserviceDescriptionType addNewWebserviceDescription() {
    return new WebserviceDescriptionType(addNew("webservice-description"));
  }
}

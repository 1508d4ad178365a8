// Stand-in for the XMLBeans type of <service-endpoint-address>: context path and service URI of an endpoint.
package com.oracle.xmlns.weblogic.weblogicWebservices;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class WebserviceAddressType extends XmlObject {
  WebserviceAddressType(Element element) {
    super(element);
  }

  public XmlObject addNewWebserviceContextpath() {
    return new XmlObject(addNew("webservice-contextpath"));
  }

  public XmlObject addNewWebserviceServiceuri() {
    return new XmlObject(addNew("webservice-serviceuri"));
  }
}

// Stand-in for the XMLBeans type of WebLogic's <port-component>: its name and endpoint address.
package com.oracle.xmlns.weblogic.weblogicWebservices;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class PortComponentType extends XmlObject {
  PortComponentType(Element element) {
    super(element);
  }

  public XmlObject addNewPortComponentName() {
    return new XmlObject(addNew("port-component-name"));
  }

  public WebserviceAddressType addNewServiceEndpointAddress() {
    return new WebserviceAddressType(addNew("service-endpoint-address"));
  }
}

// Stand-in for the XMLBeans type of <port-component>: its name, WSDL port and implementation bean.
package com.sun.java.xml.ns.j2Ee;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class PortComponentType extends XmlObject {
  PortComponentType(Element element) {
    super(element);
  }

  public XmlObject addNewPortComponentName() {
    return new XmlObject(addNew("port-component-name"));
  }

  public XmlObject addNewWsdlPort() {
    return new XmlObject(addNew("wsdl-port"));
  }

  public ServiceImplBeanType addNewServiceImplBean() {
    return new ServiceImplBeanType(addNew("service-impl-bean"));
  }
}

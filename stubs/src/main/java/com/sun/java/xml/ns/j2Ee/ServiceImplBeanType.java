// Stand-in for the XMLBeans type of <service-impl-bean>: the EJB (or servlet) that implements a port.
package com.sun.java.xml.ns.j2Ee;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class ServiceImplBeanType extends XmlObject {
  ServiceImplBeanType(Element element) {
    super(element);
  }

  public EjbLinkType addNewEjbLink() {
    return new EjbLinkType(addNew("ejb-link"));
  }
}

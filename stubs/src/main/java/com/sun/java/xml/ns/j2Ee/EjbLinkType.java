// Stand-in for the XMLBeans type of <ejb-link>: the name of the EJB a port links to.
package com.sun.java.xml.ns.j2Ee;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

public class EjbLinkType extends XmlObject {
  EjbLinkType(Element element) {
    super(element);
  }
}

// Stand-in for the IDE's SOAPAddressImpl: wsdl4j's soap:address extension element.
package oracle.j2ee.ws.wsdl.extensions.soap;

public class SOAPAddressImpl extends com.ibm.wsdl.extensions.soap.SOAPAddressImpl {
}

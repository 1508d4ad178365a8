// Stand-in for the IDE's SOAPFaultImpl: wsdl4j's soap:fault extension element.
package oracle.j2ee.ws.wsdl.extensions.soap;

public class SOAPFaultImpl extends com.ibm.wsdl.extensions.soap.SOAPFaultImpl {
}

// Stand-in for the IDE's SOAPBindingImpl: wsdl4j's soap:binding extension element.
package oracle.j2ee.ws.wsdl.extensions.soap;

public class SOAPBindingImpl extends com.ibm.wsdl.extensions.soap.SOAPBindingImpl {
}

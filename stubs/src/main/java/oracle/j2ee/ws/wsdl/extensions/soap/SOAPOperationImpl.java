// Stand-in for the IDE's SOAPOperationImpl: wsdl4j's soap:operation extension element.
package oracle.j2ee.ws.wsdl.extensions.soap;

public class SOAPOperationImpl extends com.ibm.wsdl.extensions.soap.SOAPOperationImpl {
}

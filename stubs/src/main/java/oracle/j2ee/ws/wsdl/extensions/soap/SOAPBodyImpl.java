// Stand-in for the IDE's SOAPBodyImpl: wsdl4j's soap:body extension element.
package oracle.j2ee.ws.wsdl.extensions.soap;

public class SOAPBodyImpl extends com.ibm.wsdl.extensions.soap.SOAPBodyImpl {
}

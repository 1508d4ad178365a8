/*
 * Namespace URIs, schema file names and a resource root used by the SDO type code; SDOTypeHandler
 * loads XSD_FILE_ROOT with TYPES_CS_XSD_FILE and compares type URIs against NS_SVC_TYPES.
 */
package oracle.jdevimpl.ejb.sdoobjects;

/**
 * XSD Namespace and Constant Declarations
 * 
 */
public class XSDConstants
{
    //-------------------------------------------------------- Public Constants
    public static final String NS_SVC_ERRORS = "http://xmlns.oracle.com/adf/svc/errors/";
    public static final String NS_SVC_METADATA = "http://xmlns.oracle.com/adf/svc/metadata/";
    public static final String NS_SVC_TYPES = "http://xmlns.oracle.com/adf/svc/types/";

    public static final String ERRORS_WSDL_FILE = "ServiceException.wsdl";
    public static final String ERRORS_XSD_FILE = "ServiceException.xsd";
    public static final String TYPES_XSD_FILE = "BC4JService.xsd";
    /**
     * Passed together with XSD_FILE_ROOT, as separate arguments, to defineSchema in
     * SDOTypeHandler.init.
     */
    public static final String TYPES_CS_XSD_FILE = "BC4JServiceCS.xsd";
    public static final String METADATA_XSD_FILE = "ServiceMetadata.xsd";
    public static final String XSD_FILE_ROOT = "META-INF/wsdl/";

    public XSDConstants()
    {
        super();
    }
}

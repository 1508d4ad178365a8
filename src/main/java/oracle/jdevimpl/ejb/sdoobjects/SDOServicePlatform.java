/*
 * Turns a session bean in the IDE project into an SDO web service. It makes the bean a stateless
 * EJB 3.0 bean if needed and generates an SDO schema for each user type reachable from the
 * selected methods. For each selected method it adds a twin named with an "SDO" suffix to the bean
 * and its remote interface; the twin's body converts SDO arguments to Java objects, calls the
 * selected method and converts the result back. It then writes a service XSD and a document-style
 * SOAP WSDL for the twins, a static initializer that registers every schema at run time, and
 * deployment profiles and descriptors. doCreateServer is the only entry point and fixes the order
 * of these steps, while instance fields carry the state between them: the twins, the schema URLs,
 * the namespace and parameter-type maps and the interface chosen for the twins. The WSDL factory
 * and the shared fault message live in static fields, loaded by the first instance built.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import commonj.sdo.helper.XSDHelper;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.model.XmlReadOnlyException;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.index.Index;
import oracle.ide.index.IndexManager;
import oracle.ide.index.QueryCriteria;
import oracle.ide.index.task.BackgroundTask;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.TextBufferStreamFactory;
import oracle.j2ee.ws.wsdl.DefinitionImpl;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ComplexTypeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ImportSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.IncludeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaExtension;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSerializer;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SequenceSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPAddressImpl;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPBindingImpl;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPBodyImpl;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPFaultImpl;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPOperationImpl;
import oracle.j2ee.ws.wsdl.util.XMLWriter;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.data.HashStructure;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceClassInitializer;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceThrowsClause;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.statement.SourceForStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceSynchStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceTryStatement;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsInstanceFactory;
import oracle.jdeveloper.adrs.AdrsWorkspaceBinding;
import oracle.jdeveloper.common.sdo.SDOSchemaResolver;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.deploy.dt.Deployment;
import oracle.jdeveloper.deploy.dt.DeploymentProfiles;
import oracle.jdeveloper.deploy.dt.InvalidProfileException;
import oracle.jdeveloper.deploy.dt.ProfileOperationException;
import oracle.jdeveloper.deploy.ear.EarProfile;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.ejb.Ejb30Utils;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdeveloper.model.JavaNode;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.webservices.LocalhostConstants;
import oracle.jdeveloper.xml.wl.ear.WeblogicApplicationNode;
import oracle.jdeveloper.xml.wl.ejb.Pool;
import oracle.jdeveloper.xml.wl.ejb.StatelessSessionDescriptor;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEnterpriseBean;
import oracle.jdeveloper.xml.wl.jdbc.JdbcDataSourceParams;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbc;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbcNode;
import oracle.jdevimpl.ejb.codegen.JavaClassGenerator;
import oracle.toplink.workbench.addin.mappings.spi.jaxb.JDeveloperJavaModelInput;
import oracle.toplink.workbench.addin.model.JDevIODelegate;
import oracle.toplink.workbench.utility.progress.BasicStatus;
import oracle.toplink.workbench.utility.progress.MultiStatus;
import oracle.toplink.workbench.utility.progress.Status;

import org.eclipse.persistence.jaxb.compiler.Generator;
import org.eclipse.persistence.sdo.SDOProperty;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.helper.ClassBuffer;
import org.eclipse.persistence.sdo.helper.FileCodeWriter;
import org.eclipse.persistence.sdo.helper.SDOClassGenerator;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.eclipse.persistence.sdo.helper.SDOTypesGenerator;
import org.eclipse.persistence.sdo.helper.SDOXSDHelper;
import org.eclipse.persistence.sdo.helper.extension.SDOUtil;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Holds the state of one generation run. doCreateServer and the steps it calls in order fill most
 * fields, so the other methods, including the public path and name getters, expect it to have set
 * the service name, target namespace, project and source package first.
 */
public class SDOServicePlatform implements EjbConstants {
    /**
     * Implementation class handed to WSDLFactory.newInstance both when the shared fault WSDL is
     * read and when each service WSDL is written.
     */
    public static final String CLS_WSDL_FACTORY = "oracle.j2ee.ws.wsdl.factory.WSDLFactoryImpl";
    protected static final String CLS_SERVICE_IMPL_BASE = "oracle.jbo.server.svc.ServiceImpl";
    protected static final String CLS_REFLECT_METHOD = "java.lang.reflect.Method";
    protected static final String CLS_JAVA_LIST = "java.util.List";
    protected static final String CLS_JAVA_STRING = "java.lang.String";
    protected static final String JWS_WEBSERVICE = "oracle.webservices.annotations.PortableWebService";
    protected static final String JWS_WEBSERVICE_OLD = "javax.jws.WebService";
    protected static final String TARGET_NAMESPACE = "targetNamespace";
    protected static final String NAME = "name";
    protected static final String WSDL_LOCATION = "wsdlLocation";
    protected static final String SOAP_SOAPBINDING = "javax.jws.soap.SOAPBinding";
    protected static final String PARAMETER_STYLE = "parameterStyle";
    protected static final String PARAMETER_STYLE_WRAPPED = "javax.jws.soap.SOAPBinding.ParameterStyle.WRAPPED";
    protected static final String STYLE = "style";
    protected static final String STYLE_DOCUMENT = "javax.jws.soap.SOAPBinding.Style.DOCUMENT";
    /**
     * Annotation that annotateInterface places on the interface, with a schemaLocation member
     * naming the service XSD path; annotateInterface removes any earlier copy first, so repeated
     * runs keep a single one.
     */
    protected static final String SCHEMA_LOCATION = "oracle.webservices.annotations.SDODatabinding";
    protected static final String SCHEMA_LOCATION_OLD = "oracle.j2ee.ws.common.sdo.SchemaLocation";
    protected static final String VALUE = "value";
    protected static final String JWS_WEBMETHOD = "javax.jws.WebMethod";
    protected static final String ACTION = "action";
    protected static final String OPERATION_NAME = "operationName";
    protected static final String WS_REQUESTWRAPPER = "javax.xml.ws.RequestWrapper";
    protected static final String WS_RESPONSEWRAPPER = "javax.xml.ws.ResponseWrapper";
    protected static final String LOCAL_NAME = "localName";
    protected static final String JWS_WEBRESULT = "javax.jws.WebResult";
    protected static final String RESP_ELEM = "result";
    protected static final String JWS_WEBPARAM = "javax.jws.WebParam";
    protected static final String WS_WEBFAULT = "javax.xml.ws.WebFault";
    protected static final String MODE = "mode";
    protected static final String MODE_IN = "javax.jws.WebParam.Mode.IN";
    protected static final String RUNTIMEEXCEPTION = "java.lang.RuntimeException";
    protected static final String EJB_STATELESS = "javax.ejb.Stateless";
    protected static final String MAPPED_NAME = "mappedName";
    protected static final String EJB_REMOTE = "javax.ejb.Remote";
    protected static final String SERVICE_NAME = "serviceName";
    protected static final String PORT_NAME = "portName";
    protected static final String ENDPOINT_INTERFACE = "endpointInterface";
    /**
     * Prefix bound to the target namespace in the WSDL and to the types namespace in the service
     * XSD; in the XSD it is also stored in mNSToPrefixMap, so getXSDType can write type references
     * as "tns:Name".
     */
    private static final String PREFIX_TNS = "tns";
    /**
     * Prefix the WSDL binds to the types namespace, which is the target namespace with a trailing
     * slash.
     */
    private static final String PREFIX_TYPES = "types";
    private static final String NS_SUFFIX_TYPES = "types/";
    private static final String PREFIX_ERRORS = "errors";
    private static final String FAULT_NAME = "ServiceException";
    /**
     * Key of the fault message read from the bundled ServiceException.wsdl when the shared factory
     * is set up.
     */
    private static final QName FAULT_QNAME =
        new QName("http://xmlns.oracle.com/adf/svc/errors/", FAULT_NAME);
    /**
     * Suffix of response wrapper element names: the twin "findSDO" gets the element
     * "findSDOResponse".
     */
    private static final String SUFFIX_RESP_ELEM = "Response";
    /**
     * Suffix of output message names: service "OrderService" and twin "findSDO" give the message
     * "OrderService_findSDOResponse".
     */
    private static final String SUFFIX_RESP_MSG = "Response";
    /**
     * Name of the single part of every input and output message. The part points at the wrapper
     * element, the document/literal wrapped layout that the SOAP binding and the twin annotations
     * declare.
     */
    private static final String PART_NAME_BODY = "parameters";
    private static final String DATAOBJECT = "commonj.sdo.DataObject";
    private static final String JAVA_EXT = ".java";
    /**
     * Set once the first construction has tried the shared WSDL setup. It is set even when that
     * setup failed, so later instances do not retry a failure.
     */
    private static boolean sIsInited;
    private static WSDLFactory sWSDLFactory;
    /**
     * Fault message from the bundled WSDL, shared by all instances; it stays null when that WSDL
     * could not be read, since the setup only prints its exception.
     */
    private static Message sFaultMsg;
    /**
     * Filled by generateTypeSchema, for example "com/ex/OrderSDO.xsd" mapped to "com/ex" (using
     * the platform file separator). createXSD turns each key into an include in the service schema
     * and does not read the values.
     */
    private Map<String, String> mLocationToNSMap; //key: schema location; value: namesp

    /**
     * Maps a namespace URI to its prefix for the schema being built; createXSD clears and seeds
     * it, and getXSDType reads it to prefix type references.
     */
    private Map<String, String> mNSToPrefixMap;
    /**
     * Written by generateSDOMethods before createXSD reads it through getXSDType. For example, a
     * List<Order> parameter maps "findSDO.ordersSDO" to the name OrderSDO in the target namespace.
     */
    private Map<String, QName> mParamToQNameMap; // method name . parameter name to QName

    /**
     * Caches the SDO types defined from "<Class>SDO.xsd", keyed by simple class name, so the
     * marshall and unMarshall generators parse each schema once. A null result is stored too, but
     * get also returns null for it, so the next call tries again.
     */
    private Map<String, List> mUserDefinedClassProps = new HashMap<String, List>();

    // Object references
    private Workspace _workspace;

    private Project _project;

    private String _projectName;


    private JavaManager _javaManager;

    /**
     * Package of the bean source. The WSDL, the service XSD and the generated interface are all
     * placed under it.
     */
    private String _sourcePackage; //actually target package
    /**
     * Bean source file and its primary class, set only when doCreateServer receives a bean node.
     * generateSDOMethods, createStaticInitializer and the helper generators all edit this file.
     */
    private SourceFile _sourceFile;

    private SourceClass _sourceClass;

    private SourceFile _intfSourceFile;
    private SourceClass _intfSourceClass;
    /**
     * Interface that receives the twins, chosen by generateSDOMethods. addSvcAnnotations and
     * addToConnectionsXML read its qualified name, so they must run after that method.
     */
    private SourceClass _iClass = null;
    private SourceFile _iFile = null;

    private String _serviceInterfaceName;
    private String _targetNameSpace;
    /**
     * Methods picked by the caller. The code casts each to SourceMethod, so they must come from
     * parsed source.
     */
    private List<JavaMethod> _selectedMethods;
    /**
     * Twin methods added to the bean, in the order of the selected methods. createXSD makes one
     * wrapper-element pair per entry and createWSDL one operation per entry.
     */
    private List<JavaMethod> _sdoMethods;
    /**
     * Directory of the class whose schema generateTypeSchema is producing. OutputResolver reads it
     * while the JAXB generator runs, so the resolver gives correct paths only during that call.
     */
    private URL xsdOutputLocation;
    /**
     * Simple and qualified names of the user types collected by createSDOXSDs. A schema is looked
     * up by simple name, so two types with the same simple name in different packages share one
     * entry.
     */
    private Set<String> userDefinedTypes = new HashSet<String>();
    private Set<String> userDefinedQTypes = new HashSet<String>();
    /**
     * Every schema the generated static initializer registers, in order: first the type schemas as
     * they were generated, then the service XSD, which createXSD adds last.
     */
    private List<URL> _sdoSchemaTypes = new ArrayList<URL>();
    /**
     * Names of the marshall and unMarshall helpers generated in this run. A helper found in the
     * bean and listed here is reused; one found but not listed is left from an earlier run and is
     * replaced.
     */
    private List<String> helperMethods = new ArrayList<String>();
    /**
     * Names already used in the body being generated. generateSDOMethods resets it for each
     * selected method, and _getUniqueVarName expects it to be non-null.
     */
    private List<String> variableNames = null;
    /**
     * Types visited by the current top-level marshall or unMarshall generation; it stops recursion
     * through types that contain each other.
     */
    private List typesList = null;
    /**
     * URLs of the generated type schemas. doCreateServer defines each one and then generates SDO
     * classes from each one.
     */
    private List<URL> typeXsdUrls = new ArrayList<URL>();

    /**
     * Set by the caller. When true, the run also adds the service annotations, the extra
     * libraries, a second lifecycle listener, the JboService profile property and a connections
     * entry.
     */
    private boolean _isAdfService = false;
    /**
     * A fresh SDO helper context per run, shared by getUserDefinedClassProps and
     * generateSDOClasses, so types defined in one run do not carry into the next.
     */
    private SDOHelperContext sdoHelperContext = null;

    /**
     * Sets up the shared WSDL factory with a double check under the class monitor. The check
     * inside the lock stops two instances built at once from both reading the fault WSDL. The
     * per-instance maps are created fresh every time.
     */
    public SDOServicePlatform() {
        if (!sIsInited)
            synchronized (getClass()) {
                if (!sIsInited) {
                    initWSDLFactory();

                    sIsInited = true;
                }
            }
        mLocationToNSMap = new HashMap<String, String>();
        mNSToPrefixMap = new HashMap<String, String>();
        mParamToQNameMap = new HashMap<String, QName>();
    }


    /**
     * Creates the shared factory and registers the schema extension serializers, so the reader can
     * handle schema elements inside wsdl:types. It then reads ServiceException.wsdl from
     * META-INF/wsdl on the context class loader and keeps its fault message. Any exception,
     * including a missing resource, is only printed, which leaves sFaultMsg null.
     */
    private void initWSDLFactory() {
        try {
            sWSDLFactory = WSDLFactory.newInstance(CLS_WSDL_FACTORY);
            ExtensionRegistry registry =
                sWSDLFactory.newPopulatedExtensionRegistry();
            SchemaExtension.registerSerializersAndTypes(registry);
            WSDLReader reader = sWSDLFactory.newWSDLReader();
            reader.setExtensionRegistry(registry);
            String wsdlURI = getResourceURI("ServiceException.wsdl");
            Definition def = reader.readWSDL(wsdlURI);

            sFaultMsg = def.getMessage(FAULT_QNAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole generation. Source edits come first: makeSessionBean, then createSDOXSDs
     * (which ends by adding the twins), then type schema definition and SDO class generation, then
     * libraries and service annotations. After that come the service XSD, the WSDL, the static
     * initializer, the descriptors and profiles, and finally the project save. Exceptions from
     * these steps propagate, leaving in place whatever earlier steps already wrote.
     */
    public void doCreateServer(Project project,
                               String srvInterfacename,
                               String targetNamespace,
                               JavaSourceNode jsn,
                               List<JavaMethod> selectedMethods, boolean createBackup,
                               boolean isAdfService) throws Throwable {
        // With no active workspace the call returns without generating anything; later steps need
        // the workspace for the mapped name, the profiles and the descriptors.
        _workspace = Ide.getActiveWorkspace();

        if (_workspace == null)
            return;

        _serviceInterfaceName = srvInterfacename;
        _targetNameSpace = targetNamespace;
        _project = project;

        _javaManager = JavaManager.getInstance(_project);
        _selectedMethods = selectedMethods;
        _sdoMethods = new ArrayList<JavaMethod>(_selectedMethods.size());
        _isAdfService = isAdfService;
        // A new context per run, so SDO types defined by an earlier run of this instance do not
        // affect this one.
        sdoHelperContext = new SDOHelperContext();

        // setProjectName drops the last four characters of the project label and lowercases the
        // rest, so "Model.jpr" becomes "model", the name createDeploymentProfile uses.
        setProjectName();
        if (jsn != null) {
            _sourceFile = _javaManager.getSourceFile(jsn.getURL());
            _sourceClass = _sourceFile.getSourcePrimaryClass();
            _sourcePackage = _sourceFile.getPackageName();
            // Fails only for a bean already marked @Stateless that implements neither a @Remote
            // nor a @Local interface. In that case an error dialog is shown and nothing is
            // generated.
            if (!doInterfacesExist()) {
                MessageDialog.error(null, EJBArb.getString(1174),
                                    EJBArb.getString(1165), null);
                return;
            }
            // Backups are taken before any source edit: the bean, plus its @Remote interface if
            // one exists.
            if (createBackup) {
                createBackup();
            }

            // makeSessionBean runs before createSDOXSDs because generateSDOMethods picks the
            // twins' interface from the bean's implemented interfaces, which may include the one
            // makeSessionBean adds.
            makeSessionBean();
            createSDOXSDs();
            // All type schemas are defined into the global XSDHelper before any classes are
            // generated. getSDOType ignores its own errors, so a schema that fails to define still
            // reaches generateSDOClasses.
            for (int i = 0; i < typeXsdUrls.size(); i++)
                getSDOType(typeXsdUrls.get(i));
            for (int i = 0; i < typeXsdUrls.size(); i++)
                generateSDOClasses(typeXsdUrls.get(i));

            // A failure while adding libraries or the service annotation is rethrown, which stops
            // the run before the service XSD and WSDL are written.
            try {
                addLibraries();
                if (_isAdfService)
                    addServiceCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        // These steps run even without a bean node. In that case no twins exist, so the XSD and
        // WSDL hold no method elements or operations, and createStaticInitializer returns at once.
        createXSD();
        createWSDL();
        // Must follow createXSD, which appends the service XSD to _sdoSchemaTypes, so the
        // initializer registers that schema after the type schemas it includes.
        createStaticInitializer();
        addWeblogicApplicationXML();
        createDeploymentProfile();
        addWeblogicEjbJarXML();
        if (_isAdfService)
            addToConnectionsXML();
        updateWeblogicJdbcXML();
        //save the project
        _project.save();
    }

    /**
     * Builds the service schema in the types namespace with qualified local elements. It includes
     * each generated type schema, adds one request and one response wrapper element per twin, and
     * writes the result as UTF-8 to "<Service>.xsd" in the package directory. The URL is added to
     * _sdoSchemaTypes only when writing succeeds.
     */
    private void createXSD() throws Exception {
        // Cleared so getXSDType sees only this schema's prefixes; after the seeding below, the
        // types namespace is the only entry.
        mNSToPrefixMap.clear();

        if (!mLocationToNSMap.containsValue("http://xmlns.oracle.com/adf/svc/types/")) {
        }

        String typesNS = getTypesNameSpace();
        SchemaSchemaElement schema = new SchemaSchemaElement(typesNS);
        // Make all locally defined elements use qualified namespaces
        schema.setAttributeValue("elementFormDefault", "qualified");
        schema.setTargetNamespaceURI(typesNS);
        // The default namespace is XML Schema, so built-in type names written without a prefix
        // resolve to XML Schema types.
        schema.addNamespaceDecl("", "http://www.w3.org/2001/XMLSchema");
        schema.addNamespaceDecl(PREFIX_TNS, schema.getTargetNamespaceURI());
        // Lets getXSDType write references to types in this namespace as "tns:" names.
        mNSToPrefixMap.put(schema.getTargetNamespaceURI(), PREFIX_TNS);

        Set<String> xsdSet = mLocationToNSMap.keySet();
        Iterator it = xsdSet.iterator();
        while (it.hasNext()) {
            String schemaLocation = (String) it.next();
            // Each include location is made relative to the service XSD's own path (package path
            // plus file name), so it resolves from where the service XSD is written.
            schemaLocation =
                    SDOSchemaLocationResolver.toRelativeLoc(getXSDFilePath(),
                                                            schemaLocation);
            IncludeSchemaElement incl =
                new IncludeSchemaElement(schema, schema);
            incl.setSchemaLocation(schemaLocation);
        }
        // Without a bean class there are no twins, and the schema holds only the includes.
        if (_sourceClass != null) {
            Iterator iter = _sdoMethods.iterator();
            while (iter.hasNext()) {
                SourceMethod method = (SourceMethod) iter.next();
                addXSDElement(schema, method);
            }
        }
        URL url = getXSDFileURL();
        if (url != null) {
            SchemaSerializer serializer = new SchemaSerializer();
            // getFileOutputStream writes into the editor buffer when the file is open in the IDE,
            // and to the file itself otherwise.
            OutputStreamWriter stream =
                new OutputStreamWriter(getFileOutputStream(url), "UTF-8");
            try {
                XMLWriter writer = new XMLWriter(stream);
                serializer.marshall(null, null, schema, writer, null, null);
            } finally {
                // The stream is closed even if marshalling fails; in that case the exception skips
                // adding the URL to _sdoSchemaTypes.
                stream.close();
            }
            _sdoSchemaTypes.add(url);
        }
    }

    /**
     * Adds the pair of global wrapper elements for one twin. "<name>" holds a sequence of one
     * element per parameter; "<name>Response" holds one "result" element unless the return type is
     * void. For the twin "findSDO(OrderSDO orderSDO)" that is findSDO containing orderSDO, plus
     * findSDOResponse. These names must match the wrapper localNames set by annotateMethod and the
     * message parts set by addWSDLOperation.
     */
    private void addXSDElement(SchemaSchemaElement schema,
                               SourceMethod method) {
        String methodName = method.getName();
        ElementSchemaElement element =
            new ElementSchemaElement(schema, schema);
        element.setName(buildInputElementName(methodName));
        ComplexTypeSchemaElement complexType =
            new ComplexTypeSchemaElement(schema, element);
        SequenceSchemaElement sequence =
            new SequenceSchemaElement(schema, complexType);
        Collection parameters = method.getParameters();
        Iterator iter = parameters.iterator();
        while (iter.hasNext()) {
            JavaVariable parameter =
                (JavaVariable) iter.next();
            JavaType paramType = parameter.getResolvedType();
            // A parameter type the parser left unresolved is retried by simple name in the bean
            // file's context. If it still cannot be resolved, the parameter gets no element.
            if (paramType == null && parameter.getUnresolvedType() != null) {
                paramType =
                        tryResolveParameterType(parameter.getUnresolvedType().getSimplifiedName());
            }
            if (paramType != null) {
                String paramName = parameter.getName();
                // The element variable is reused here. The wrapper element only serves as parent
                // of the complex type, so overwriting the variable loses nothing.
                element =
                        new ElementSchemaElement(schema, sequence);
                element.setName(paramName);
                // Passing the parameter and method names makes getXSDType look up "<twin>.<param>"
                // in mParamToQNameMap, the key generateSDOMethods stored for this same twin.
                element.setType(getXSDType(paramType, paramName, methodName));
                // List types become repeated elements (minOccurs 0, maxOccurs unbounded) instead
                // of a single element holding a list. An array is repeated the same way, typed
                // by its element (getXSDType).
                if (isTypeList(paramType) || isRepeatedArray(paramType)) {
                    element.setAttributeValue("minOccurs", "0");
                    element.setAttributeValue("maxOccurs", "unbounded");
                }
            }
        }
        element = new ElementSchemaElement(schema, schema);
        element.setName(buildOutputElementName(methodName));
        complexType = new ComplexTypeSchemaElement(schema, element);
        sequence = new SequenceSchemaElement(schema, complexType);
        // The return type is resolved the same way as the parameters: by simple name when the
        // parser gave no resolved type.
        JavaType returnType = method.getResolvedType();
        if (returnType == null) {
            JavaType retType = method.getReturnType();
            if (retType != null && retType.getUnresolvedType() != null) {
                returnType =
                        tryResolveParameterType(retType.getUnresolvedType().getSimplifiedName());
            }
        }
        // A void twin still gets a response element with an empty sequence, so its output message
        // always refers to an element that exists.
        if (returnType != null && !"void".equals(returnType.getName())) {
            element = new ElementSchemaElement(schema, sequence);
            element.setName(RESP_ELEM);
            // An empty parameter name selects the return-type branch of getXSDType.
            element.setType(getXSDType(returnType, "", methodName));
            if (isTypeList(returnType) || isRepeatedArray(returnType)) {
                element.setAttributeValue("minOccurs", "0");
                element.setAttributeValue("maxOccurs", "unbounded");
            }
        }
    }

    /**
     * The request wrapper is named exactly like the twin; annotateMethod uses the same name as the
     * RequestWrapper localName.
     */
    private String buildInputElementName(String methodName) {
        return methodName;
    }

    /**
     * "findSDO" gives "findSDOResponse"; annotateMethod builds the ResponseWrapper localName the
     * same way.
     */
    private String buildOutputElementName(String methodName) {
        return new StringBuffer().append(methodName).append(SUFFIX_RESP_ELEM).toString();
    }

    /**
     * Builds a document-style SOAP-over-HTTP WSDL for the twins and writes it as UTF-8 to
     * "<Service>.wsdl" beside the service XSD. The definition, port type and service share a QName
     * made of the service name in the target namespace. The binding is "<Service>SoapHttp" and the
     * single port "<Service>SoapHttpPort". Each twin yields input and output messages, a port type
     * operation and a binding operation.
     */
    private void createWSDL() throws Exception {
        String serviceName = getWebServiceName();
        // Without a service name there is nothing to name the definition, so no WSDL is written.
        if (serviceName == null)
            return;
        String targetNS = getTargetNameSpace();
        String typesNS = getTypesNameSpace();
        QName serviceQName = new QName(targetNS, serviceName);

        WSDLFactory factory =
            WSDLFactory.newInstance(CLS_WSDL_FACTORY);
        //Definition (a.k.a. classDocument)
        Definition def = factory.newDefinition();

        // Registered on this definition's registry so the writer can serialize the schema element
        // placed in wsdl:types.
        SchemaExtension.registerSerializersAndTypes(def.getExtensionRegistry());
        def.setQName(serviceQName);
        def.setTargetNamespace(targetNS);
        def.addNamespace(PREFIX_TNS, targetNS);
        def.addNamespace(PREFIX_TYPES, typesNS);
        def.addNamespace("soap", "http://schemas.xmlsoap.org/wsdl/soap/");
        //   wsdl/types element
        Types types = def.createTypes();
        def.setTypes(types);

        // The inline schema only imports the types namespace from "<Service>.xsd" by a relative
        // location. That works because getWSDLFileURL and getXSDFileURL place both files in the
        // same directory.
        SchemaSchemaElement schema = new SchemaSchemaElement(typesNS);
        schema.addNamespaceDecl("",
                                "http://www.w3.org/2001/XMLSchema");
        types.addExtensibilityElement(schema);
        ImportSchemaElement schemaImport =
            new ImportSchemaElement(schema, schema);
        schemaImport.setNamespace(typesNS);
        schemaImport.setSchemaLocation(serviceName + ".xsd");
        schema.addChild(schemaImport);

        //  wsdl/portType of type <interface> 
        PortType portType = def.createPortType();
        portType.setQName(serviceQName);
        portType.setUndefined(false);
        def.addPortType(portType);
        //  wsdl/binding of type <interface>SoapHttp 
        Binding binding = def.createBinding();
        binding.setQName(new QName(targetNS, serviceName + "SoapHttp"));
        binding.setPortType(portType);
        binding.setUndefined(false);
        def.addBinding(binding);
        SOAPBinding soapBinding = new SOAPBindingImpl();
        soapBinding.setStyle("document");
        soapBinding.setTransportURI("http://schemas.xmlsoap.org/soap/http");
        binding.addExtensibilityElement((ExtensibilityElement) soapBinding);
        // A fault named ServiceException, carrying the shared message from the bundled WSDL,
        // handed to each addWSDLOperation call.
        Fault fault = def.createFault();
        fault.setName(FAULT_NAME);
        fault.setMessage(sFaultMsg);
        Iterator iter = _sdoMethods.iterator();
        while (iter.hasNext()) {
            SourceMethod method = (SourceMethod) iter.next();
            JavaType returnType = method.getReturnType();
            // Void twins get generateResponse false and all others true; the check uses the
            // qualified name, which for void is "void".
            if (returnType != null &&
                returnType.getQualifiedName().equals("void"))
                addWSDLOperation(def, portType, method, fault, false);
            else
                addWSDLOperation(def, portType, method, fault, true);
            // Every twin gets a binding operation with the same name as its port type operation;
            // the shared name is what ties the two together.
            addWSDLBindingOperation(def, binding, method);
        }

        //  wsdl/service of type <webservice> 
        Service service = def.createService();
        service.setQName(serviceQName);
        def.addService(service);
        Port port = def.createPort();
        port.setName(getWebServicePortName());
        port.setBinding(binding);
        service.addPort(port);
        SOAPAddress soapAddress = new SOAPAddressImpl();
        soapAddress.setLocationURI(buildLocalExternalURL(serviceName));
        port.addExtensibilityElement((ExtensibilityElement) soapAddress);
        URL wsdlURL = getWSDLFileURL();
        // Before writing, the definition is given the IDE's DOM of the WSDL file through
        // setWsdlDocument.
        setWsdlDocument(wsdlURL, def);
        WSDLWriter writer = factory.newWSDLWriter();
        OutputStreamWriter stream =
            new OutputStreamWriter(getFileOutputStream(wsdlURL), "UTF-8");
        try {
            writer.writeWSDL(def, stream);
        } finally {
            stream.close();
            // Saving is posted to the Swing event thread after the stream is closed. It only saves
            // a node the IDE already has for the URL, and an IOException there is ignored.
            SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Node wsdlNode = NodeFactory.find(getWSDLFileURL());
                            if (wsdlNode != null) {
                                try {
                                    wsdlNode.save();
                                } catch (IOException e) {
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Finds or creates the IDE node for the WSDL URL, obtains its XML model and, under the model's
     * read lock, hands the model's DOM document to the definition. The cast requires a
     * DefinitionImpl. Any exception is printed and the method returns normally; the read lock is
     * released only when an XML context was obtained.
     */
    private void setWsdlDocument(URL wsdlURL, Object wsdlDef) {


        XmlContext xmlContext = null;
        try {
            Node wsdlNode = NodeFactory.findOrCreate(wsdlURL);

            Context context = new Context();
            context.setNode(wsdlNode);

            xmlContext = XMLSourceNode.getXmlContext(context);
            xmlContext.getModel().acquireReadLock();
            Document wsdlDoc = xmlContext.getModel().getDocument();
            ((DefinitionImpl) wsdlDef).setDocument(wsdlDoc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlContext != null)
                xmlContext.getModel().releaseReadLock();
        }
    }


    public String buildExternalURL(String appServer, Object portName) {
        String host = LocalhostConstants.DEAULT;
        int port = 7101; // default port

        try {
            AdrsInstance adrs = null;

            if (appServer != null)
                adrs =
                        AdrsInstanceFactory.getFactory().getAdrsInstance(appServer);
            else
                adrs = AdrsWorkspaceBinding.getBoundInstance(_workspace);

            if (adrs != null) {
                host = adrs.getHost();
                port = adrs.getPort();
            }
        } catch (Exception e) {
            // ignore and use the defaults
        }

        // special check to avoid 127.0.0.1
        if ("127.0.0.1".equals(host)) {
            host = LocalhostConstants.DEAULT;
        }

        StringBuffer sb = new StringBuffer("http://");

        // The host is lowercased and the port is appended as a decimal number.
        sb.append(host.toLowerCase());
        sb.append(':');
        sb.append(port);
        sb.append('/');
        // The first path segment is the project's web context root as stored; portName is appended
        // through its string form.
        sb.append(J2eeSettings.getInstance(_project).getJ2eeWebContextRoot());
        sb.append('/');
        sb.append(portName);

        return sb.toString();
    }


    /**
     * Adds a binding operation named like the twin, with a SOAP action from buildSoapActionURI and
     * literal SOAP bodies for input and output. One SOAPBody object serves both directions.
     */
    private void addWSDLBindingOperation(Definition def, Binding binding,
                                         SourceMethod method) {
        String methodName = method.getName();
        BindingOperation bindingOperation = def.createBindingOperation();
        bindingOperation.setName(methodName);
        binding.addBindingOperation(bindingOperation);
        SOAPOperation soapOperation = new SOAPOperationImpl();
        soapOperation.setSoapActionURI(buildSoapActionURI(methodName));
        bindingOperation.addExtensibilityElement((ExtensibilityElement) soapOperation);

        SOAPBody soapBody = new SOAPBodyImpl();
        soapBody.setUse("literal");
        // input
        BindingInput bindingInput = def.createBindingInput();
        bindingInput.addExtensibilityElement((ExtensibilityElement) soapBody);
        bindingOperation.setBindingInput(bindingInput);
        // output
        BindingOutput bindingOutput = def.createBindingOutput();
        bindingOutput.addExtensibilityElement((ExtensibilityElement) soapBody);
        bindingOperation.setBindingOutput(bindingOutput);
        // fault
        SOAPFault soapFault = new SOAPFaultImpl();
        soapFault.setName(FAULT_NAME);
        soapFault.setUse("literal");
        BindingFault bindingFault = def.createBindingFault();
        bindingFault.setName(FAULT_NAME);
        bindingFault.addExtensibilityElement((ExtensibilityElement) soapFault);
    }

    /**
     * Adds an input message "<Service>_<twin>" and an output message "<Service>_<twin>Response" in
     * the target namespace, plus a port type operation using them. Each message has one
     * "parameters" part referring to the twin's wrapper element in the types namespace. For
     * "OrderService" and "findSDO", the parts refer to findSDO and findSDOResponse in the types
     * namespace.
     */
    private void addWSDLOperation(Definition def,
                                  PortType portType,
                                  SourceMethod method,
                                  Fault fault,
                                  boolean generateResponse) {

        String methodName = method.getName();
        String typesNS = getTypesNameSpace();
        Message msg =
                addWSDLMessage(def, buildInputMessageQName(methodName), PART_NAME_BODY,
                               new QName(typesNS, buildInputElementName(methodName)));
        Message msgResp =
                addWSDLMessage(def,

                               buildOutputMessageQName(methodName),
                               PART_NAME_BODY,
                               new QName(typesNS,
                                         buildOutputElementName(methodName)));
        Input input = def.createInput();
        input.setMessage(msg);
        Output output = def.createOutput();
        output.setMessage(msgResp);
        Operation operation = def.createOperation();
        operation.setName(methodName);
        operation.setInput(input);
        operation.setOutput(output);
        operation.setUndefined(false);
        portType.addOperation(operation);
    }

    /**
     * Creates a one-part message, marks it as defined so the writer emits it in full rather than
     * as a reference, and registers it on the definition. The part refers to an element, as
     * document style requires.
     */
    private Message addWSDLMessage(Definition def,
                                   QName msgQName,
                                   String partName,
                                   QName partQName) {
        Message msg = def.createMessage();
        msg.setQName(msgQName);
        msg.setUndefined(false);
        def.addMessage(msg);
        Part part = def.createPart();
        part.setName(partName);
        part.setElementName(partQName);
        msg.addPart(part);
        return msg;
    }

    private QName buildOutputMessageQName(String methodName) {
        StringBuffer sb = new StringBuffer().append(getWebServiceName());
        sb.append('_').append(methodName).append(SUFFIX_RESP_MSG);
        return new QName(getTargetNameSpace(), sb.toString());
    }

    private QName buildInputMessageQName(String methodName) {
        StringBuffer sb = new StringBuffer().append(getWebServiceName());
        sb.append('_').append(methodName);
        return new QName(getTargetNameSpace(), sb.toString());
    }

    /**
     * Joins the target namespace and the twin name with exactly one slash; an empty namespace
     * makes charAt(-1) throw.
     */
    private String buildSoapActionURI(String methodName) {
        StringBuffer ns = new StringBuffer().append(getTargetNameSpace());
        if (ns.charAt(ns.length() - 1) != '/')
            ns.append('/');
        ns.append(methodName);
        return ns.toString();
    }

    public String getWebServiceName() {
        return _serviceInterfaceName;
    }

    public String getTargetNameSpace() {
        return _targetNameSpace;
    }

    /**
     * Service "OrderService" gives "OrderServiceBean".
     */
    public String getEJBMappedName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(getWebServiceName()).append("Bean").toString();
    }

    public String getIntfClassName() {
        return getWebServiceName();
    }

    public String getPlatformName() {
        return "ServiceInterface";
    }

    /**
     * Service "OrderService" gives "OrderServiceImpl".
     */
    public String getServerClassName() {
        return getWebServiceName() + "Impl";
    }


    /**
     * The same port name appears in the WSDL port and in the portName member that
     * addSvcAnnotations writes, so the two agree.
     */
    public String getWebServicePortName() {
        return getWebServiceName() + "SoapHttpPort";
    }

    protected void addServiceCode() {
        SourceTransaction txn = null;
        try {
            txn = Ejb30Utils.openTransaction(_sourceFile);
            Ejb30Utils.addImport(CLS_REFLECT_METHOD, _sourceFile);

            addSvcAnnotations();

        } catch (Exception e) {

            if (txn != null) {
                txn.abort();
                // Clearing the reference stops the finally block from committing an aborted
                // transaction.
                txn = null;
            }

            return;

        } finally {
            if (txn != null)
                txn.commit();
        }
    }

    /**
     * Collects the non-built-in types used by the public, non-static, non-abstract selected
     * methods. gatherReferencedTypes then widens that set to types reachable through getters and
     * superclasses. A "<Type>SDO.xsd" is generated beside each type's source file, and finally
     * generateSDOMethods adds the twins, which needs those schemas.
     */
    private void createSDOXSDs() throws Exception {
        Iterator methodIter = _selectedMethods.iterator();
        while (methodIter.hasNext()) {
            SourceMethod method = (SourceMethod) methodIter.next();
            if (!method.isStatic() && method.isPublic() &&
                !method.isAbstract()) {
                Collection parameters = method.getParameters();
                Iterator paramIter = parameters.iterator();

                while (paramIter.hasNext()) {
                    JavaVariable parameter =
                        (JavaVariable) paramIter.next();
                    JavaType paramType = parameter.getResolvedType();
                    if (paramType != null) {
                        // The simple name is the text after the last dot, so "com.ex.Order" gives
                        // "Order".
                        String paramTypeQualifiedName =
                            paramType.getQualifiedName();
                        String paramTypeName =
                            paramTypeQualifiedName.substring(paramTypeQualifiedName.lastIndexOf(".") +
                                                             1);
                        // Only types with no built-in schema mapping are collected; sets ignore
                        // duplicates anyway, so the contains checks only skip redundant adds.
                        if (getDefaultXSDType(paramTypeQualifiedName) == null) {
                            if (!userDefinedQTypes.contains(paramTypeQualifiedName))
                                userDefinedQTypes.add(paramTypeQualifiedName);
                            if (!userDefinedTypes.contains(paramTypeName))
                                userDefinedTypes.add(paramType.getName());
                        }
                    }
                }
                String returnTypeQualifiedName =
                    method.getReturnType().getResolvedType().getQualifiedName();
                // A List, Set or Collection result is replaced by its generic element type, so the
                // element type gets a schema rather than the collection.
                if (returnTypeQualifiedName.startsWith("java.util.List") ||
                    returnTypeQualifiedName.startsWith("java.util.Set") ||
                    returnTypeQualifiedName.startsWith("java.util.Collection"))
                    returnTypeQualifiedName =
                            EngineUtils.getGenericCollectionType(returnTypeQualifiedName);
                String returnTypeName =
                    EngineUtils.getShortName(returnTypeQualifiedName);
                if (getDefaultXSDType(returnTypeQualifiedName) == null) {
                    if (!userDefinedQTypes.contains(returnTypeQualifiedName))
                        userDefinedQTypes.add(returnTypeQualifiedName);
                    if (!userDefinedTypes.contains(returnTypeName))
                        userDefinedTypes.add(returnTypeName);
                }
            }
        }
        //Check for complex attributes in individual user types.
        Set<String> qTypes = userDefinedQTypes;
        // The collected qualified names become the seed, and userDefinedQTypes is emptied to serve
        // as the visited set, which gatherReferencedTypes fills with every complex type it
        // reaches. Their simple names are then merged into userDefinedTypes.
        userDefinedQTypes = new HashSet<String>();
        gatherReferencedTypes(qTypes);
        for (String qtype : userDefinedQTypes) {
            String type = EngineUtils.getShortName(qtype);
            if (!userDefinedTypes.contains(type))
                userDefinedTypes.add(type);
        }

        //Generate XSD for each type

        IndexManager indexManager = IndexManager.getIndexManager();
        Index index =
            indexManager.getIndex(_project, PathsConfiguration.getInstance(_project).getJavaContentSet());
        QueryCriteria criteria = new QueryCriteria();
        criteria.put("file.extension", JAVA_EXT); // $NON-NLS-1$

        index.query(criteria);

        BackgroundTask<URL[]> urlTask = index.query(criteria);
        // Every .java URL in the project's Java content, kept in a field because getPackageForType
        // searches it later.
        jpaClassURLS = urlTask.get();

        index.release();
        for (String utype : userDefinedTypes) {
            URL jpaClassUrl = null;
            for (int j = 0; j < jpaClassURLS.length; j++) {
                // A source file is matched by name suffix, so "Order" matches ".../Order.java" but
                // also ".../PurchaseOrder.java"; the first match in index order wins.
                if (jpaClassURLS[j].getFile().endsWith(utype + ".java")) {
                    jpaClassUrl = jpaClassURLS[j];
                    break;
                }
            }
            // A type without a source file in the project, such as a library class, gets no
            // schema.
            if (jpaClassUrl != null) {
                String sdoSchemaName = utype + "SDO.xsd";
                URL sdoSchemaURL =
                    generateTypeSchema(jpaClassUrl, sdoSchemaName);
                // A type whose schema could not be generated is left out.
                if (sdoSchemaURL != null) {
                    typeXsdUrls.add(sdoSchemaURL);
                    _sdoSchemaTypes.add(sdoSchemaURL);
                }
            }
        }
        // Runs after the loop because the twin generators read each "<Type>SDO.xsd" to learn the
        // type's properties.
        generateSDOMethods();
    }

    /**
     * Adds one twin per convertible selected method to the bean and to the chosen interface. A
     * twin is named "<method>SDO" and takes and returns SDO types and DataObjects; its body
     * converts the arguments, calls the selected method and converts the result. A method whose
     * return or parameter type cannot be mapped is skipped. Both files are edited in transactions
     * committed together at the end; on any exception both are aborted and the exception is
     * rethrown.
     */
    private void generateSDOMethods() throws Exception {
        if (_sourceFile == null || _sourceClass == null ||
            _selectedMethods == null)
            return;

        SourceFactory srcFactory = _sourceFile.getFactory();
        // A bean that implements no interface gets no twins, and _iClass and _iFile stay null.
        if (_sourceClass.getInterfaces().size() == 0)
            return;
        // The first implemented interface carrying @Remote receives the twins. Interfaces must be
        // source classes, since the code reaches their source elements.
        for (Object obj : _sourceClass.getInterfaces()) {
            JavaType intf = (JavaType) obj;
            if (intf.getAnnotation(srcFactory.createType(EJB_REMOTE).getResolvedType()) !=
                null) {
                this._iClass =
                        ((JavaClass) intf).getSourceElement().getOwningSourceFile().getSourcePrimaryClass();
                this._iFile =
                        this._iClass.getSourceElement().getOwningSourceFile();
                break;
            }
        }

        if (_iFile == null) {
            //possibly we might be missing the javax.ejb.Remote annotation on the
            //interface class.  We should make sure that annotation is there.
            JavaType intf =
                (JavaType) _sourceClass.getInterfaces().iterator().next();
            // Otherwise the first implemented interface is used, and @Remote is added to it below.
            this._iClass =
                    ((JavaClass) intf).getSourceElement().getOwningSourceFile().getSourcePrimaryClass();
            this._iFile =
                    this._iClass.getSourceElement().getOwningSourceFile();

            AnnotationUtils.addAnnotation(_iClass, EJB_REMOTE, null);

        }
        // An open transaction on either file is reused; otherwise a new one is begun.
        SourceTransaction srcTrans = _sourceFile.getTransaction();
        if (srcTrans == null) {
            srcTrans = _sourceFile.beginTransaction();
        }
        SourceTransaction ifaceTrans = _iFile.getTransaction();
        if (ifaceTrans == null)
            ifaceTrans = _iFile.beginTransaction();
        try {
            Ejb30Utils.addImport("commonj.sdo.helper.DataFactory",
                                 _sourceFile);
            // Twins from an earlier run are removed from the interface, together with bean methods
            // of the same signature, so a rerun replaces rather than duplicates them. A method
            // counts as a twin when it has @WebMethod, @RequestWrapper and @ResponseWrapper, or
            // when its name ends in "SDO".
            List ifacemethods = this._iClass.getSourceMethods();
            Iterator<SourceMethod> iter = ifacemethods.iterator();
            while (iter.hasNext()) {
                SourceMethod method = iter.next();
                if ((AnnotationUtils.getJavaAnnotation(method,
                                                       JWS_WEBMETHOD) != null &&
                     AnnotationUtils.getJavaAnnotation(method,
                                                       WS_REQUESTWRAPPER) !=
                     null &&
                     AnnotationUtils.getJavaAnnotation(method,
                                                       WS_RESPONSEWRAPPER) !=
                     null) || method.getName().endsWith("SDO")) {
                    List classMethods = _sourceClass.getSourceMethods();
                    Iterator<SourceMethod> classIter =
                        classMethods.iterator();
                    while (classIter.hasNext()) {
                        SourceMethod classmethod = classIter.next();
                        if (classmethod.getSignature().equals(method.getSignature()))
                            classIter.remove();
                    }
                    iter.remove();
                }
            }
            Iterator methodIter = _selectedMethods.iterator();
            while (methodIter.hasNext()) {
                SourceMethod method = (SourceMethod) methodIter.next();
                JavaType returnType =
                    method.getReturnType().getResolvedType();
                String returnTypeQName = returnType.getQualifiedName();
                String returnTypeName = returnType.getName();
                String sdoReturnTypeQName = returnTypeQName;
                String sdoReturnTypeName = returnTypeName;
                // A type SDOTypeHandler supports is returned wrapped in a DataObject whose
                // property 0 holds the value; DataObject is imported into both files.
                if (SDOTypeHandler.isTypeSupported(returnTypeQName)) {
                    sdoReturnTypeQName = "commonj.sdo.DataObject";
                    sdoReturnTypeName = "commonj.sdo.DataObject";
                    Ejb30Utils.addImport(DATAOBJECT, _sourceFile);
                    Ejb30Utils.addImport(DATAOBJECT, _iFile);
                } else if (returnTypeQName.equals("void")) {
                    sdoReturnTypeName = "void"; // no change to sdo type
                } else if (returnType.isArray()) {
                    // The twin's signature uses the QName, so both get the SDO array type.
                    sdoReturnTypeName =
                            getSDOArrayReturnType(returnType);
                    sdoReturnTypeQName = sdoReturnTypeName;
                } else if (returnTypeQName.startsWith("java.util.List")) {
                    // A raw List has no element type to convert, so no twin is made for that
                    // method.
                    int startIndex = returnTypeQName.indexOf("<");
                    if (startIndex == -1) {
                        continue;
                    }
                    sdoReturnTypeName =
                            getSDOListReturnType(returnType);
                    sdoReturnTypeQName =
                            getSDOListReturnType(returnType);
                } else {
                    // Any other type needs a source file named after it in the project. "Order"
                    // then gives the return types "OrderSDO" and "com.ex.OrderSDO"; without such a
                    // file no twin is made.
                    URL jpaClassUrl = getClassURL(returnTypeName);
                    if (jpaClassUrl != null) {
                        sdoReturnTypeName = suffixSDO(returnTypeName);
                        sdoReturnTypeQName = suffixSDO(returnTypeQName);
                    } else {
                        continue;
                    }
                }

                String methodName = method.getName();
                // The twin keeps the selected method's modifiers, declares RuntimeException plus
                // every exception the selected method declares, and returns the SDO form of its
                // result.
                MethodInfo mi =
                    new MethodInfo(sdoReturnTypeQName, suffixSDO(methodName),
                                   method.getModifiers());
                mi.addException(RUNTIMEEXCEPTION);
                SourceThrowsClause throwsClause = method.getThrowsClause();
                if (throwsClause != null) {
                    List<SourceTypeReference> exceptions =
                        throwsClause.getSourceExceptions();
                    if (exceptions != null) {
                        for (SourceTypeReference ref : exceptions) {
                            mi.addException(ref.getResolvedType().getQualifiedName());
                        }
                    }
                }
                SourceBlock srcBlock = srcFactory.createBlock();
                List elems = srcBlock.getCodeElements();
                Collection parameters = method.getParameters();
                StringBuffer paramNames = new StringBuffer();
                String paramTypeQName = null;
                boolean skipMethod = false;
                // The name list is rebuilt for each method and seeded with every parameter name,
                // so generated locals avoid the parameter names. A capacity of twice the parameter
                // count plus one leaves room for the SDO names and one result.
                variableNames = null;
                variableNames =
                        new ArrayList<String>(parameters.size() * 2 + 1);
                Iterator paramIter = parameters.iterator();
                while (paramIter.hasNext()) {
                    JavaVariable parameter =
                        (JavaVariable) paramIter.next();
                    variableNames.add(parameter.getName());
                }
                paramIter = parameters.iterator();
                while (paramIter.hasNext()) {
                    JavaVariable parameter =
                        (JavaVariable) paramIter.next();
                    JavaType paramType = parameter.getResolvedType();
                    if (paramType != null) {
                        String sdoParamTypeName = null;
                        String paramTypeName = paramType.getName();
                        paramTypeQName = paramType.getQualifiedName();
                        boolean isParamListTypeSDO = true;
                        String listParamTypeName = null;
                        boolean isParamArrayTypeSDO = true;
                        String arrayParamTypeName = null;
                        // The schema type of a converted List<T> or T[] parameter is the element's
                        // SDO type ("OrderSDO"); the element is repeated in the service XSD.
                        String xsdParamTypeName = null;
                        // A supported parameter type is passed to the twin, and on to the selected
                        // method, unchanged.
                        if (SDOTypeHandler.isTypeSupported(paramTypeQName)) {
                            sdoParamTypeName = paramTypeQName;
                        } else if (paramTypeQName.startsWith("java.util.List")) {
                            // A raw List parameter cannot be converted, so the whole method is
                            // skipped. "java.util.List<com.ex.Order>" becomes
                            // "java.util.List<com.ex.OrderSDO>" with schema type "OrderSDO", while
                            // a list of a supported type is passed as is.
                            int startIndex = paramTypeQName.indexOf("<");
                            if (startIndex == -1) {
                                skipMethod = true;
                                break;
                            }
                            int endIndex = paramTypeQName.lastIndexOf(">");
                            listParamTypeName =
                                    paramTypeQName.substring(startIndex + 1,
                                                             endIndex);
                            if (SDOTypeHandler.isTypeSupported(listParamTypeName))
                                sdoParamTypeName = paramTypeQName;
                            else {
                                sdoParamTypeName =
                                        "java.util.List<" + suffixSDO(listParamTypeName) +
                                        ">";
                                xsdParamTypeName = getShortName(suffixSDO(listParamTypeName));
                                isParamListTypeSDO = false;
                            }
                        } else if (paramType.isArray()) {
                            // An array keeps its dimensions on the SDO element type, so
                            // "com.ex.Order[][]" becomes "com.ex.OrderSDO[][]" unless the element
                            // type is supported.
                            arrayParamTypeName =
                                    paramType.getBaseComponentType().getQualifiedName();
                            if (SDOTypeHandler.isTypeSupported(arrayParamTypeName))
                                sdoParamTypeName =
                                        paramType.getQualifiedName();
                            else {
                                int arrDim = paramType.getArrayDimensions();
                                StringBuffer sb =
                                    new StringBuffer(suffixSDO(arrayParamTypeName));
                                for (int i = 0; i < arrDim; i++) {
                                    sb.append("[]");
                                }
                                sdoParamTypeName = sb.toString();
                                xsdParamTypeName = getShortName(suffixSDO(arrayParamTypeName));
                                isParamArrayTypeSDO = false;
                            }
                        } else {
                            // Any other parameter needs a source file named after its type.
                            // "Order" becomes "OrderSDO"; without the file the method is skipped.
                            URL jpaClassUrl =
                                getClassURL(paramType.getName());
                            if (jpaClassUrl != null) {
                                sdoParamTypeName =
                                        suffixSDO(paramType.getName());
                            } else {
                                skipMethod = true;
                                break;
                            }
                        }
                        String paramName = parameter.getName();
                        String sdoParamName = paramName;

                        // Converted parameters are renamed "<param>SDO" in the twin, and the body
                        // declares a local with the parameter's own name, so the call to the
                        // selected method can use the unchanged names. "Order order" becomes the
                        // parameter "OrderSDO orderSDO" plus the statement "Order order =
                        // unMarshallOrder(orderSDO);".
                        if (!SDOTypeHandler.isTypeSupported(paramTypeQName)) {
                            if (paramTypeQName.startsWith("java.util.List")) {
                                if (!isParamListTypeSDO) {
                                    // Generate new param variable
                                    sdoParamName =
                                            suffixSDO(paramName);

                                    genListParamType(srcFactory, elems,
                                                     paramName,
                                                     listParamTypeName);
                                }
                            } else if (paramType.isArray()) {
                                if (!isParamArrayTypeSDO) {
                                    sdoParamName =
                                            suffixSDO(paramName);

                                    genArrayParamType(srcFactory, elems,
                                                      paramName, paramType);
                                }
                            } else {
                                sdoParamName = suffixSDO(paramName);
                                // Called with recursive false, so the visited list starts empty
                                // for this type.
                                genUnMarshallMethod(paramTypeName, false);
                                elems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                                    srcFactory.createType(paramTypeName),
                                                                                    paramName,
                                                                                    srcFactory.createExpression("unMarshall" +
                                                                                                                paramTypeName +
                                                                                                                "(" +
                                                                                                                sdoParamName +
                                                                                                                ")")));
                            }
                        }
                        // The SDO name is recorded so later generated locals avoid it.
                        variableNames.add(sdoParamName);

                        mi.addParameter(sdoParamTypeName, sdoParamName);
                        // paramNames holds the argument list for the call, such as "order, count",
                        // with a separator whenever another parameter follows.
                        paramNames.append(paramName);
                        if (paramIter.hasNext())
                            paramNames.append(", ");
                        // Records the schema type of this twin parameter for getXSDType: for
                        // "findSDO" and "orderSDO" the key is "findSDO.orderSDO". A converted list
                        // or array uses the element's SDO name; anything else uses the twin
                        // parameter's type name.
                        mParamToQNameMap.put(suffixSDO(method.getName()) +
                                             "." + sdoParamName,
                                             new QName(getTargetNameSpace(),
                                                       xsdParamTypeName != null ? xsdParamTypeName : sdoParamTypeName));
                    }
                }
                // A skipped method gets no twin, but helpers already generated for its earlier
                // parameters stay in the bean.
                if (skipMethod)
                    continue;
                String retVal = null;
                // For a supported return type, say Integer from count(a), the body becomes
                // "commonj.sdo.DataObject dataObject =
                // DataFactory.INSTANCE.create(java.lang.Integer.class); dataObject.set(0,
                // count(a)); return dataObject;".
                if (SDOTypeHandler.isTypeSupported(returnTypeQName)) {
                    retVal = getVariableName(sdoReturnTypeName);
                    retVal = _getUniqueVarName(retVal, true);
                    elems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                        srcFactory.createType(sdoReturnTypeName),
                                                                        retVal,
                                                                        srcFactory.createExpression(getReturnObjectDecl(returnTypeQName,
                                                                                                                        true))));
                    elems.add(srcFactory.createStatement(retVal + ".set(0, " +
                                                         methodName + "(" +
                                                         paramNames.toString() +
                                                         "));"));
                    elems.add(srcFactory.createStatement("return " + retVal +
                                                         ";"));
                } else if (returnTypeQName.equals("void")) {
                    // A void method is called as a statement, and the twin returns nothing.
                    elems.add(srcFactory.createStatement(methodName + "(" +
                                                         paramNames.toString() +
                                                         ");"));
                } else if (returnType.isArray()) {
                    genArrayReturnType(srcFactory, elems, methodName,
                                       returnType, paramNames.toString());
                } else if (returnTypeQName.startsWith("java.util.List")) {
                    genListReturnType(srcFactory, elems, methodName,
                                      returnType, paramNames.toString());
                } else {
                    // Any other type goes through a generated helper: "return
                    // marshallOrder(find(id));".
                    genMarshallMethod(returnTypeName, false);
                    elems.add(srcFactory.createStatement("return marshall" +
                                                         returnTypeName +
                                                         "(" + methodName +
                                                         "(" +
                                                         paramNames.toString() +
                                                         "));"));
                }
                // The twin with its body goes into the bean; the same MethodInfo, built for the
                // interface file, goes into the interface.
                SourceMethod sm = mi.createSourceMethod(_sourceFile, srcBlock);

                ((List) this._sdoMethods).add(sm);
                this._sourceClass.getSourceMethods().add(sm);
                if (_isAdfService) {
                    // annotateInterface removes and re-adds its annotations, so calling it once
                    // per twin still leaves a single set.
                    annotateInterface(_iClass);

                }
                SourceMethod sourceMethod =
                    mi.createSourceMethod(_iFile, false);
                // Web service annotations go on the interface twin only, and only in runs with
                // _isAdfService set.
                if (_isAdfService)
                    annotateMethod(sourceMethod, mi.getName(),
                                   sdoReturnTypeName.equals("void"));
                this._iClass.getSourceMethods().add(sourceMethod);

            }
            // Both transactions commit only after every selected method has been handled.
            srcTrans.commit();
            ifaceTrans.commit();
        } catch (Exception e) {
            if (srcTrans != null)
                srcTrans.abort();
            if (ifaceTrans != null)
                ifaceTrans.abort();
            throw e;
        }
    }

    /**
     * Emits the code that rebuilds a List<T> parameter from its SDO list, adds the ArrayList
     * import and generates the helper. For a parameter "orders" of type List<com.ex.Order> it
     * declares "java.util.List<com.ex.Order> orders = new
     * ArrayList<com.ex.Order>(ordersSDO.size());". It then adds the loop "for (com.ex.OrderSDO
     * orderSDO : ordersSDO) orders.add(unMarshallOrder(orderSDO));".
     */
    private void genListParamType(SourceFactory srcFactory, List codeElems,
                                  String paramName, String listParamTypeName) throws Exception {
        String baseParamTypeName = null;
        String sdoParamTypeName = null;

        baseParamTypeName = listParamTypeName;
        sdoParamTypeName =
                "java.util.List<" + suffixSDO(listParamTypeName) + ">";

        String sdoParamName = suffixSDO(paramName);

        String shortName = null;

        String oriListParamTypeName =
            "java.util.List<" + baseParamTypeName + ">";

        Ejb30Utils.addImport("java.util.ArrayList", this._sourceFile);
        codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                srcFactory.createType(oriListParamTypeName),
                                                                paramName,
                                                                srcFactory.createExpression("new ArrayList<" +
                                                                                            baseParamTypeName +
                                                                                            ">(" +
                                                                                            sdoParamName +
                                                                                            ".size());")));

        SourceBlock forBody = srcFactory.createBlock();
        List forElems = forBody.getCodeElements();
        shortName =
                listParamTypeName.substring(listParamTypeName.lastIndexOf(".") +
                                            1);
        // The helper is named by the simple type name, so com.ex.Order uses unMarshallOrder.
        genUnMarshallMethod(shortName, false);

        String loopVar =
            getVariableName(getShortName(suffixSDO(listParamTypeName)));
        // The loop variable is not added to the name list, since it lives only inside the loop.
        loopVar = _getUniqueVarName(loopVar, false);
        forElems.add(srcFactory.createStatement(paramName + ".add(unMarshall" +
                                                shortName + "(" + loopVar +
                                                "));"));
        SourceStatement forStatementChild =
            srcFactory.createBlockStatement(forBody);

        SourceLocalVariable sv =
            srcFactory.createLocalVariable(srcFactory.createType(suffixSDO(listParamTypeName)),
                                           loopVar);
        SourceExpression se = srcFactory.createExpression(sdoParamName);
        codeElems.add(srcFactory.createForEnhancedStatement(sv, se,
                                                            forStatementChild));
    }

    /**
     * Emits the code that rebuilds an array parameter from the twin's "<param>SDO" array. For
     * "com.ex.Order[][] orders" it declares "com.ex.Order[][] orders = new
     * com.ex.Order[ordersSDO.length][ordersSDO[0].length];" plus nested loops whose body is
     * "orders[i][i1] = unMarshallOrder(ordersSDO[i][i1]);". Each inner dimension is sized from
     * element 0, so an empty outer array with two or more dimensions throws at run time.
     */
    private void genArrayParamType(SourceFactory srcFactory, List codeElems,
                                   String paramName, JavaType paramType) throws Exception {
        String arrayParamTypeName = null;
        String sdoParamTypeName = null;
        arrayParamTypeName =
                paramType.getBaseComponentType().getQualifiedName();
        int arrDim = paramType.getArrayDimensions();

        StringBuffer sb = new StringBuffer(arrayParamTypeName);
        for (int i = 0; i < arrDim; i++) {
            sb.append("[]");
        }
        sdoParamTypeName = sb.toString();

        // The SDO argument is the twin's parameter, which generateSDOMethods names "<param>SDO".
        String localVar = suffixSDO(paramName);
        codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                srcFactory.createType(sdoParamTypeName),
                                                                paramName,
                                                                srcFactory.createExpression("new " +
                                                                                            arrayParamTypeName +
                                                                                            getMultiDimArrayDecl(localVar,
                                                                                                                 arrDim) +
                                                                                            ");")));
        String shortName = getShortName(arrayParamTypeName);
        genUnMarshallMethod(shortName, false);
        SourceBlock forBody = srcFactory.createBlock();
        List forElems = forBody.getCodeElements();

        // getSubscript and getNestedForStatement derive their index names the same way, so these
        // subscripts use the loop variables.
        String subscript = getSubscript(arrDim);
        sb = new StringBuffer(paramName);
        sb.append(subscript);
        sb.append(" = ");
        sb.append("unMarshall");
        sb.append(shortName);
        sb.append("(");
        sb.append(localVar);
        sb.append(subscript);
        sb.append(")");
        sb.append(";");
        forElems.add(srcFactory.createStatement(sb.toString()));
        codeElems.add(getNestedForStatement(srcFactory, arrDim, localVar,
                                            srcFactory.createBlockStatement(forBody)));
    }

    /**
     * Gives the twin's return type for a List result: "java.util.List<com.ex.Order>" becomes
     * "java.util.List<OrderSDO>", and a list of a supported type becomes
     * "java.util.List<DataObject>". The caller has already checked that the name contains '<'.
     */
    private String getSDOListReturnType(JavaType returnType) {
        String fqListRetTypeName = null;
        String listRetTypeName = null;
        String oriListRetTypeName = null;
        String sdoReturnTypeName = null;
        String returnTypeQName = returnType.getQualifiedName();

        int startIndex = returnTypeQName.indexOf("<");
        int endIndex = returnTypeQName.lastIndexOf(">");
        fqListRetTypeName =
                returnTypeQName.substring(startIndex + 1, endIndex);
        // The element's simple name is the text after its last dot, or the whole name when there
        // is no dot.
        int dotPosition = fqListRetTypeName.lastIndexOf(".");
        if (dotPosition != -1)
            listRetTypeName = fqListRetTypeName.substring(dotPosition + 1);
        else
            listRetTypeName = fqListRetTypeName;
        oriListRetTypeName = listRetTypeName;

        if (SDOTypeHandler.isTypeSupported(fqListRetTypeName)) {
            sdoReturnTypeName =
                    "java.util.List<" + getShortName(DATAOBJECT) + ">";

        } else {
            sdoReturnTypeName = "java.util.List<" + suffixSDO(listRetTypeName) + ">";

        }
        return sdoReturnTypeName;
    }

    /**
     * Emits the body for a List result. For "List<com.ex.Order> find(id)" it produces
     * "java.util.List<com.ex.Order> order = find(id); java.util.List<OrderSDO> orderSDO = new
     * ArrayList<OrderSDO>(order.size()); for (Order order1 : order)
     * orderSDO.add(marshallOrder(order1)); return orderSDO;". The loop variable gets a numeric
     * suffix because "order" is already taken. A list of a supported type instead wraps each
     * element in a new DataObject.
     */
    private void genListReturnType(SourceFactory srcFactory, List codeElems,
                                   String methodName, JavaType returnType,
                                   String paramNames) throws Exception {
        String fqListRetTypeName = null;
        String listRetTypeName = null;
        String oriListRetTypeName = null;
        boolean isRetListTypeSDO = false;
        String sdoReturnTypeName = null;
        String retVal = null;
        String returnTypeQName = returnType.getQualifiedName();
        int startIndex = returnTypeQName.indexOf("<");
        int endIndex = returnTypeQName.lastIndexOf(">");
        fqListRetTypeName =
                returnTypeQName.substring(startIndex + 1, endIndex);
        int dotPosition = fqListRetTypeName.lastIndexOf(".");
        if (dotPosition != -1)
            listRetTypeName = fqListRetTypeName.substring(dotPosition + 1);
        else
            listRetTypeName = fqListRetTypeName;
        oriListRetTypeName = listRetTypeName;
        if (SDOTypeHandler.isTypeSupported(fqListRetTypeName)) {
            sdoReturnTypeName =
                    "java.util.List<" + getShortName(DATAOBJECT) + ">";
            isRetListTypeSDO = true;
        } else {
            sdoReturnTypeName = "java.util.List<" + suffixSDO(listRetTypeName) + ">";
        }
        // The selected method's result is held in a local named after the element type, registered
        // so later names avoid it.
        String localVar = getVariableName(oriListRetTypeName);
        localVar = _getUniqueVarName(localVar, true);
        codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                srcFactory.createType(returnTypeQName),
                                                                localVar,
                                                                srcFactory.createExpression(methodName +
                                                                                            "(" +
                                                                                            paramNames.toString() +
                                                                                            "));")));
        String shortName = null;
        if (isRetListTypeSDO) {
            retVal = getVariableName(listRetTypeName);
            retVal = _getUniqueVarName(retVal, true);
            Ejb30Utils.addImport("java.util.ArrayList", this._sourceFile);
            codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                    srcFactory.createType(sdoReturnTypeName),
                                                                    retVal,
                                                                    srcFactory.createExpression("new ArrayList<" +
                                                                                                getShortName(DATAOBJECT) +
                                                                                                ">(" +
                                                                                                localVar +
                                                                                                ".size());")));
        } else {
            String genRetTypeNameSDO = suffixSDO(listRetTypeName);

            retVal = getVariableName(genRetTypeNameSDO);
            retVal = _getUniqueVarName(retVal, true);
            Ejb30Utils.addImport("java.util.ArrayList", this._sourceFile);
            codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                    srcFactory.createType(sdoReturnTypeName),
                                                                    retVal,
                                                                    srcFactory.createExpression("new ArrayList<" +
                                                                                                genRetTypeNameSDO +
                                                                                                ">(" +
                                                                                                localVar +
                                                                                                ".size());")));

            shortName =
                    listRetTypeName.substring(listRetTypeName.lastIndexOf(".") +
                                              1);
            genMarshallMethod(shortName, false);
        }
        SourceBlock forBody = srcFactory.createBlock();
        List forElems = forBody.getCodeElements();
        String loopVar = null;
        // For a supported element type, each pass of the loop creates a new DataObject, sets the
        // element into it and adds it to the list.
        if (isRetListTypeSDO) {
            String listElemVar = getVariableName(listRetTypeName);
            listElemVar = _getUniqueVarName(listElemVar, true);
            loopVar =
                    getVariableName(getShortName(oriListRetTypeName));
            loopVar = _getUniqueVarName(loopVar, false);
            forElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                    srcFactory.createType(DATAOBJECT),
                                                                    listElemVar,
                                                                    srcFactory.createExpression(getReturnObjectDecl(listRetTypeName,
                                                                                                                    true))));
            forElems.add(srcFactory.createStatement(listElemVar +
                                                    ".set(0, " + loopVar +
                                                    ");"));
            forElems.add(srcFactory.createStatement(retVal + ".add(" +
                                                    listElemVar + ");"));
            SourceLocalVariable sv =
                srcFactory.createLocalVariable(srcFactory.createType(oriListRetTypeName),
                                               loopVar);
            SourceExpression se = srcFactory.createExpression(localVar);
            SourceStatement forStatementChild =
                srcFactory.createBlockStatement(forBody);
            codeElems.add(srcFactory.createForEnhancedStatement(sv, se,
                                                                forStatementChild));

        } else {
            loopVar =
                    getVariableName(getShortName(oriListRetTypeName));
            loopVar = _getUniqueVarName(loopVar, false);
            forElems.add(srcFactory.createStatement(retVal +
                                                    ".add(marshall" +
                                                    shortName + "(" + loopVar +
                                                    "));"));
            SourceLocalVariable sv =
                srcFactory.createLocalVariable(srcFactory.createType(oriListRetTypeName),
                                               loopVar);
            SourceExpression se = srcFactory.createExpression(localVar);
            SourceStatement forStatementChild =
                srcFactory.createBlockStatement(forBody);
            codeElems.add(srcFactory.createForEnhancedStatement(sv, se,
                                                                forStatementChild));
        }
        codeElems.add(srcFactory.createStatement("return " + retVal + ";"));
    }

    /**
     * Gives the twin's return type for an array result, keeping its dimensions. "com.ex.Order[]"
     * becomes "com.ex.OrderSDO[]". An array of a supported type becomes "DataObject[]", and
     * DataObject is then imported into both the bean and the interface.
     */
    private String getSDOArrayReturnType(JavaType returnType) {

        String arrRetTypeName = null;
        String oriArrRetTypeName = null;
        boolean isRetArrTypeSDO = false;
        int arrDim = 0;
        String sdoReturnTypeName = null;
        arrRetTypeName =
                returnType.getBaseComponentType().getQualifiedName();
        arrDim = returnType.getArrayDimensions();
        oriArrRetTypeName = getShortName(arrRetTypeName);

        if (SDOTypeHandler.isTypeSupported(arrRetTypeName)) {
            arrRetTypeName = DATAOBJECT;
            Ejb30Utils.addImport(arrRetTypeName, _sourceFile);
            Ejb30Utils.addImport(arrRetTypeName, _iFile);
            StringBuffer sb =
                new StringBuffer(getShortName(arrRetTypeName));
            for (int i = 0; i < arrDim; i++) {
                sb.append("[]");
            }
            sdoReturnTypeName = sb.toString();
            isRetArrTypeSDO = true;
        } else {
            StringBuffer sb = new StringBuffer(suffixSDO(arrRetTypeName));
            for (int i = 0; i < arrDim; i++) {
                sb.append("[]");
            }

            sdoReturnTypeName = sb.toString();

        }
        return sdoReturnTypeName;
    }

    /**
     * Emits the body for an array result. For "com.ex.Order[] list(a)" it produces "com.ex.Order[]
     * order = list(a); com.ex.OrderSDO[] orderSDO = new com.ex.OrderSDO[order.length];", then a
     * loop "orderSDO[i] = marshallOrder(order[i]);" and finally "return orderSDO;". For a
     * supported element type, each slot instead gets a new DataObject whose property 0 is set to
     * the element.
     */
    private void genArrayReturnType(SourceFactory srcFactory,
                                    List codeElems,
                                    String methodName,
                                    JavaType returnType,
                                    String paramNames) throws Exception {

        String arrRetTypeName = null;
        String oriArrRetTypeName = null;
        boolean isRetArrTypeSDO = false;
        int arrDim = 0;
        String sdoReturnTypeName = null;
        String returnTypeQName = returnType.getQualifiedName();
        String retVal = null;
        arrRetTypeName =
                returnType.getBaseComponentType().getQualifiedName();
        arrDim = returnType.getArrayDimensions();
        oriArrRetTypeName = getShortName(arrRetTypeName);

        if (SDOTypeHandler.isTypeSupported(arrRetTypeName)) {
            arrRetTypeName = DATAOBJECT;
            StringBuffer sb =
                new StringBuffer(getShortName(arrRetTypeName));
            for (int i = 0; i < arrDim; i++) {
                sb.append("[]");
            }
            sdoReturnTypeName = sb.toString();
            isRetArrTypeSDO = true;
        } else {
            StringBuffer sb = new StringBuffer(suffixSDO(arrRetTypeName));
            for (int i = 0; i < arrDim; i++) {
                sb.append("[]");
            }
            sdoReturnTypeName = sb.toString();

        }

        String localVar = getVariableName(oriArrRetTypeName);
        localVar = _getUniqueVarName(localVar, true);
        codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                srcFactory.createType(returnTypeQName),
                                                                localVar,
                                                                srcFactory.createExpression(methodName +
                                                                                            "(" +
                                                                                            paramNames.toString() +
                                                                                            "));")));
        String shortName = null;
        if (isRetArrTypeSDO) {
            retVal = getVariableName(arrRetTypeName);
            retVal = _getUniqueVarName(retVal, true);
            codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                    srcFactory.createType(sdoReturnTypeName),
                                                                    retVal,
                                                                    srcFactory.createExpression("new " +
                                                                                                arrRetTypeName +
                                                                                                getMultiDimArrayDecl(localVar,
                                                                                                                     arrDim) +
                                                                                                ");")));
        } else {
            String arrRetTypeNameSDO = suffixSDO(arrRetTypeName);
            retVal = getVariableName(arrRetTypeNameSDO);
            retVal = _getUniqueVarName(retVal, true);
            codeElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                    srcFactory.createType(sdoReturnTypeName),
                                                                    retVal,
                                                                    srcFactory.createExpression("new " +
                                                                                                arrRetTypeNameSDO +
                                                                                                getMultiDimArrayDecl(localVar,
                                                                                                                     arrDim) +
                                                                                                ");")));
            // The helper takes the simple element name, so com.ex.Order uses marshallOrder.
            genMarshallMethod(oriArrRetTypeName, false);
        }
        SourceBlock forBody = srcFactory.createBlock();
        List forElems = forBody.getCodeElements();
        if (isRetArrTypeSDO) {

            String subscript = getSubscript(arrDim);
            StringBuffer sb = new StringBuffer(retVal);
            sb.append(subscript);
            sb.append(" = ");
            sb.append(getReturnObjectDecl(returnType.getBaseComponentType().getQualifiedName(),
                                          true));
            sb.append(";");
            forElems.add(srcFactory.createStatement(sb.toString()));
            sb = new StringBuffer();
            sb.append(retVal);
            sb.append(subscript);
            sb.append(".set(0, ");
            sb.append(localVar);
            sb.append(subscript);
            sb.append(");");
            forElems.add(srcFactory.createStatement(sb.toString()));

            codeElems.add(getNestedForStatement(srcFactory, arrDim, localVar,
                                                srcFactory.createBlockStatement(forBody)));
        } else {
            String subscript = getSubscript(arrDim);
            StringBuffer sb = new StringBuffer(retVal);
            sb.append(subscript);
            sb.append(" = ");
            sb.append("marshall");
            sb.append(oriArrRetTypeName);
            sb.append("(");
            sb.append(localVar);
            sb.append(subscript);
            sb.append(")");
            sb.append(";");
            forElems.add(srcFactory.createStatement(sb.toString()));

            codeElems.add(getNestedForStatement(srcFactory, arrDim, localVar,
                                                srcFactory.createBlockStatement(forBody)));
        }

        codeElems.add(srcFactory.createStatement("return " + retVal + ";"));

    }

    /**
     * Builds "for (int index = 0; index < upperLimit; index++) block" from factory parts.
     */
    private SourceForStatement getForStatement(SourceFactory srcFactory,
                                               String index,
                                               String upperLimitStr,
                                               SourceStatement block) {
        SourceTypeReference loopVarType = srcFactory.createType("int");
        SourceExpression initVal = srcFactory.createExpression("0");
        SourceLocalVariable loopVar =
            srcFactory.createLocalVariable(loopVarType, index, initVal);
        SourceExpression lhs = srcFactory.createExpression(index);
        SourceExpression rhs = srcFactory.createExpression(upperLimitStr);
        // operator code 30: less-than
        SourceExpression infixExpr =
            srcFactory.createInfixExpression(30, lhs,
                                             rhs);
        SourceExpression operand = srcFactory.createExpression(index);
        // operator code 46: increment
        SourceExpression updates =
            srcFactory.createUnaryExpression(46,
                                             operand);
        return srcFactory.createForVariableStatement(loopVar, infixExpr,
                                                     updates, block);
    }

    /**
     * Wraps the body in one loop per dimension, building from the innermost loop outwards. For two
     * dimensions over "src" the result is "for (int i ...; i < src.length ...) for (int i1 ...; i1
     * < src[i].length ...) body". With zero dimensions nothing is built and null is returned.
     */
    private SourceForStatement getNestedForStatement(SourceFactory srcFactory,
                                                     int dim, String src,
                                                     SourceStatement forStatementChild) {
        Object stmt = forStatementChild;
        String index = "i";
        // Names are taken without adding them to the list, so as long as the list does not change
        // in between, getSubscript computes the same names.
        index = _getUniqueVarName(index, false);
        // The loop variables are the names getSubscript produces for the same dim ("i", "i1",
        // "i2"...). The bound of each inner loop indexes src with the variables of all the
        // enclosing loops, such as src[i][i1].length for the third level.
        String[] names = new String[dim];
        for (int k = 0; k < dim; k++)
            names[k] = _getUniqueVarName(k == 0 ? index : index + k, false);

        for (int i = dim - 1; i >= 0; i--) {
            StringBuffer bound = new StringBuffer(src);
            for (int k = 0; k < i; k++)
                bound.append('[').append(names[k]).append(']');
            bound.append(".length");
            stmt =
                    getForStatement(srcFactory, names[i], bound.toString(),
                                    (SourceStatement) stmt);
            if (i == 0)
                return (SourceForStatement) stmt;
        }
        return null;
    }

    /**
     * Builds the array size brackets from the source array's lengths: for "a" with three
     * dimensions, "[a.length][a[0].length][a[0][0].length]".
     */
    private String getMultiDimArrayDecl(String name, int dim) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dim; i++) {
            sb.append("[");

            sb.append(name);
            for (int j = 0; j < i; j++) {
                sb.append("[0]");
            }
            sb.append(".length");
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Builds the subscript text for the index variables. Two dimensions give "[i][i1]"; if a
     * parameter is already named "i", the base becomes "i1" and the result "[i1][i11]". Names are
     * not recorded, so repeated calls give the same text.
     */
    private String getSubscript(int dim) {
        String index = "i";
        index = _getUniqueVarName(index, false);
        StringBuffer subscript = new StringBuffer();
        for (int i = 0; i < dim; i++) {
            String var = null;
            subscript.append("[");
            if (i == 0) {
                var = index;
            } else {
                var = index + i;
            }
            var = _getUniqueVarName(var, false);
            subscript.append(var);
            subscript.append("]");
        }
        return subscript.toString();
    }

    /**
     * Returns the text after the last dot, or the name unchanged when there is no dot:
     * "com.ex.Order" gives "Order".
     */
    private String getShortName(String name) {
        if (name.indexOf(".") == -1)
            return name;
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Walks the name list once, in order. Each entry equal to the current candidate changes the
     * candidate to the base name plus the next counter, so "order" becomes "order1" when "order"
     * is taken. A Java keyword gets "1" appended and is checked again. On an empty list the name
     * is always added, whatever addToList says.
     */
    private String _getUniqueVarName(String varName, boolean addToList) {
        String uniqueVarName = varName;

        if (variableNames.isEmpty()) {
            variableNames.add(uniqueVarName);
            return uniqueVarName;
        }

        int i = 1;
        for (String var : variableNames) {
            if (var.equals(uniqueVarName))
                uniqueVarName = varName + i++;
        }

        if (IdeUtil.isJavaKeyword(uniqueVarName))
            uniqueVarName = _getUniqueVarName(uniqueVarName + 1, true);

        if (addToList)
            variableNames.add(uniqueVarName);
        return uniqueVarName;
    }

    /**
     * Decapitalizes the simple name by the JavaBeans rule: "Order" gives "order", while "URLInfo",
     * whose first two letters are capitals, stays unchanged.
     */
    private String getVariableName(String name) {
        StringBuffer sb =
            new StringBuffer(Introspector.decapitalize(getShortName(name)));
        return sb.toString();
    }


    private void annotateInterface(SourceClass srcClass) {
        AnnotationUtils.removeSourceAnnotation(srcClass, SOAP_SOAPBINDING);
        AnnotationUtils.removeSourceAnnotation(srcClass, JWS_WEBSERVICE);
        AnnotationUtils.removeSourceAnnotation(srcClass, SCHEMA_LOCATION);

        ArrayList exprs = new ArrayList();
        exprs.add(PARAMETER_STYLE + "=SOAPBinding.ParameterStyle.WRAPPED");
        exprs.add(STYLE + "=SOAPBinding.Style.DOCUMENT");
        AnnotationUtils.addAnnotation(srcClass, SOAP_SOAPBINDING, exprs);

        exprs = new ArrayList();
        exprs.add(TARGET_NAMESPACE + "=" + addQuotes(getTargetNameSpace()));
        exprs.add(NAME + "=" + addQuotes(getWebServiceName()));
        exprs.add(WSDL_LOCATION + '=' + addQuotes(getWSDLFilePath()));
        AnnotationUtils.addAnnotation(srcClass, JWS_WEBSERVICE, exprs);

        exprs = new ArrayList();
        exprs.add("schemaLocation=" + addQuotes(getXSDFilePath()));
        AnnotationUtils.addAnnotation(srcClass, SCHEMA_LOCATION, exprs);

    }

    private void annotateMethod(SourceMethod sourceMethod, String methName,
                                boolean isVoid) {

        ArrayList exprs = new ArrayList();
        exprs = new ArrayList();
        String action = getTargetNameSpace();
        action = action + methName;
        exprs.add(ACTION + "=" + addQuotes(action));
        exprs.add(OPERATION_NAME + "=" + addQuotes(methName));
        AnnotationUtils.addAnnotation(sourceMethod, JWS_WEBMETHOD, exprs);
        exprs = new ArrayList();
        exprs.add(TARGET_NAMESPACE + "=" + addQuotes(getTargetNameSpace()));
        exprs.add(LOCAL_NAME + "=" + addQuotes(methName));
        AnnotationUtils.addAnnotation(sourceMethod, WS_REQUESTWRAPPER, exprs);

        exprs = new ArrayList();
        exprs.add(TARGET_NAMESPACE + "=" + addQuotes(getTargetNameSpace()));
        exprs.add(LOCAL_NAME + "=" + addQuotes(methName + SUFFIX_RESP_ELEM));
        AnnotationUtils.addAnnotation(sourceMethod, WS_RESPONSEWRAPPER, exprs);
        if (!isVoid) {
            exprs = new ArrayList();
            exprs.add(NAME + "=" + addQuotes(RESP_ELEM));
            AnnotationUtils.addAnnotation(sourceMethod, JWS_WEBRESULT, exprs);
        }
        List paramList =
            sourceMethod.getFormalParameterList().getSourceParameters();
        for (int i = 0; i < paramList.size(); i++) {
            SourceFormalParameter param =
                (SourceFormalParameter) paramList.get(i);
            exprs = new ArrayList();
            exprs.add(MODE + "=WebParam.Mode.IN");
            exprs.add(NAME + "=" + addQuotes(param.getName()));
            AnnotationUtils.addAnnotation(param, JWS_WEBPARAM, exprs);
        }
    }

    /**
     * Generate method to Unmarshall the SDO parameter into the java object
     * @param typeName type name of the SDO parameter
     * @param recursive if true, typelist of methods already generated is not initialized
     * @throws Exception
     */
    private void genUnMarshallMethod(String typeName,
                                     boolean recursive) throws Exception {
        // A top-level call starts a fresh visited list. A recursive call returns at once for a
        // type already visited, which ends recursion through types that contain each other, such
        // as an order holding customers that hold orders.
        if (recursive == false)
            typesList = new ArrayList();
        else {
            if (typesList.contains(typeName))
                return;
        }
        typesList.add(typeName);
        SourceFactory srcFactory = _sourceFile.getFactory();
        String sdoTypeName = suffixSDO(typeName);
        String methodName = "unMarshall" + typeName;
        // A helper taking this type's SDO class may already be in the bean. If it was generated in
        // this run it is kept; otherwise it is removed and generated again.
        SourceMethod existingMeth =
            this._sourceClass.getSourceMethod(methodName,
                                              new JavaType[] { srcFactory.createType(sdoTypeName).getResolvedType() });
        if (existingMeth != null) {
            // method already handled, don't generate it again.
            if (this.helperMethods.contains(methodName))
                return;
            this._sourceClass.getSourceMethods().remove(existingMeth);
        }

        // The generated helper is "private Order unMarshallOrder(OrderSDO orderSDO)". It returns
        // null for a null argument; otherwise it creates a new Order, copies each SDO property
        // into it and ends with "return order;".
        String varName = Introspector.decapitalize(typeName);
        String sdoVarName = Introspector.decapitalize(sdoTypeName);
        // modifier 2: private
        MethodInfo mi =
                new MethodInfo(typeName, methodName, 2);
        mi.addParameter(sdoTypeName, sdoVarName);
        SourceBlock srcBlock = srcFactory.createBlock();
        List elems = srcBlock.getCodeElements();
        elems.add(srcFactory.createIfStatement(srcFactory.createExpression(sdoVarName +
                                                                           " == null"),
                                               srcFactory.createStatement("return null;")));
        elems.add(srcFactory.createLocalVariableDeclaration(0,
                                                            srcFactory.createType(typeName),
                                                            varName,
                                                            srcFactory.createExpression("new " +
                                                                                        typeName +
                                                                                        "()")));

        List props = null;
        // Without a type list for the class no helper is added, the body built so far is dropped,
        // and the name is not recorded in helperMethods.
        List types = getUserDefinedClassProps(typeName);
        if (types == null)
            return;

        for (int i = 0; i < types.size(); i++) {
            SDOType theType = (SDOType) types.get(i);
            // The matching type is the non-data SDO type named "<Type>SDO".
            if (theType.getName().equals(suffixSDO(typeName)) &&
                !theType.isDataType()) {
                props = theType.getDeclaredProperties();
                break;
            }
        }
        if (props != null && props.size() > 0) {
            int propsSize = props.size();
            for (int k = 0; k < propsSize; k++) {
                SDOProperty nextProp = (SDOProperty) props.get(k);
                String propName = nextProp.getName();
                String propTypeName = nextProp.getType().getName();
                String setMethName = SDOUtil.setMethodName(propName);
                String getMethName =
                    SDOUtil.getMethodName(propName, propTypeName);
                if (nextProp.isContainment()) {
                    propTypeName =
                            propTypeName.substring(0, propTypeName.length() - 3); // remove "SDO"
                    // The contained type gets its own helper before this statement uses it; the
                    // recursive flag keeps the current visited list.
                    genUnMarshallMethod(propTypeName, true);
                    // A many-valued property is copied as a list when not null: "final
                    // java.util.List<CustomerSDO> customerListSDO = orderSDO.<getter>(); if
                    // (customerListSDO != null) { final java.util.List<Customer> customerList =
                    // new ArrayList<Customer>(...); for (CustomerSDO customerSDOForLoop :
                    // customerListSDO) customerList.add(unMarshallCustomer(customerSDOForLoop));
                    // order.<setter>(customerList); }". The list variables use the lowercased type
                    // name, so LineItem gives "lineitemListSDO".
                    if (nextProp.isMany()) {
                        String sdoPropTypeName =
                            suffixSDO(propTypeName);

                        String listSdoPropTypeName =
                            "java.util.List<" + sdoPropTypeName + ">";
                        String listSdoPropVarName =
                            propTypeName.toLowerCase() + "ListSDO";
                        // modifier 16: final
                        elems.add(srcFactory.createLocalVariableDeclaration(16,
                                                                            srcFactory.createType(listSdoPropTypeName),
                                                                            listSdoPropVarName,
                                                                            srcFactory.createExpression(sdoVarName +
                                                                                                        "." +
                                                                                                        getMethName +
                                                                                                        "()")));

                        SourceBlock ifBody = srcFactory.createBlock();
                        List ifElems = ifBody.getCodeElements();
                        String listPropTypeName =
                            "java.util.List<" + propTypeName + ">";
                        String listPropVarName =
                            propTypeName.toLowerCase() + "List";
                        ifElems.add(srcFactory.createLocalVariableDeclaration(16,
                                                                              srcFactory.createType(listPropTypeName),
                                                                              listPropVarName,
                                                                              srcFactory.createExpression("new ArrayList<" +
                                                                                                          propTypeName +
                                                                                                          ">(" +
                                                                                                          listSdoPropVarName +
                                                                                                          ".size());")));
                        SourceBlock forBody = srcFactory.createBlock();
                        List forElems = forBody.getCodeElements();

                        String loopVar =
                            getVariableName(getShortName(suffixSDO(propTypeName))) +
                            "ForLoop";
                        loopVar = _getUniqueVarName(loopVar, false);
                        forElems.add(srcFactory.createStatement(listPropVarName +
                                                                ".add(unMarshall" +
                                                                propTypeName +
                                                                "(" +
                                                                loopVar +
                                                                "));"));
                        SourceStatement forStatementChild =
                            srcFactory.createBlockStatement(forBody);

                        SourceLocalVariable sv =
                            srcFactory.createLocalVariable(srcFactory.createType(sdoPropTypeName),
                                                           loopVar);
                        SourceExpression se =
                            srcFactory.createExpression(listSdoPropVarName);
                        ifElems.add(srcFactory.createForEnhancedStatement(sv,
                                                                          se,
                                                                          forStatementChild));
                        ifElems.add(srcFactory.createStatement(varName + "." +
                                                               setMethName +
                                                               "(" +
                                                               listPropVarName +
                                                               ");"));
                        SourceStatement ifStatementChild =
                            srcFactory.createBlockStatement(ifBody);
                        elems.add(srcFactory.createIfStatement(srcFactory.createExpression(listSdoPropVarName +
                                                                                           " != null"),
                                                               ifStatementChild));

                    } else if (propTypeName.equals("DataObj")) {
                        // Removing three letters from "DataObject" leaves "DataObj", so a property
                        // typed DataObject is copied straight across with no helper.
                        elems.add(srcFactory.createStatement(varName + "." +
                                                             setMethName +
                                                             "(" +
                                                             sdoVarName + "." +
                                                             getMethName +
                                                             "());"));
                    } else {
                        // A single contained object goes through its helper, as in
                        // "order.<setter>(unMarshallCustomer(orderSDO.<getter>()));", with
                        // accessor names as SDOUtil builds them.
                        elems.add(srcFactory.createStatement(varName + "." +
                                                             setMethName +
                                                             "(" +
                                                             "unMarshall" +
                                                             propTypeName +
                                                             "(" + sdoVarName +
                                                             "." + getMethName +
                                                             "()));"));

                    }

                } else {
                    // A simple property is copied after a type comparison. The Java class is
                    // loaded through the project class loader, compiling the project once if it is
                    // not found and failing with a localized error if that compile does not
                    // succeed. The JavaBeans property of the same name is then looked up; a
                    // property with no such descriptor produces no statement.
                    BeanInfo bi = null;
                    JavaManager javaManager =
                        JavaManager.getJavaManager(this._project);

                    String typePackageName = getPackageForType(typeName);
                    String fqName = typePackageName + '.' + typeName;
                    JavaNode jn =
                            Ejb30Utils.getJavaNode(this._project, fqName);
                    Class oriClass = null;
                    try {
                        oriClass =
                                javaManager.getClassLoader().loadClass(fqName);
                    } catch (ClassNotFoundException e) {
                        if (!compileSource(this._project, jn)) {
                            throw new Exception(EJBArb.getString(1532));
                        }
                        oriClass =
                                javaManager.getClassLoader().loadClass(fqName);
                    }
                    if (oriClass != null) {
                        bi = Introspector.getBeanInfo(oriClass);
                        PropertyDescriptor[] properties =
                            bi.getPropertyDescriptors();
                        for (int pindex = 0; pindex < properties.length;
                             pindex++) {
                            if (properties[pindex].getName().equals(propName)) {
                                Class oriType =
                                    properties[pindex].getPropertyType();
                                Class propType =
                                    nextProp.getType().getInstanceClass();
                                // Primitive SDO instance classes are boxed before the check. When
                                // the Java property's class cannot accept the SDO class a cast is
                                // written: "(java.sql.Timestamp)" for a Timestamp property fed
                                // from java.util.Date, or "(int)" for a primitive int property fed
                                // from Integer.
                                if (propType.isPrimitive())
                                    propType =
                                            getWrapperClass(propType.getName());
                                if (!oriType.isAssignableFrom(propType)) {
                                    String oriTypeName = oriType.getName();
                                    EngineUtils.addImport(oriTypeName,
                                                          _sourceFile);
                                    elems.add(srcFactory.createStatement(varName +
                                                                         "." +
                                                                         setMethName +
                                                                         "((" +
                                                                         oriTypeName +
                                                                         ")" +
                                                                         sdoVarName +
                                                                         "." +
                                                                         getMethName +
                                                                         "());"));
                                } else {
                                    elems.add(srcFactory.createStatement(varName +
                                                                         "." +
                                                                         setMethName +
                                                                         "(" +
                                                                         sdoVarName +
                                                                         "." +
                                                                         getMethName +
                                                                         "());"));
                                }
                            }
                        }
                    } else {
                        elems.add(srcFactory.createStatement(varName + "." +
                                                             setMethName +
                                                             "(" + sdoVarName +
                                                             "." + getMethName +
                                                             "());"));
                    }

                }
            }
        }
        // The helper ends by returning the Java object and is recorded so later calls in this run
        // reuse it.
        elems.add(srcFactory.createStatement("return " + varName + ";"));
        this._sourceClass.getSourceMethods().add(mi.createSourceMethod(this._sourceFile,
                                                                       srcBlock));
        this.helperMethods.add(methodName);
    }

    /**
     * Returns the boxed class for a primitive type name; any other name gives null.
     */
    private Class getWrapperClass(String typeName) {
        if (typeName.equals("byte"))
            return Byte.class;
        if (typeName.equals("short"))
            return Short.class;
        if (typeName.equals("int"))
            return Integer.class;
        if (typeName.equals("long"))
            return Long.class;
        if (typeName.equals("float"))
            return Float.class;
        if (typeName.equals("double"))
            return Double.class;
        if (typeName.equals("char"))
            return Character.class;
        if (typeName.equals("boolean"))
            return Boolean.class;
        return null;
    }

    /**
     * Generate own method for marshalling the java object
     * @param typeName type name of the java object
     * @param recursive if true, typelist of methods already generated is not initialized
     * @throws Exception
     */
    private void genMarshallMethod(String typeName,
                                   boolean recursive) throws Exception {
        // Mirror of genUnMarshallMethod; the visited list works the same way.
        if (recursive == false)
            typesList = new ArrayList();
        else {
            if (typesList.contains(typeName))
                return;
        }
        typesList.add(typeName);
        SourceFactory srcFactory = _sourceFile.getFactory();
        String methodName = "marshall" + typeName;
        // The existing helper is looked up by its Java parameter type, and the same
        // keep-or-replace rule as in genUnMarshallMethod applies.
        SourceMethod existingMeth =
            this._sourceClass.getSourceMethod(methodName,
                                              new JavaType[] { srcFactory.createType(typeName).getResolvedType() });
        if (existingMeth != null) {
            // method already handled, don't generate it again.
            if (this.helperMethods.contains(methodName))
                return;
            this._sourceClass.getSourceMethods().remove(existingMeth);
        }


        // The generated helper is "private OrderSDO marshallOrder(Order order)". It returns null
        // for a null argument; otherwise it runs "OrderSDO orderSDO = ( OrderSDO
        // )DataFactory.INSTANCE.create(OrderSDO.class);", then one set per property, then "return
        // orderSDO;".
        String sdoTypeName = suffixSDO(typeName);
        String varName = Introspector.decapitalize(typeName);
        String sdoVarName = Introspector.decapitalize(sdoTypeName);
        // modifier 2: private
        MethodInfo mi =
                new MethodInfo(sdoTypeName, methodName, 2);
        mi.addParameter(typeName, varName);
        SourceBlock srcBlock = srcFactory.createBlock();
        List elems = srcBlock.getCodeElements();
        elems.add(srcFactory.createIfStatement(srcFactory.createExpression(varName +
                                                                           " == null"),
                                               srcFactory.createStatement("return null;")));
        elems.add(srcFactory.createLocalVariableDeclaration(0,
                                                            srcFactory.createType(sdoTypeName),
                                                            sdoVarName,
                                                            srcFactory.createExpression(getReturnObjectDecl(sdoTypeName,
                                                                                                            false))));

        List props = null;
        List types = getUserDefinedClassProps(typeName);
        if (types == null)
            return;

        for (int i = 0; i < types.size(); i++) {
            SDOType theType = (SDOType) types.get(i);
            if (theType.getName().equals(suffixSDO(typeName)) &&
                !theType.isDataType()) {
                props = theType.getDeclaredProperties();
                break;
            }
        }
        if (props != null && props.size() > 0) {
            int propsSize = props.size();
            for (int k = 0; k < propsSize; k++) {
                SDOProperty nextProp = (SDOProperty) props.get(k);
                String propName = nextProp.getName();
                String propTypeName = nextProp.getType().getName();
                String setMethName = SDOUtil.setMethodName(propName);
                String getMethName =
                    SDOUtil.getMethodName(propName, propTypeName);
                if (nextProp.isContainment()) {
                    propTypeName =
                            propTypeName.substring(0, propTypeName.length() - 3); // remove "SDO"
                    genMarshallMethod(propTypeName, true);
                    // Many-valued contained properties go the other way: "customerList" is read
                    // from the Java object and, when not null, each element is marshalled into
                    // "customerListSDO", which is then set on the SDO object.
                    if (nextProp.isMany()) {
                        String listPropTypeName =
                            "java.util.List<" + propTypeName + ">";
                        String listPropVarName =
                            propTypeName.toLowerCase() + "List";
                        // modifier 16: final
                        elems.add(srcFactory.createLocalVariableDeclaration(16,
                                                                            srcFactory.createType(listPropTypeName),
                                                                            listPropVarName,
                                                                            srcFactory.createExpression(varName +
                                                                                                        "." +
                                                                                                        getMethName +
                                                                                                        "()")));

                        SourceBlock ifBody = srcFactory.createBlock();
                        List ifElems = ifBody.getCodeElements();
                        String sdoPropTypeName =
                            suffixSDO(propTypeName);

                        String listSdoPropTypeName =
                            "java.util.List<" + sdoPropTypeName + ">";
                        String listSdoPropVarName =
                            propTypeName.toLowerCase() + "ListSDO";
                        ifElems.add(srcFactory.createLocalVariableDeclaration(16,
                                                                              srcFactory.createType(listSdoPropTypeName),
                                                                              listSdoPropVarName,
                                                                              srcFactory.createExpression("new ArrayList<" +
                                                                                                          sdoPropTypeName +
                                                                                                          ">(" +
                                                                                                          listPropVarName +
                                                                                                          ".size());")));
                        SourceBlock forBody = srcFactory.createBlock();
                        List forElems = forBody.getCodeElements();

                        String loopVar =
                            getVariableName(getShortName(propTypeName)) +
                            "ForLoop";
                        loopVar = _getUniqueVarName(loopVar, false);
                        forElems.add(srcFactory.createStatement(listSdoPropVarName +
                                                                ".add(marshall" +
                                                                propTypeName +
                                                                "(" +
                                                                loopVar +
                                                                "));"));
                        SourceStatement forStatementChild =
                            srcFactory.createBlockStatement(forBody);

                        SourceLocalVariable sv =
                            srcFactory.createLocalVariable(srcFactory.createType(propTypeName),
                                                           loopVar);
                        SourceExpression se =
                            srcFactory.createExpression(listPropVarName);
                        ifElems.add(srcFactory.createForEnhancedStatement(sv,
                                                                          se,
                                                                          forStatementChild));
                        ifElems.add(srcFactory.createStatement(sdoVarName +
                                                               "." +
                                                               setMethName +
                                                               "(" +
                                                               listSdoPropVarName +
                                                               ");"));
                        SourceStatement ifStatementChild =
                            srcFactory.createBlockStatement(ifBody);
                        elems.add(srcFactory.createIfStatement(srcFactory.createExpression(listPropVarName +
                                                                                           " != null"),
                                                               ifStatementChild));

                    } else if (propTypeName.equals("DataObj")) {
                        // A DataObject-typed property is copied with a cast to DataObject rather
                        // than through a helper.
                        elems.add(srcFactory.createStatement(sdoVarName +
                                                             "." +
                                                             setMethName +
                                                             "(" +
                                                             "(DataObject)" +
                                                             varName + "." +
                                                             getMethName +
                                                             "());"));
                    } else {
                        elems.add(srcFactory.createStatement(sdoVarName +
                                                             "." +
                                                             setMethName +
                                                             "(" +
                                                             "marshall" +
                                                             propTypeName +
                                                             "(" + varName +
                                                             "." + getMethName +
                                                             "()));"));

                    }
                } else {
                    BeanInfo bi = null;
                    JavaManager javaManager =
                        JavaManager.getJavaManager(this._project);
                    String typePackageName = getPackageForType(typeName);
                    String fqName = typePackageName + '.' + typeName;
                    JavaNode jn =
                            Ejb30Utils.getJavaNode(this._project, fqName);
                    Class oriClass = null;
                    try {
                        oriClass =
                                javaManager.getClassLoader().loadClass(fqName);
                    } catch (ClassNotFoundException e) {
                        if (!compileSource(this._project, jn)) {
                            throw new Exception(EJBArb.getString(1532));
                        }
                        oriClass =
                                javaManager.getClassLoader().loadClass(fqName);
                    }
                    if (oriClass != null) {
                        bi = Introspector.getBeanInfo(oriClass);
                        PropertyDescriptor[] properties =
                            bi.getPropertyDescriptors();
                        for (int pindex = 0; pindex < properties.length;
                             pindex++) {
                            if (properties[pindex].getName().equals(propName)) {
                                Class oriType =
                                    properties[pindex].getPropertyType();
                                Class propType =
                                    nextProp.getType().getInstanceClass();
                                if (propType.isPrimitive())
                                    propType =
                                            getWrapperClass(propType.getName());
                                // The check runs opposite to the unmarshalling helper: a cast to
                                // the SDO instance class is written when the Java value is not
                                // assignable to it. A java.sql.Timestamp property feeding a
                                // java.util.Date SDO property needs no cast. An int property whose
                                // SDO instance class int is boxed to Integer for the check gets
                                // "(java.lang.Integer)".
                                if (!propType.isAssignableFrom(oriType)) {
                                    String ptn = propType.getName();
                                    EngineUtils.addImport(ptn, _sourceFile);
                                    elems.add(srcFactory.createStatement(sdoVarName +
                                                                         "." +
                                                                         setMethName +
                                                                         "((" +
                                                                         ptn +
                                                                         ")" +
                                                                         varName +
                                                                         "." +
                                                                         getMethName +
                                                                         "());"));
                                } else {
                                    elems.add(srcFactory.createStatement(sdoVarName +
                                                                         "." +
                                                                         setMethName +
                                                                         "(" +
                                                                         varName +
                                                                         "." +
                                                                         getMethName +
                                                                         "());"));
                                }
                            }
                        }
                    } else {
                        elems.add(srcFactory.createStatement(sdoVarName +
                                                             "." +
                                                             setMethName +
                                                             "(" +
                                                             varName + "." +
                                                             getMethName +
                                                             "());"));
                    }

                }
            }
        }
        // Returns the SDO object and records the helper name.
        elems.add(srcFactory.createStatement("return " + sdoVarName + ";"));
        this._sourceClass.getSourceMethods().add(mi.createSourceMethod(this._sourceFile,
                                                                       srcBlock));
        this.helperMethods.add(methodName);
    }

    /**
     * Returns the package of the first project source file whose name ends with "<Type>.java", or
     * null when none matches. It reads jpaClassURLS, so createSDOXSDs must have filled it first.
     */
    private String getPackageForType(String typeName) {
        String typePackageName = null;

        JavaManager javaManager =
            JavaManager.getJavaManager(this._project);
        for (int j = 0; j < jpaClassURLS.length; j++) {
            if (jpaClassURLS[j].getFile().endsWith(typeName + ".java")) {
                typePackageName =
                        javaManager.getFile(jpaClassURLS[j]).getPackageName();
                break;
            }
        }
        return typePackageName;
    }

    /**
     * All project .java URLs; set by createSDOXSDs and read by getPackageForType.
     */
    private URL[] jpaClassURLS = null;

    /**
     * Queries the project index for all .java files on every call and returns the first whose path
     * ends with "<className>.java", or null. Errors are printed and give null, and the index is
     * released in every case.
     */
    private URL getClassURL(String className) {
        Index index = null;
        URL jpaClassUrl = null;
        try {

            IndexManager indexManager = IndexManager.getIndexManager();
            index =
                    indexManager.getIndex(_project, PathsConfiguration.getInstance(_project).getJavaContentSet());
            QueryCriteria criteria = new QueryCriteria();
            criteria.put("file.extension", JAVA_EXT); // $NON-NLS-1$

            BackgroundTask<URL[]> task = index.query(criteria);
            URL[] foundURLs = task.get();

            if (foundURLs != null && foundURLs.length > 0) {
                for (int j = 0; j < foundURLs.length; j++) {
                    if (foundURLs[j].getFile().endsWith(className + ".java")) {
                        jpaClassUrl = foundURLs[j];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (index != null)
                index.release();
            index = null;
        }
        return jpaClassUrl;
    }

    /**
     * Returns the SDO types defined from "<Class>SDO.xsd" in the directory of the class's source
     * file, where generateTypeSchema wrote it. The schema is parsed with this run's helper context
     * and a resolver based at the schema's own location. A missing source file or any parse error
     * gives null.
     */
    private List getUserDefinedClassProps(String className) {
        List types = this.mUserDefinedClassProps.get(className);
        if (types != null)
            return types;

        Reader reader = null;
        try {
            URL jpaClassUrl = getClassURL(className);
            if (jpaClassUrl != null) {

                SDOTypesGenerator gen = new SDOTypesGenerator(sdoHelperContext);

                String sdoSchemaName = suffixSDO(className) + ".xsd";
                URL sdoSchemaURL =
                    URLFactory.newFileURL(URLFileSystem.getParent(jpaClassUrl).getPath() +
                                          sdoSchemaName);
                reader = getFileReader(sdoSchemaURL);
                StreamSource source = new StreamSource(reader);
                SDOSchemaResolver resolver = new SDOSchemaResolver();
                resolver.setBaseSchemaLocation(sdoSchemaURL.toExternalForm());
                types = gen.define(source, resolver, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e1) {
            }
        }
        this.mUserDefinedClassProps.put(className, types);
        return types;
    }

    /**
     * Source text that creates an SDO object: ("OrderSDO", false) gives "( OrderSDO
     * )DataFactory.INSTANCE.create(OrderSDO.class)", and ("java.lang.Integer", true) gives
     * "DataFactory.INSTANCE.create(java.lang.Integer.class)". generateSDOMethods imports
     * DataFactory into the bean, where this text is used.
     */
    private String getReturnObjectDecl(String type, boolean isDataObject) {
        StringBuffer sb = new StringBuffer();
        if (!isDataObject) {
            sb.append("( ");
            sb.append(type);
            sb.append(" )");
        }

        sb.append("DataFactory.INSTANCE.create(");
        sb.append(type);
        sb.append(".class)");
        return sb.toString();
    }


    /**
     * Compiles the element within the project using the IDE compiler, first installing the Java
     * compiler when none is registered. Returns false when the compiler is busy or compiling
     * throws, otherwise the compiler's own result.
     */
    private boolean compileSource(final Project project, Element element) {
        final Context idecontext = new Context(project);
        idecontext.setElement(element);
        oracle.ide.compiler.Compiler compiler =
            oracle.ide.compiler.Compiler.getCompiler();
        if (compiler == null) {
            oracle.ide.compiler.Compiler.setCompiler(JCompiler.getInstance());
            compiler = oracle.ide.compiler.Compiler.getCompiler();
        }
        idecontext.setProject(project);
        try {
            if (compiler != null && compiler.isBusy(null))
                return false;
            return compiler.compile(new CompileArguments(idecontext));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Generates the schema for one class with the JAXB generator. It makes sure the JAXB library
     * is on the project, points OutputResolver at the class's directory so the schema is written
     * there as sdoSchemaName, records the location in mLocationToNSMap, and rewrites the schema
     * with updateXSD. Returns the schema URL, or null when generation yields no schema or anything
     * throws; messages go to standard output.
     */
    private URL generateTypeSchema(URL jpaClassUrl,
                                   String sdoSchemaName) throws Exception {
        try {
            JavaManager jm = JavaManager.getInstance(_project);
            SourceFile jpaSrcFile = jm.getSourceFile(jpaClassUrl);
            JavaClass jpaJavaClass = jpaSrcFile.getPrimaryClass();
            JavaPackage jpaJavaPackage = jpaSrcFile.getPackage();

            // OutputResolver reads this while the generator runs, so it must be set before
            // generateSchemaFiles.
            xsdOutputLocation = URLFileSystem.getParent(jpaClassUrl);

            JavaClass[] javaClasses = { jpaJavaClass };
            JavaPackage[] javaPackages = { jpaJavaPackage };

            Ejb30Utils.addLibrariesToProject(_project, new String[] { "JAXB" });
            JDeveloperJavaModelInput javaModelInput =
                new JDeveloperJavaModelInput(javaClasses, javaPackages, jm);
            Generator generator = new Generator(javaModelInput);

            OutputResolver outputResolver = new OutputResolver(sdoSchemaName);
            URL typeSchemaURL = null;
            try {
                Map sdoXsdMap =
                    generator.generateSchemaFiles(outputResolver, null);
                String jpaSrcPackageName = jpaJavaPackage.getName();
                // The location is recorded as soon as generation returns, before the result is
                // checked. "com.ex" and "OrderSDO.xsd" give the key "com/ex/OrderSDO.xsd" and the
                // value "com/ex", using the platform separator.
                mLocationToNSMap.put(getPathFromPackage(jpaSrcPackageName) +
                                     File.separator + sdoSchemaName,
                                     getPathFromPackage(jpaSrcPackageName));
                typeSchemaURL =
                        URLFactory.newFileURL(xsdOutputLocation.getPath() + sdoSchemaName);

                if (sdoXsdMap != null && sdoXsdMap.size() > 0) {
                    // make sure that the file is generated.
                    while (!URLFileSystem.exists(typeSchemaURL)) {
                    }
                    updateXSD(typeSchemaURL, jpaSrcFile);
                } else
                    throw new Exception("XSD Generation failed.");
            } catch (Exception e) {
                System.out.println("*** LocalizedMessage: " +
                                   e.getLocalizedMessage());
                System.out.println("*** Message: " + e.getMessage());
                typeSchemaURL = null;
            } finally {
                // The streams are closed before returning, whether generation succeeded or not.
                Status status = outputResolver.closeOutputStreams();
                if (!status.isOK()) {
                }
            }
            return typeSchemaURL;
        } catch (Exception e) {
            System.out.println("*** LocalizedMessage: " +
                               e.getLocalizedMessage());
            System.out.println("*** Message: " + e.getMessage());
        }
        return null;
    }


    /**
     * Generates SDO classes from one type schema into the project source directory, writing
     * through CodeWriter so the IDE sees them. Every generated class that has a package, such as
     * "com.ex.OrderSDO", is imported into the bean source.
     */
    private void generateSDOClasses(URL sdoSchemaURL) throws Exception {
        SDOClassGenerator classGen = new SDOClassGenerator(sdoHelperContext);
        String sourceDir = Ejb30Utils.getProjectSourceDir(_project).getPath();
        Reader reader = null;
        try {
            reader = getFileReader(sdoSchemaURL);
            CodeWriter codeWriter = getCodeWriter(sourceDir);

            SDOSchemaResolver resolver = new SDOSchemaResolver();
            resolver.setBaseSchemaLocation(sdoSchemaURL.toExternalForm());
            // The resolver is based at the schema's own URL, so includes of other type schemas
            // resolve relative to it.
            Map sdoClassMap = classGen.generate(reader, codeWriter, resolver, false);
            if (sdoClassMap != null) {
                Set<String> sdoClsSet = sdoClassMap.keySet();
                Iterator it = sdoClsSet.iterator();
                while (it.hasNext()) {
                    QName sdoClass = (QName) it.next();
                    ClassBuffer sdoClsBuffer =
                        (ClassBuffer) sdoClassMap.get(sdoClass);
                    if (sdoClsBuffer != null &&
                        sdoClsBuffer.getPackageName() != null) {
                        String sdoClassQualifiedName =
                            sdoClsBuffer.getPackageName() + "." +
                            sdoClass.getLocalPart();
                        Ejb30Utils.addImport(sdoClassQualifiedName,
                                             _sourceFile);
                    }
                }
            }
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Rewrites a JAXB-generated type schema into SDO form inside one XML model transaction. The
     * target and default namespaces become the service target namespace, and the class's package
     * is declared through the commonj.sdo/java namespace. Complex types get the SDO suffix,
     * date-like fields get an sdoJava:instanceClass, each type gets a global element, and types
     * other than the schema's own are replaced by includes. The listed exception types roll the
     * transaction back and are rethrown.
     */
    private void updateXSD(URL typeSchemaURL,
                           SourceFile jpaSrcFile) throws Exception {
        Document doc = null;
        org.w3c.dom.Element parent = null;
        XmlModel model = null;
        XMLSourceNode node =
            (XMLSourceNode) NodeFactory.findOrCreate(typeSchemaURL);
        // Without an XML node for the file nothing is rewritten.
        if (node == null)
            return;
        node.close();

        Map<String, String> varNameToTypeMap = new HashMap<String, String>();
        SourceClass jpaSrcCls = jpaSrcFile.getSourcePrimaryClass();
        Collection<SourceFieldVariable> jpaSrcClsFields =
            jpaSrcCls.getSourceFieldVariables();
        // Fields of the class typed java.util.Date, java.sql.Date, java.sql.Time or
        // java.sql.Timestamp are mapped by field name, for example "created" to
        // "java.sql.Timestamp". Schema elements are later matched against this map by their name
        // attribute.
        for (SourceFieldVariable jpaSrcClsField : jpaSrcClsFields) {
            JavaType fieldType = jpaSrcClsField.getResolvedType();
            if (fieldType != null) {
                String fieldName = fieldType.getQualifiedName();
                if (fieldName.equals("java.util.Date") ||
                    fieldName.equals("java.sql.Date") ||
                    fieldName.equals("java.sql.Time") ||
                    fieldName.equals("java.sql.Timestamp")) {
                    varNameToTypeMap.put(jpaSrcClsField.getName(), fieldName);
                }
            }
        }
        Context mIdeContext = Context.newIdeContext(node);
        model = XMLSourceNode.getXmlContext(mIdeContext).getModel();
        // This first read under the read lock only checks that a root element exists; the document
        // is fetched again inside the transaction.
        try {
            model.getDomModel().acquireReadLock();
            doc = model.getDocument();
            parent = doc.getDocumentElement();
        } finally {
            model.getDomModel().releaseReadLock();
        }
        if (parent != null) {
            model.startTransaction("update_type_schema");
            try {


                doc = model.getDocument();
                parent = doc.getDocumentElement();
                // The schema takes the service target namespace as both its target and its default
                // namespace, so unprefixed type references resolve within it.
                parent.setAttributeNS(null, "targetNamespace",
                                      getTargetNameSpace());

                parent.setAttributeNS("http://www.w3.org/2000/xmlns/",
                                      "xmlns", getTargetNameSpace());
                String targetSDOPackage = jpaSrcFile.getPackageName();
                // With a package, the schema carries sdoJava:package, such as "com.ex", which the
                // SDO standard uses as the package of the generated classes.
                if (targetSDOPackage != null) {
                    parent.setAttributeNS("http://www.w3.org/2000/xmlns/",
                                          "xmlns:sdoJava",
                                          "commonj.sdo/java");
                    parent.setAttributeNS("commonj.sdo/java",
                                          "sdoJava:package",
                                          targetSDOPackage);
                }
                // Add import for sdoJava namespace
                // The schema elements are matched by namespace and local name: the generated
                // schema writes them with a prefix ("xsd:complexType"), which a match on the tag
                // name alone never finds.
                NodeList importNodes =
                    parent.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "import");
                // The commonj.sdo/java import is added only when the schema has no import at all.
                if (importNodes == null ||
                    importNodes.getLength() <= 0) {

                    org.w3c.dom.Element importElement =
                        doc.createElementNS("http://www.w3.org/2001/XMLSchema",
                                            "import");
                    importElement.setAttributeNS(null, "namespace",
                                                 "commonj.sdo/java");
                    model.insertNode(importElement,
                                     DomPositionFactory.inside(parent));
                }

                NodeList complexTypes =
                    parent.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "complexType");
                // Iterate over complex Types
                for (int i = 0; i < complexTypes.getLength(); i++) {
                    org.w3c.dom.Element complexType =
                        (org.w3c.dom.Element) complexTypes.item(i);
                    String typeName =
                        complexType.getAttributeNS(null, "name");
                    // sdoSpecificName capitalizes the name and adds the suffix once: "order"
                    // becomes "OrderSDO", while "CustomerSDO" stays as is.
                    String sdoSpecificTypename =
                        sdoSpecificName(typeName);
                    complexType.setAttributeNS(null, "name",
                                               sdoSpecificTypename);
                    // Look for complex data types of other Complex types.
                    for (int j = 0; j < complexTypes.getLength(); j++) {
                        // References to the old name in every type's sequences are renamed. Only
                        // an exact match of the type attribute text counts.
                        org.w3c.dom.Element cmplxTyp =
                            (org.w3c.dom.Element) complexTypes.item(j);
                        NodeList sequenceList =
                            cmplxTyp.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "sequence");
                        for (int k = 0; k < sequenceList.getLength(); k++) {
                            org.w3c.dom.Element sequence =
                                (org.w3c.dom.Element) sequenceList.item(k);
                            NodeList elementList =
                                sequence.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
                            for (int l = 0;
                                 l < elementList.getLength(); l++) {
                                org.w3c.dom.Element elem =
                                    (org.w3c.dom.Element) elementList.item(l);
                                String typeValue =
                                    elem.getAttributeNS(null, "type");
                                if (typeValue.equals(typeName))
                                    elem.setAttributeNS(null, "type",
                                                        sdoSpecificTypename);
                                else if (typeValue.equals("xsd:date") ||
                                         typeValue.equals("xsd:time") ||
                                         typeValue.equals("xsd:dateTime")) {
                                    // An element of a date or time schema type whose field was
                                    // recorded above gets an inline simpleType. For example,
                                    // name="created" type="xsd:dateTime" becomes an element
                                    // holding a simpleType with sdoJava:instanceClass
                                    // "java.sql.Timestamp" and a restriction based on
                                    // xsd:dateTime.
                                    String nameValue =
                                        elem.getAttributeNS(null, "name");
                                    String sdoJavainstanceClass =
                                        varNameToTypeMap.get(nameValue);
                                    if (sdoJavainstanceClass != null) {
                                        org.w3c.dom.Element simpleType =
                                            doc.createElementNS("http://www.w3.org/2001/XMLSchema",
                                                                "simpleType");
                                        simpleType.setAttributeNS("http://www.w3.org/2000/xmlns/",
                                                                  "xmlns:sdoJava",
                                                                  "commonj.sdo/java");
                                        simpleType.setAttributeNS("commonj.sdo/java",
                                                                  "sdoJava:instanceClass",
                                                                  sdoJavainstanceClass);
                                        model.insertNode(simpleType,
                                                         DomPositionFactory.inside(elem));
                                        org.w3c.dom.Element restriction =
                                            doc.createElementNS("http://www.w3.org/2001/XMLSchema",
                                                                "restriction");
                                        // The restriction base is read from the type attribute
                                        // before that attribute is removed below, so this order
                                        // matters.
                                        restriction.setAttributeNS(null,
                                                                   "base",
                                                                   elem.getAttributeNS(null,
                                                                                       "type"));
                                        model.insertNode(restriction,
                                                         DomPositionFactory.inside(simpleType));
                                        elem.removeAttributeNS(null, "type");
                                    }
                                }
                            }
                        }
                    }
                    // A global element named with a lowercase first letter, such as "orderSDO" of
                    // type "OrderSDO", is added after the type. It is skipped if an element of
                    // that name already exists anywhere in the schema, since the search covers all
                    // descendants.
                    boolean exists = false;
                    NodeList elementList =
                        parent.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema",
                                                      "element");
                    // Check whether an element for the type already exists
                    for (int m = 0; m < elementList.getLength(); m++) {
                        org.w3c.dom.Element elem =
                            (org.w3c.dom.Element) elementList.item(m);
                        String name = elem.getAttributeNS(null, "name");
                        if (name.equals(sdoSpecificVariableName(sdoSpecificTypename)))
                            exists = true;
                    }
                    if (exists == false) {
                        org.w3c.dom.Element element =
                            doc.createElementNS("http://www.w3.org/2001/XMLSchema",
                                                "element");
                        element.setAttributeNS(null, "name",
                                               sdoSpecificVariableName(sdoSpecificTypename));
                        element.setAttributeNS(null, "type",
                                               sdoSpecificTypename);
                        model.insertNode(element,
                                         DomPositionFactory.after(complexType));
                    }
                }
                String xsdFileName =
                    URLFileSystem.getName(typeSchemaURL);
                for (int i = 0; i < complexTypes.getLength(); i++) {
                    org.w3c.dom.Element complexType =
                        (org.w3c.dom.Element) complexTypes.item(i);
                    String typeName =
                        complexType.getAttributeNS(null, "name");
                    // This compares the renamed type name with the schema's file name, which
                    // URLFileSystem.getName gives without the ".xsd" extension, so the schema's
                    // own type stays. A type that does not match is replaced by an include of
                    // "<TypeName>.xsd", and global elements of that type are removed.
                    if (typeName.equals(xsdFileName) == false) {
                        parent.removeChild(complexType);
                        // complexTypes is live: the next type has moved to index i.
                        i--;
                        // The include names the renamed type, such as "CustomerSDO.xsd", which
                        // matches the "<Type>SDO.xsd" name that type's own schema is generated
                        // under.
                        org.w3c.dom.Element include =
                            doc.createElementNS("http://www.w3.org/2001/XMLSchema",
                                                "include");

                        include.setAttributeNS(null, "schemaLocation",
                                               typeName + ".xsd");
                        model.insertNode(include,
                                         DomPositionFactory.inside(parent));
                        // Global elements of the removed type are dropped from the root's
                        // children.
                        NodeList elementList = parent.getChildNodes();
                        for (int m = 0; m < elementList.getLength(); m++) {
                            // The children include text (the indentation), which is skipped.
                            if (!(elementList.item(m) instanceof org.w3c.dom.Element))
                                continue;
                            org.w3c.dom.Element elem =
                                (org.w3c.dom.Element) elementList.item(m);
                            if (elem.getLocalName().equals("element")) {
                                String name =
                                    elem.getAttributeNS(null, "type");
                                if (name.compareTo(typeName) == 0)
                                    parent.removeChild(elem);
                            }
                        }
                    }
                }
                // The model commits first; the save is then posted to the Swing event thread,
                // where an IOException is ignored.
                model.commitTransaction();
                if (node != null) {

                    SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        node.save();
                                    } catch (IOException e) {
                                    }
                                }
                            });

                }
            } catch (XmlReadOnlyException xce) {
                // Each listed failure rolls the model transaction back before being rethrown, so
                // the file is not left half rewritten.
                model.rollbackTransaction();
                throw xce;
            } catch (XmlCommitException xce) {
                model.rollbackTransaction();
                throw xce;
            } catch (Error error) {
                model.rollbackTransaction();
                throw error;
            } catch (RuntimeException re) {
                model.rollbackTransaction();
                throw re;
            }
        }
    }


    /**
     * Tells the JAXB generator where to write each schema. Every schema gets the fixed file name
     * given at construction and goes in xsdOutputLocation, or in a subdirectory derived from an
     * http namespace. The streams it opens are kept so closeOutputStreams can close them after
     * generation.
     */
    private class OutputResolver extends SchemaOutputResolver {
        private final JDevIODelegate javaIODelegate = new JDevIODelegate();
        private Collection<OutputStream> outputStreams =
            new ArrayList<OutputStream>();
        private String xsdFileName;

        public OutputResolver(String xsdFileName) {
            this.xsdFileName = xsdFileName;
        }

        private File buildSchemaLocation(String namespaceUri,
                                         String suggestedFileName) {
            File location =
                new File(xsdOutputLocation.getFile());
            // convert namespace so it can be used in a file system
            if (namespaceUri != null && namespaceUri.startsWith("http://")) {
                URL url = URLFactory.newURL(namespaceUri);
                String namespace = url.getAuthority() + url.getFile();
                namespace = namespace.replace('/', '_');
                location = new File(location, namespace);
            }

            File schemaFile = new File(location, xsdFileName);

            URLFactory.newFileURL(schemaFile);
            return schemaFile;
        }

        /**
         * Closes every stream and collects a warning status for each IOException. No failures give
         * the OK status, one gives that single status, and more give a combined status.
         */
        public Status closeOutputStreams() {
            List<Status> statusList = new ArrayList<Status>();
            for (OutputStream outputStream : outputStreams) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    statusList.add(new BasicStatus(Status.WARNING, 0, e,
                                                   "TODO"));
                }
            }
            if (statusList.isEmpty()) {
                return BasicStatus.OK_STATUS;
            }
            if (statusList.size() == 1) {
                return statusList.get(0);
            }
            return new MultiStatus(0, "TODO", statusList);
        }

        @Override
        public Result createOutput(String namespaceUri,
                                   String suggestedFileName) throws IOException {
            // The suggested file name is ignored in favour of xsdFileName.
            File file =
                buildSchemaLocation(namespaceUri, this.xsdFileName);
            OutputStream outputStream =
                javaIODelegate.acquireOutputStream(file);
            outputStreams.add(outputStream);
            return new StreamResult(outputStream);
        }
    }

    /**
     * Code writer for the SDO class generator that puts each generated file into an IDE text node,
     * replacing the buffer's whole content and saving the node, so open editors show the new text.
     * The directory is prefixed with the source directory when one is set. On any exception the
     * library's own file writing is used instead.
     */
    private class CodeWriter extends FileCodeWriter {
        public void writeFile(String dir, String filename,
                              StringBuffer content) {
            try {
                if (getSourceDir() != null) {
                    dir = getSourceDir() + File.separatorChar + dir;
                }
                URL sourcePath = createURL(dir);
                URL url = createFileURL(sourcePath, filename);
                TextNode textNode =
                        (TextNode) NodeFactory.findOrCreate(url);
                int count = content.length();
                char[] data = new char[count];
                content.getChars(0, count, data, 0);
                TextBuffer textBuffer = textNode.acquireTextBuffer();
                // Edits happen between beginEdit and endEdit; the buffer is released and the node
                // saved even if the edit fails.
                textBuffer.beginEdit();
                try {
                    textBuffer.removeToEnd(0);
                    textBuffer.append(data);
                } finally {
                    textBuffer.endEdit();
                    textNode.releaseTextBuffer();
                    textNode.save();
                }
            } catch (Exception e) {
                super.writeFile(dir, filename, content);
            }
        }

        /**
         * Drops a leading bracketed prefix and turns backslashes into slashes, so "[x]C:\src\com"
         * gives "C:/src/com". An empty name makes charAt(0) throw.
         */
        private URL createURL(String fileName) {
            // Strip a leading bracketed prefix from the path
            if (fileName.charAt(0) == '[') {
                final int index = fileName.indexOf(']');
                fileName = fileName.substring(index + 1, fileName.length());
            }
            fileName = fileName.replace('\\', '/');
            URL url = URLFactory.newFileURL(fileName);
            return url;
        }

        private URL createFileURL(URL sourcePath, String relativePath) {
            if (sourcePath != null) {
                relativePath = relativePath.replace('\\', '/');

                URL outputURL = URLFactory.newURL(sourcePath, relativePath);
                return outputURL;
            }
            return null;
        }
    }

    /**
     * Class generator set up to emit an interface, without a default constructor, in the bean's
     * package; makeSessionBean sets the name and runs it.
     */
    private class sdoInterfaceGenerator extends JavaClassGenerator {
        sdoInterfaceGenerator(Project project) {
            super(project);
            this._isInterface = true;
            this.genDefaultConstructor = false;
            this.packageName = _sourcePackage;
        }

    }

    /**
     * Drops the last four characters of the project label and lowercases the rest: "Model.jpr"
     * gives "model". A label shorter than four characters makes substring throw.
     */
    private void setProjectName() {
        this._projectName =
                this._project.getShortLabel().substring(0, this._project.getShortLabel().length() -
                                                        4).toLowerCase();
    }

    private String getProjectName() {
        return this._projectName;
    }

    /**
     * True for a raw or parameterized java.util.List, judged by name prefix on the qualified or
     * the simple name.
     */
    private boolean isTypeList(JavaType type) {
        if (type.getQualifiedName().startsWith("java.util.List") ||
            type.getName().startsWith("java.util.List"))
            return true;
        return false;
    }

    /**
     * An array that is not a schema type itself (byte[] is hexBinary) is written as its element,
     * repeated, as a list is.
     */
    private boolean isRepeatedArray(JavaType type) {
        return type.isArray() &&
            SDOTypeHandler.getXSDTypeName(type.getQualifiedName()) == null;
    }

    /**
     * Returns the schema type name for a parameter or, when paramName is empty, for a return type.
     * A built-in mapping of the type, or of a list's or repeated array's element, wins. Otherwise
     * a parameter uses the QName recorded in mParamToQNameMap or a system type QName, and a return
     * uses its simple name in the target namespace. A prefix is added only when the QName's
     * namespace has one in mNSToPrefixMap. A List<OrderSDO> parameter recorded as OrderSDO gives
     * "OrderSDO" or "tns:OrderSDO".
     */
    private String getXSDType(JavaType type, String paramName,
                              String methodName) {
        String typeName = null;
        // A parameterized type other than a List, such as a Map, leaves typeName null and skips
        // the built-in check.
        if (type.hasActualTypeArguments()) {
            if (isTypeList(type)) {
                String typeQName = type.getQualifiedName();
                int startIndex = typeQName.indexOf("<");
                int endIndex = typeQName.lastIndexOf(">");
                typeName = typeQName.substring(startIndex + 1, endIndex);
            }
        } else {
            typeName = type.getQualifiedName();
            // A repeated array is typed by its element ("int", not "int[]", which is no schema
            // type name).
            if (isRepeatedArray(type))
                typeName = type.getBaseComponentType().getQualifiedName();
        }
        if (typeName != null) {
            String defXsdType = SDOTypeHandler.getXSDTypeName(typeName);
            if (defXsdType != null)
                return defXsdType;
        }
        if (!paramName.isEmpty()) {
            QName qname =
                mParamToQNameMap.get(methodName + '.' + paramName);
            if (qname == null)
                qname = SDOTypeHandler.getSystemTypeQName(typeName);
            if (qname != null) {
                String prefix = mNSToPrefixMap.get(qname.getNamespaceURI());
                if (prefix != null)
                    return prefix + ':' + qname.getLocalPart();
                else
                    return qname.getLocalPart();
            }
        } else {
            // An array result is typed by its element ("OrderSDO", not "OrderSDO[]").
            String tName = isRepeatedArray(type) ? type.getBaseComponentType().getName() : type.getName();
            // A raw List result names no element type, so it falls through to the default mapping.
            if (!tName.equals("List")) {
                QName qname =
                    new QName(getTargetNameSpace(), tName);
                String prefix = mNSToPrefixMap.get(qname.getNamespaceURI());
                if (prefix != null)
                    return prefix + ':' + qname.getLocalPart();
                else
                    return qname.getLocalPart();
            }
        }
        return getDefaultXSDType(typeName);
    }

    private String getDefaultXSDType(String javaType) {
        String typeName = SDOTypeHandler.getXSDTypeName(javaType);
        return typeName;
    }

    /**
     * Writes into the IDE text buffer when a text node for the URL is already loaded, so the open
     * editor shows the content; otherwise opens a file stream through URLFileSystem.
     */
    public OutputStream getFileOutputStream(URL fileURL) throws Exception {
        Element node = NodeFactory.find(fileURL);
        if (node != null && isInstanceOf(node, TextNode.class)) {
            TextBuffer textBuffer =
                ((TextNode) node).acquireTextBuffer();
            if (textBuffer != null)
                return TextBufferStreamFactory.getOutputStream(textBuffer);
        }
        return URLFileSystem.openOutputStream(fileURL);
    }

    /**
     * Instance check against a class object that returns false for null.
     */
    public static boolean isInstanceOf(Object object, Class typeClass) {
        return object == null ? false :
               typeClass.isAssignableFrom(object.getClass());
    }

    private String buildLocalExternalURL(String portName) {
        return buildExternalURL(null, portName);
    }

    /**
     * Returns the target namespace with a trailing slash added when missing; an empty namespace
     * makes charAt(-1) throw.
     */
    private String getTypesNameSpace() {
        StringBuilder ns = new StringBuilder().append(getTargetNameSpace());
        if (ns.charAt(ns.length() - 1) != '/')
            ns.append('/');
        return ns.toString();

    }

    public String getWSDLFileName() {
        return new StringBuffer().append(getWebServiceName()).append(".wsdl").toString();
    }

    public String getWSDLFilePath() {
        return new StringBuffer(getWSDLFileRoot()).append(getWSDLFileName()).toString();
    }

    /**
     * "com.ex" gives "com/ex/".
     */
    public String getWSDLFileRoot() {
        return this._sourcePackage.replace('.', '/') + "/";

    }

    /**
     * Joins the project source directory path, the package path and the file name, such as
     * ".../src/com/ex/OrderService.wsdl". getXSDFileURL builds the same directory, which the
     * WSDL's relative schema import relies on.
     */
    public URL getWSDLFileURL() {
        URL projectUrl = Ejb30Utils.getProjectSourceDir(_project);
        String projectLoc = projectUrl.getPath();
        String wsdlFileName = getWebServiceName() + ".wsdl";
        URL url =
            URLFactory.newFileURL(projectLoc + getPathFromPackage(_sourcePackage) +
                                  "/" + wsdlFileName);
        return url;
    }

    public String getXSDFileName() {
        return new StringBuffer().append(getWebServiceName()).append(".xsd").toString();
    }

    /**
     * Package-relative XSD path, such as "com/ex/OrderService.xsd"; it is used in the schema
     * location annotation and as the base for relative include locations.
     */
    public String getXSDFilePath() {
        return new StringBuffer(getWSDLFileRoot()).append(getXSDFileName()).toString();
    }

    public URL getXSDFileURL() {
        URL projectUrl = Ejb30Utils.getProjectSourceDir(_project);
        String projectLoc = projectUrl.getPath();
        String xsdFileName = getWebServiceName() + ".xsd";
        URL url =
            URLFactory.newFileURL(projectLoc + getPathFromPackage(_sourcePackage) +
                                  "/" + xsdFileName);
        return url;
    }


    /**
     * Wraps the text in double quotes for an annotation value, without escaping, so a value that
     * contains a quote is inserted as is.
     */
    protected String addQuotes(String string) {
        return new StringBuffer("\"").append(string).append("\"").toString();
    }

    /**
     * "com.ex" gives "com/ex", with backslashes on Windows; null gives null.
     */
    private String getPathFromPackage(String packageName) {
        if (packageName != null)
            return packageName.replace(".", File.separator);
        return null;
    }


    private void addSvcAnnotations() {
        List exprList = new ArrayList();
        exprList.add(SERVICE_NAME + "=" + addQuotes(this._serviceInterfaceName));
        exprList.add(TARGET_NAMESPACE + "=" +
                     addQuotes(this._targetNameSpace));
        exprList.add(PORT_NAME + "=" + addQuotes(getWebServicePortName()));
        exprList.add(ENDPOINT_INTERFACE + "=" +
                     addQuotes(this._iClass.getQualifiedName()));
        AnnotationUtils.addAnnotation(this._sourceClass, JWS_WEBSERVICE, exprList);
    }

    /**
     * Adds the project libraries the generated code needs, by library name; two more are added
     * only when _isAdfService is set.
     */
    private void addLibraries() {
        Ejb30Utils.addLibrariesToProject(_project,
                                         new String[] { "EJB SDO Client" });
        Ejb30Utils.addLibrariesToProject(_project,
                                         new String[] { "EJB 3.0" });
        if (this._isAdfService) {
            Ejb30Utils.addLibrariesToProject(_project,
                                             new String[] { "JAX-WS Client" });
            Ejb30Utils.addLibrariesToProject(_project,
                                             new String[] { "ADF Common Runtime" });
        }
    }

    /**
     * Appends "SDO": "Order" gives "OrderSDO", "com.ex.Order" gives "com.ex.OrderSDO", and "order"
     * gives "orderSDO".
     */
    private String suffixSDO(String name) {
        StringBuffer sb = new StringBuffer(name);
        sb.append("SDO");
        return sb.toString();
    }

    /**
     * Returns a reader on the IDE's text node for the URL, or null when the node is not a text
     * node.
     */
    private Reader getFileReader(URL fileURL) throws Exception {
        Element node = NodeFactory.findOrCreate(fileURL);
        Reader reader = null;
        if (node instanceof TextNode) {
            TextNode txtNode = (TextNode) node;
            reader = txtNode.getReader();
        }
        return reader;
    }


    /**
     * Returns the URL text of a resource under META-INF/wsdl on the context class loader. A
     * missing resource makes getResource return null, and the call then throws.
     */
    private String getResourceURI(String resourcePath) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl.getResource("META-INF/wsdl/" + resourcePath);
        return url.toExternalForm();
    }

    private CodeWriter getCodeWriter(String sourceDir) {
        CodeWriter fileCodeWriter = new CodeWriter();
        fileCodeWriter.setSourceDir(sourceDir);
        return fileCodeWriter;
    }

    /**
     * Lowercases the first character: "OrderSDO" gives "orderSDO".
     */
    private String sdoSpecificVariableName(String sdoSpecificTypename) {
        return Character.toLowerCase(sdoSpecificTypename.charAt(0)) +
               sdoSpecificTypename.substring(1);
    }

    /**
     * Capitalizes the first character and appends "SDO" unless the name already ends with it:
     * "order" gives "OrderSDO". A name shorter than three characters makes substring throw.
     */
    private String sdoSpecificName(String typeName) {
        boolean addSDO =
            typeName.substring(typeName.length() - 3)
            .compareTo("SDO") != 0;
        StringBuffer sb = new StringBuffer();
        String firstChar = typeName.substring(0, 1);
        sb.append(firstChar.toUpperCase() + typeName.substring(1));
        if (addSDO)
            sb.append("SDO");
        return sb.toString();
    }

    private void makeSessionBean() throws Exception {
        // deal with the session bean side
        if (AnnotationUtils.getAnnotation(this._sourceClass, EJB_STATELESS) ==
            null) {
            String interfaceName =
                this._sourcePackage + '.' + this._sourceClass.getName() +
                "SDO";
            //  Generate the new type(the interface for the service)

            sdoInterfaceGenerator intfGenerator =
                new sdoInterfaceGenerator(this._project);
            intfGenerator.setName(interfaceName);
            intfGenerator.generate();

            this._intfSourceClass =
                    Ejb30Utils.getSourceClass(this._javaManager, interfaceName);
            this._intfSourceFile =
                    Ejb30Utils.getSourceFile(this._javaManager, interfaceName);
            SourceTransaction txn =
                Ejb30Utils.openTransaction(_intfSourceFile);
            AnnotationUtils.addAnnotation(_intfSourceClass, EJB_REMOTE,
                                          null);

            txn.commit();
            String ejbName = _intfSourceClass.getName();
            String projectShortLabel = this._project.getShortLabel();
            // Unlike setProjectName, these labels keep their case, so the mapped name keeps "App"
            // and "Model" capitalized.
            String projectName =
                projectShortLabel.substring(0, (projectShortLabel.length() -
                                                4));
            String workspaceShortLabel = this._workspace.getShortLabel();
            String workspaceName =
                workspaceShortLabel.substring(0, (workspaceShortLabel.length() -
                                                  4));
            List exprList = new ArrayList();
            exprList.add(NAME + " = \"" + ejbName + "\"");
            exprList.add(MAPPED_NAME + " = \"" + workspaceName + '-' +
                         projectName + '-' + ejbName + '"');
            AnnotationUtils.addAnnotation(this._sourceClass, EJB_STATELESS,
                                          exprList);
            AnnotationUtils.addAnnotation(this._sourceClass, EJB_REMOTE,
                                          null);
            if (!EngineUtils.isInterfaceImplemented(this._sourceClass,
                                                    interfaceName))
                EngineUtils.addOrImplementInterface(this._javaManager,
                                                    this._sourceClass,
                                                    interfaceName, null,
                                                    false, true);
            EngineUtils.addDefaultConstructor(this._sourceClass);
            HashStructure hs =
                this._project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
            hs.putString("ejbVersion", "3.0", true);
        }
    }

    /**
     * Finds or creates the workspace's server application descriptor and adds a shared library
     * reference and an application lifecycle listener, plus a second listener when _isAdfService
     * is set. It then commits and saves the node.
     */
    private void addWeblogicApplicationXML() throws DeployException,
                                                    IOException {
        WeblogicApplicationNode node =
            WeblogicApplicationNode.findOrCreateIn(this._workspace, null,
                                                   true, false);
        ApplicationXml appxml =
            ApplicationXmlFactory.getApplictionXml(node);
        appxml.addLibraryReference("adf.oracle.domain",
                                   "11.1.1.1.0");
        appxml.addApplicationLifecycleListener("oracle.adf.share.weblogic.listeners.ADFApplicationLifecycleListener");
        if (this._isAdfService)
            appxml.addApplicationLifecycleListener("oracle.jbo.client.svc.ADFApplicationLifecycleListener");
        node.commit();
        node.save();
    }

    /**
     * Creates an EJB jar profile "sdo_svc_<project>" in the project, marked with the JboService
     * property when _isAdfService is set. It also creates an EAR profile in the workspace that
     * depends on the jar profile, named by the lowercased workspace label without its last four
     * characters, so "App.jws" gives "app".
     */
    private void createDeploymentProfile() throws InvalidProfileException,
                                                  ProfileOperationException {
        // Create EjbJar deployment profile
        String webAppName = "sdo_svc_" + getProjectName();

        EjbProfile ejbProfile =
            (EjbProfile) Deployment.createDeploymentProfile(this._project,
                                                            webAppName,
                                                            EjbProfile.class);

        if (this._isAdfService)
            ejbProfile.putProperty("JboService",
                                   Boolean.valueOf(true).toString());
        DeploymentProfiles.getInstance(this._project).addProfile(ejbProfile);

        // Create an Ear deployment profile adding the ejbJar profile as
        // a dependency
        String workspaceName =
            this._workspace.getShortLabel().substring(0, this._workspace.getShortLabel().length() -
                                                      4).toLowerCase();
        EarProfile earProfile =
            (EarProfile) Deployment.createDeploymentProfile(this._workspace,
                                                            workspaceName,
                                                            EarProfile.class);

        earProfile.addDependency(ejbProfile);
        DeploymentProfiles.getInstance(this._workspace).addProfile(earProfile);
    }

    /**
     * Adds the bean to the server ejb-jar descriptor, but only when no entry for its ejb-name
     * exists. The entry gets a stateless session descriptor whose pool starts with two free beans.
     * Any error is printed and ignored.
     */
    private void addWeblogicEjbJarXML() {
        try {
            WeblogicEjbJarNode weblogicEjbJarNode =
                EjbAppManager.findOrCreateWeblogicEjbJarNode(_project);
            WeblogicEjbJar weblogicEjbJar =
                weblogicEjbJarNode.getWeblogicEjbJar();
            String ejbName =
                AnnotationUtils.getSourceAnnotationAttr(this._sourceClass,
                                                        EJB_STATELESS,
                                                        NAME, "");
            // The source text of the attribute keeps its quotation marks ("\"Account\""); the
            // ejb-name is the name itself, as BaseEjbEngine.getEjbName trims it.
            if (ejbName.length() >= 2 && ejbName.startsWith("\"") && ejbName.endsWith("\""))
                ejbName = ejbName.substring(1, ejbName.length() - 1);
            if (weblogicEjbJar.findWeblogicEnterpriseBean(ejbName) == null) {
                WeblogicEnterpriseBean bean =
                    weblogicEjbJar.createWeblogicEnterpriseBean();
                weblogicEjbJar.getWeblogicEnterpriseBeans().add(bean);
                bean.setEjbName(ejbName);

                //Create <stateless-session-descriptor>
                StatelessSessionDescriptor ssd =
                    bean.createStatelessSessionDescriptor();
                Pool pool = ssd.createPool();
                pool.setInitialBeansInFreePool(2);
                ssd.setPool(pool);
                bean.setStatelessSessionDescriptor(ssd);
                Ejb30Utils.commitDescriptorNode(weblogicEjbJarNode, false,
                                                true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a connection for the service into the workspace's connections context, replacing any
     * binding of the same name, then closes the context. The name is
     * "{<targetNamespace>}<Service>" and the JNDI name is "<mappedName>#<interface>", with the
     * service name as mappedName when the bean has none. Without a context nothing is bound.
     */
    private void addToConnectionsXML() throws Exception {
        javax.naming.Context ctx =
            EjbUtils.getInitialContextForConnectionsXML(this._workspace);
        if (ctx == null)
            return;
        String connName =
            "{" + this._targetNameSpace + "}" + this._serviceInterfaceName;
        String serviceInterfaceName = this._iClass.getQualifiedName();
        String serviceSchemaName = getWebServiceName() + ".xsd";
        /* Get the schema path location */
        String ServiceSchemaLocation = getWSDLFileRoot();
        /* Get the jndi name */
        String jndiName =
            AnnotationUtils.getAnnotationAttr(this._sourceClass,
                                              EJB_STATELESS, MAPPED_NAME,
                                              this._serviceInterfaceName) +
            '#' + serviceInterfaceName;
        SDOConnection con =
            new SDOConnection(serviceInterfaceName, jndiName,
                              serviceSchemaName, ServiceSchemaLocation);
        ctx.rebind(connName, con);
        ctx.close();
    }


    private void createStaticInitializer() {
        if (this._sourceFile == null) {
            return;
        }
        SourceTransaction txn = Ejb30Utils.openTransaction(_sourceFile);
        SourceFactory srcFactory = _sourceFile.getFactory();

        EngineUtils.addImport("commonj.sdo.helper.XSDHelper",
                              _sourceFile);
        SourceBlock defineSchemaBlock = srcFactory.createBlock();
        List defineSchemaElems = defineSchemaBlock.getCodeElements();
        defineSchemaElems.add(srcFactory.createLocalVariableDeclaration(0,
                                                                        srcFactory.createType("ClassLoader"),
                                                                        "loader",
                                                                        srcFactory.createExpression("Thread.currentThread().getContextClassLoader()")));

        URL projectSrcDir = Ejb30Utils.getProjectSourceDir(_project);
        for (URL sdoSchemaType : this._sdoSchemaTypes) {
            URL sdoSchemaDir = URLFileSystem.getParent(sdoSchemaType);
            // The schema's directory is expressed relative to the project source directory and
            // joined directly with the file name.
            String sdoSchemaPathName =
                URLFileSystem.toRelativeSpec(sdoSchemaDir, projectSrcDir);

            String sdoSchemaFileName =
                URLFileSystem.getFileName(sdoSchemaType);
            String sdoSchemaPathAndFileName =
                sdoSchemaPathName + sdoSchemaFileName;
            defineSchemaElems.add(srcFactory.createStatement("XSDHelper.INSTANCE.define(loader.getResourceAsStream(\"" +
                                                             sdoSchemaPathAndFileName +
                                                             "\"), \"" +
                                                             sdoSchemaPathName +
                                                             "\");"));
        }
        SourceTryStatement tryCatchStatement =
            createTryCatchClause(defineSchemaBlock);

        SourceBlock tryCatchBlock = srcFactory.createBlock();
        tryCatchBlock.getCodeElements().add(tryCatchStatement);

        SourceExpression syncSessionExpression =
            srcFactory.createExpressionFromText(this._sourceClass.getName() +
                                                ".class");
        SourceSynchStatement syncSrcBlockStmt =
            srcFactory.createSynchronizedStatement(syncSessionExpression,
                                                   srcFactory.createBlockStatement(tryCatchBlock));
        SourceBlock syncBlock = srcFactory.createBlock();
        syncBlock.getCodeElements().add(syncSrcBlockStmt);


        List<SourceClassInitializer> sourceInitializers =
            this._sourceClass.getSourceInitializers();
        // Only the static block an earlier run generated (the one that defines the schemas through
        // XSDHelper) is removed, so repeated runs leave exactly one generated block and the user's
        // own initializers stay.
        for (SourceClassInitializer sourceInitializer : new ArrayList<SourceClassInitializer>(sourceInitializers)) {
            // A copy of the list is iterated because removeSelf changes the live initializer list.
            if (sourceInitializer.isStatic() &&
                sourceInitializer.getText().contains("XSDHelper.INSTANCE.define("))
                sourceInitializer.removeSelf();
        }
        // The new block is added after the old ones are removed, inside the bean transaction that
        // is committed below.
        SourceClassInitializer staticInit =
            srcFactory.createStaticInitializer(syncBlock);
        staticInit.addSelf(this._sourceClass.getSourceElement());
        txn.commit();
    }

    /**
     * Wraps the block as "try { ... } catch (Exception ex) { ex.printStackTrace(); }", so a schema
     * that fails to load at run time is only printed.
     */
    private SourceTryStatement createTryCatchClause(SourceBlock tryBlock) {
        EngineUtils.addImport("java.lang.Exception", _sourceFile);
        SourceFactory factory = _sourceFile.getFactory();
        SourceBlock catchBlock = factory.createBlock(new SourceElement[] {
                                                     factory.createStatement("ex.printStackTrace();") });
        SourceTryStatement tryStmt =
            factory.createTryCatchStatement(factory.createBlockStatement(tryBlock),
                                            factory.createLocalVariable(factory.createType("Exception"),
                                                                        "ex"),
                                            factory.createBlockStatement(catchBlock));
        return tryStmt;
    }

    /**
     * Acts only when the project's ejbModuleContainer properties name a non-empty dbConnection. It
     * then finds or creates "<connection>-jdbc.xml" in the workspace and sets the data source's
     * global transactions protocol to EmulateTwoPhaseCommit, saving later on the Swing event
     * thread. Any exception is printed and ignored.
     */
    private void updateWeblogicJdbcXML() {
        try {
            HashStructure hs =
                this._project.getProperties().getHashStructure("ejbModuleContainer");
            if (hs == null)
                return;
            String connectionName = hs.getString("dbConnection");
            if (connectionName == null) {
                return;
            }
            if (connectionName.isEmpty())
                return;
            final WeblogicJdbcNode wlsJdbcNode =
                WeblogicJdbcNode.findOrCreateIn(_workspace,
                                                connectionName + "-jdbc.xml",
                                                "http://www.bea.com/ns/weblogic/jdbc-data-source/1.0/jdbc-data-source.xsd",
                                                true, false);
            if (wlsJdbcNode == null)
                return;
            wlsJdbcNode.close();
            WeblogicJdbc wj = wlsJdbcNode.getWeblogicJdbc();
            if (wj != null) {
                JdbcDataSourceParams jdsp = wj.getJdbcDataSourceParams();
                if (jdsp != null) {

                    jdsp.setGlobalTransactionsProtocol("EmulateTwoPhaseCommit");
                    wlsJdbcNode.commit();
                    SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        wlsJdbcNode.save();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defines one type schema into the global XSDHelper.INSTANCE, not into this run's helper
     * context, using a resolver based at the schema's URL. Failures are silently ignored, and the
     * reader is closed either way.
     */
    private void getSDOType(URL sdoSchemaURL) {
        Reader reader = null;
        try {
            reader = getFileReader(sdoSchemaURL);
            StreamSource source = new StreamSource(reader);
            SDOSchemaResolver resolver = new SDOSchemaResolver();
            resolver.setBaseSchemaLocation(sdoSchemaURL.toExternalForm());
            SDOXSDHelper helper = (SDOXSDHelper)XSDHelper.INSTANCE;
            helper.define(source, resolver);
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
        }
    }

    private void createBackup() throws Exception {
        copyFile(this._sourceFile.getURL());
        SourceFile interfaceFile = getImplementedInterface(EJB_REMOTE);
        if (interfaceFile != null)
            copyFile(interfaceFile.getURL());
    }

    /**
     * Copies the file to the first free name from "<path>_bak0" to "<path>_bak98". When all 99
     * exist no copy is made, and a failed copy is only reported on standard output.
     */
    private void copyFile(URL sourceURL) {
        if (sourceURL == null)
            return;
        StringBuffer strBuf = new StringBuffer(URLFileSystem.getPath(sourceURL));
        strBuf.append("_bak");
        int baseLength = strBuf.length();
        int i = 0;
        while (i < 99) {
            strBuf.setLength(baseLength);
            strBuf.append(i);
            URL backupURL = URLFactory.newFileURL(strBuf.toString());
            if (URLFileSystem.exists(backupURL)) {
                i++;
                continue;
            }
            try {
                URLFileSystem.copy(sourceURL, backupURL);
            } catch (IOException e) {
                System.out.println("Backup operation on Session Bean failed.");
            }
            break;
        }
    }

    /**
     * Returns the source file of the first implemented interface carrying the given annotation
     * type, or null; each interface is treated as a source class.
     */
    private SourceFile getImplementedInterface(String type) {
        SourceFactory srcFactory = this._sourceFile.getFactory();
        SourceFile iFile = null;
        SourceClass iClass = null;
        for (Object obj : this._sourceClass.getInterfaces()) {
            JavaType intf = (JavaType)obj;
            if (intf.getAnnotation(srcFactory.createType(type).getResolvedType()) != null) {
                iClass =
                        ((JavaClass)intf).getSourceElement().getOwningSourceFile().getSourcePrimaryClass();
                iFile = iClass.getSourceElement().getOwningSourceFile();
                return iFile;
            }
        }
        return null;
    }

    private boolean doInterfacesExist() {
        if (AnnotationUtils.getAnnotation(_sourceClass, EJB_STATELESS) != null) {
            if (getImplementedInterface(EJB_REMOTE) == null && getImplementedInterface("javax.ejb.Local") == null)
                return false;
        }
        return true;
    }

    /**
     * Resolves a simple type name in the bean file's context, using its imports; returns null when
     * there is no name, no source file or no context.
     */
    private JavaType tryResolveParameterType(String unResolvedType) {
        if (unResolvedType != null && _sourceFile != null) {
            CallerContext context = CallerContext.createContext(_sourceFile);
            if (context != null) {
                return context.resolveTypeName(unResolvedType);
            }
        }
        return null;
    }

    /**
     * Walks the type graph in rounds. Each collection is reduced to its element type, and each
     * complex type not yet in userDefinedQTypes is added there. The complex return types of its
     * getters and its complex superclass are queued for the next round, until a round queues
     * nothing. Order with getCustomer() and superclass BaseEntity queues Customer and BaseEntity.
     * Because each type is marked once, the walk ends even for types that refer to each other.
     */
    private void gatherReferencedTypes(final Set<String> qtypes) {
        Set<String> newTypes = new HashSet<String>();
        for (String qtype : qtypes) {
            if (EngineUtils.isCollection(qtype)) {
                qtype = EngineUtils.getGenericCollectionType(qtype);
                if (qtype == null)
                    continue;
            }
            if (!userDefinedQTypes.contains(qtype) && EngineUtils.isComplex(qtype)) {
                userDefinedQTypes.add(qtype);
                ClassEngine engine = new ClassEngine(_project, qtype);
                if (engine != null) {
                    MethodInfo[] mis = engine.getMethods(true, null);
                    if (mis != null) {
                        for (int i = 0; i < mis.length; i++) {
                            if (mis[i].isGetter() && !userDefinedQTypes.contains(mis[i].type) && EngineUtils.isComplex(mis[i].type))
                                newTypes.add(mis[i].type);
                            if (mis[i].isGetter() && !userDefinedQTypes.contains(mis[i].type) && EngineUtils.isComplex(mis[i].type))
                                newTypes.add(mis[i].type);
                        }
                    }
                    JavaClass javaClass = engine.getJavaClass();
                    if (javaClass != null) {
                        JavaType superclass = javaClass.getSuperclass();
                        if (superclass != null) {

                            String qname = superclass.getQualifiedName();
                            if (!userDefinedQTypes.contains(qname) && EngineUtils.isComplex(qname)) {
                                newTypes.add(qname);
                            }
                        }
                    }
                }
            }
        }
        if (newTypes.size() > 0)
            gatherReferencedTypes(newTypes);

    }

}

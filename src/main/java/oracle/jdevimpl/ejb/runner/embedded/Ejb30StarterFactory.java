package oracle.jdevimpl.ejb.runner.embedded;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.webservices.WebServiceManager;
import oracle.jdeveloper.webservices.model.WebService;
import oracle.jdevimpl.runner.oc4j.Oc4jAdmin;
import oracle.jdevimpl.runner.oc4j.Oc4jStarter;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterCookie;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterFactory;

/**
 * Starter factory that accepts only a Java source node belonging to an EJB 3.0 module, and builds
 * its starter, also when the target has an embedded web service endpoint.
 */
public final class Ejb30StarterFactory extends Oc4jStarterFactory
{
	protected Object canStartImpl(Oc4jAdmin context, List buffer)
	{
		var node = context.getTargetNode();
		// Returning null rather than Boolean.FALSE leaves the decision open; this factory never
		// writes to the buffer.
		if (checkIsEjb30Node(context.getJProject(), node, buffer))
			return Boolean.TRUE;

		return null;
	}

	protected Oc4jStarter createStarterImpl(Oc4jAdmin context, Oc4jStarterCookie cookie)
	{
		var url = getWebServiceURL(context);
		// A target with an embedded web service endpoint is started the same way; its service
		// answers at url once the server runs.
		if (null == url)
			return new Oc4jStarter(context);
		else
			return new Oc4jStarter(context);
	}

	private static boolean checkIsEjb30Node(Project project, Node node, List buffer)
	{
		// Any other node type, including null, is never treated as an EJB 3.0 target.
		if (node instanceof JavaSourceNode)
		{
			var moduleEngine = EjbAppManager.getEjbModuleEngine(project);
			// version id 4 is the EJB 3.0 module version
			return (moduleEngine != null &&
					moduleEngine.getEjbVersionId() == 4 &&
					moduleEngine.getEjb30Engine((JavaSourceNode) node) != null);
		}
		else
		{
			return false;
		}
	}

	protected URL getWebServiceURL(Oc4jAdmin context)
	{
		var node = context.getTargetContext();
		var webSvc = WebServiceManager.getServiceFromContext(node);
		if (webSvc != null)
		{
			return webSvc.getDefaultEndpointFromEmbeddedServer();
		}
		else
		{
			return null;
		}
	}
}

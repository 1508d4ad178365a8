package oracle.jdevimpl.ejb.runner.embedded;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdevimpl.runner.oc4j.Oc4jAdmin;
import oracle.jdevimpl.runner.oc4j.Oc4jStarter;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterCookie;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterFactory;

/**
 * Starter factory that accepts a target when the project resolves an ejb-jar.xml location.
 */
public final class EjbStarterFactory extends Oc4jStarterFactory
{
	protected Object canStartImpl(Oc4jAdmin context, List buffer)
	{
		var node = context.getTargetNode();
		if (checkEjbJarXmlExists(context.getJProject(), node, buffer))
			return Boolean.TRUE;

		return null;
	}

	protected Oc4jStarter createStarterImpl(Oc4jAdmin context, Oc4jStarterCookie cookie)
	{
		return new Oc4jStarter(context);
	}

	static private boolean checkEjbJarXmlExists(Project project, Node node, List buffer)
	{
		var sourcePath = PathsConfiguration.getInstance(project).getProjectSourcePath();

		var ejbJarXml = EjbAppManager.findEjbJarNodeURL(project);

		// Falls back to the conventional META-INF/ejb-jar.xml under the project source path when
		// the app manager finds none.
		if (ejbJarXml == null)
			ejbJarXml = sourcePath.toQualifiedURL("META-INF/ejb-jar.xml");

		// The descriptor must exist on disk. Only a non-null URL was checked before, so
		// the URL of a cached ejb-jar node whose file had since been deleted let the module run.
		if (ejbJarXml != null && oracle.ide.net.URLFileSystem.exists(ejbJarXml))
			return true;

		// On failure, the formatted message for the node is appended to the caller's buffer and
		// the target is refused.
		var error = RunMgrArb.format(71, node.getShortLabel());
		buffer.add(error);
		return false;
	}

}

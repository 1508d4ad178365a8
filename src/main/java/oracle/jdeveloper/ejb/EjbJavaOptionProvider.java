/*
 * Decides, per run of a project target, whether to pass an EclipseLink -javaagent option to the
 * JVM. The decision uses the run configuration's name, a per-project list of JPA client URLs held
 * by EjbModuleContainer, and a static per-project default configuration name. Running with the
 * "EclipseLink JPA Client" configuration only records the target in the list and adds no option. A
 * later run with another configuration adds the agent if the target is listed, unless a different
 * default configuration was recorded, in which case the target is dropped from the list. Every
 * other case yields null.
 */
package oracle.jdeveloper.ejb;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.ide.Ide;
import oracle.ide.log.LogPage;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JavaOptionProvider;
import oracle.jdeveloper.runner.RunConfiguration;

final class EjbJavaOptionProvider extends JavaOptionProvider {

	/**
	 * Shared static state; each getJavaOptions call removes the project's entry, so a recorded
	 * default applies to one run only.
	 */
	static Map<Project, String> projectToRunConfigMap = new HashMap<Project, String>();
	/**
	 * Always true, so only addAgentArg decides whether the agent is added.
	 */
	static final boolean USE_TOPLINK_AGENT = true;


	@Override
	public String[] getJavaOptions(JRunProcess jrunProcess) {

		RunConfiguration runConfiguration = jrunProcess.getRunConfiguration();
		Node node = jrunProcess.getTarget(false);
		Project project = jrunProcess.getProject();
		String defaultRunConfig = projectToRunConfigMap.get(project);
		projectToRunConfigMap.remove(project);

		if ((runConfiguration != null) &&
				(node != null))
		{
			EjbModuleContainer ejbModuleContainer = EjbAppManager.getEjbModuleContainer(project);
			List topLinkJpaClients = ejbModuleContainer.getTopLinkJpaClientUrls();
			// A null list means no target of the project is a JPA client yet.
			boolean isTopLinkJpaClient = topLinkJpaClients != null && topLinkJpaClients.contains(node.getURL());
			boolean addAgentArg = false;
			String configName = runConfiguration.getName();

			if ("EclipseLink JPA Client".equals(configName)) {
				if (!isTopLinkJpaClient) {
					if (topLinkJpaClients == null) {
						// Creates the list only when a first target has to be recorded.
						topLinkJpaClients = ejbModuleContainer.getOrCreateTopLinkJpaClientUrls();
					}
					topLinkJpaClients.add(node.getURL());
				}
			} else {
				if (isTopLinkJpaClient) {
					// With no recorded default, or a default of "EclipseLink JPA Client", a listed
					// target gets the agent. Any other recorded default removes it from the list.
					if (defaultRunConfig != null && !"EclipseLink JPA Client".equals(defaultRunConfig)) {
						topLinkJpaClients.remove(node.getURL());
					} else {
						addAgentArg = true;
					}
				}
			}

			// The agent jar path is built from the Oracle home directory, then "..", then modules.
			if (addAgentArg && USE_TOPLINK_AGENT) {
				// Add -javaagent to arg list
				String javaAgent = "-javaagent:" + Ide.getOracleHomeDirectory() + ".." + File.separatorChar + "modules" + File.separatorChar + "org.eclipse.persistence_1.0.0.0_2-1.jar";

				// Messages in Log Window
				LogPage logPage = jrunProcess.getLogPage();
				String label = "[EclipseLink/JPA Client] ";
				logPage.log(label);
				logPage.log("Adding Java options: "+javaAgent+'\n');

				if (runConfiguration != null) {
					final String VM_NAME = runConfiguration.getVMName(jrunProcess.getJdkDefinition());

					// Warns only for VM names other than client, server, hotspot and ojvm.
					if (
							!"client".equals(VM_NAME)
							&& !"server".equals(VM_NAME)
							&& !"hotspot".equals(VM_NAME)
							&& !"ojvm".equals(VM_NAME)
					) {
						SimpleAttributeSet sasBold = new SimpleAttributeSet();
						StyleConstants.setBold(sasBold, true);
						logPage.log("[EclipseLink/JPA Client] ");
						logPage.log(new StyledMessage(sasBold, "Some Java virtual machines may not recognize the -javaagent option.\n"));
						logPage.log("[EclipseLink/JPA Client] ");
						logPage.log(new StyledMessage(sasBold, "If an error occurs, please change the runtime Java virtual machine\n"));
						logPage.log("[EclipseLink/JPA Client] ");
						logPage.log(new StyledMessage(sasBold, "to client, by editing the run configuration from the Run/Debug\n"));
						logPage.log("[EclipseLink/JPA Client] ");
						logPage.log(new StyledMessage(sasBold, "panel of the Project Properties dialog box.\n"));
					}
				}

				// The only non-null result: a single-element array holding the agent option.
				return new String[] { javaAgent };
			}
		}

		// Reached when there is no run configuration or target, or when no agent is needed.
		return null;
	}
}

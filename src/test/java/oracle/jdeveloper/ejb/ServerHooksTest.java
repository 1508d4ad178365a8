/*
 * Exercises the extension's hooks through the host's own entry points rather than calling them
 * directly. Deployment goes through DeploymentManager with a staging folder, and the tests read
 * back what the listeners wrote there. The audit runs through AuditManager, and its first
 * transform is applied while a scripted wizard drives the pages. The migrator is looked up by name
 * and run over a project of sources.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.migration.MigrationInfo;
import oracle.ide.migration.NodeMigrator;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectMigrator;
import oracle.ide.wizard.WizardDialog;
import oracle.jdeveloper.audit.AuditManager;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.deploy.DeployShell;
import oracle.jdeveloper.deploy.DeploymentManager;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.deploy.jar.ArchiveDeployer;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdevimpl.deploy.ejb.EjbDeployerFactory;

import org.junit.After;
import org.junit.Test;

/** The deployer listeners, the audit rule and its fix, and the project migrator, as the host fires them. */
public class ServerHooksTest {
  @After
  public void resetDriver() {
    // The wizard driver set in the audit test is static, so it is cleared here; otherwise later
    // tests that open a wizard would be driven by it.
    WizardDialog.setDriver(null);
  }

  /** A staging folder holding META-INF/ejb-jar.xml, deployed as an EJB jar by the given deployer to the platform. */
  private static File deploy(Project project, String ejbJarXml, String deployerId, PlatformType platform) throws Exception {
    // Staging lives under the project folder at deploy/staging, and the jar is written beside it
    // as deploy/ejb.jar.
    File staging = new File(TestProjects.folder(project), "deploy/staging");
    new File(staging, "META-INF").mkdirs();
    Files.write(new File(staging, "META-INF/ejb-jar.xml").toPath(), ejbJarXml.getBytes(StandardCharsets.UTF_8));
    EjbProfile profile = new EjbProfile();
    profile.setOwner(project);
    Context context = TestProjects.context(project, null);
    // The platform goes into both the context and the shell, so listeners that read either one see
    // the same type.
    context.setProperty(Platform.CONTEXT_KEY, new Platform(platform));
    DeploymentManager.deploy(new DeployShell(context, profile, new Platform(platform), true),
        new ArchiveDeployer(deployerId, staging, new File(staging.getParentFile(), "ejb.jar")));
    // Returned so callers can read the files the listeners left in staging.
    return staging;
  }

  @Test
  public void webServiceListenerWritesBothWebServiceDescriptors() throws Exception {
    Project project = TestProjects.newProject("3.0");
    ProjectJobsTest.bean(project, "HelloBean", "@javax.ejb.Stateless\n@javax.jws.WebService");
    // For a bean named HelloBean, the expected port is HelloBeanPort, the service URI is
    // /HelloBeanService and the ejb-link is the bean name itself.
    File staging = deploy(project, ProjectJobsTest.EJB_JAR_30, "ejb.jar", PlatformType.WEBLOGIC);

    String ws = TestProjects.read(new File(staging, "META-INF/webservices.xml"));
    assertTrue(ws, ws.contains("<port-component-name>HelloBeanPort</port-component-name>") && ws.contains("<ejb-link>HelloBean</ejb-link>"));
    String wls = TestProjects.read(new File(staging, "META-INF/weblogic-webservices.xml"));
    assertTrue(wls, wls.contains("<webservice-type>JAXWS</webservice-type>")
        && wls.contains("<webservice-serviceuri>/HelloBeanService</webservice-serviceuri>"));
  }

  @Test
  public void webSphereListenerRewritesTheSchemaLocation() throws Exception {
    Project project = TestProjects.newProject("3.0");
    String xml = "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/javaee\" "
        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/javaee ejb-jar_3_0.xsd\" "
        + "version=\"3.0\"/>\n";
    // The WebSphere deployer id is paired with the WebSphere platform; the descriptor's relative
    // schema file, ejb-jar_3_0.xsd, is expected to come back as a full URL under the namespace.
    File staging = deploy(project, xml, EjbDeployerFactory.WEBSPHERE_EJB_DEPLOYER, PlatformType.WEBSPHERE);
    String after = TestProjects.read(new File(staging, "META-INF/ejb-jar.xml"));
    assertTrue(after, after.contains("xsi:schemaLocation=\"http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd\""));
  }

  @Test
  public void auditReportsAnUnresolvedStatelessAndTheFixConfiguresTheProject() throws Exception {
    Project project = TestProjects.newProject();
    // newProject() without a version does not start the extension, so it is started here before
    // the audit.
    TestProjects.startExtension();
    // The import is written, but the project has no EJB library, so the annotation does not resolve.
    ProjectJobsTest.bean(project, "Broken", "import javax.ejb.Stateless;\n\n@Stateless");
    List<Violation> violations = AuditManager.getInstance().audit(project, null);
    assertEquals(1, violations.size());
    // The violation is recognised by the rule id in its text.
    assertTrue(violations.get(0).toString(), violations.get(0).toString().contains("broken-annotation"));

    // The driver steps the wizard that the transform opens: next until Finish is enabled, then
    // finish.
    WizardDialog.setDriver(walker -> {
      for (walker.start(); !walker.isFinishEnabled(); walker.next()) { }
      walker.finish();
    });
    Violation v = violations.get(0);
    // Applies the rule's first transform to the violation; the assertions below expect it to set
    // the EJB version and library and to leave the source's import as it was.
    AuditManager.getInstance().fix(v, v.getRule().getTransforms()[0]);
    String fixed = TestProjects.read(project, "com.acme.Broken");
    // Splitting on the import gives two pieces when it occurs once and three when it occurs twice,
    // so a duplicated import fails here.
    assertEquals(fixed, 2, fixed.split("import javax.ejb.Stateless;").length); // the import, once
    assertEquals("3.0", EjbAppManager.getEjbModuleContainer(project).getEjbVersionNum());
    // The library list must be exactly EJB 3.0 and nothing more.
    assertEquals(Arrays.asList("EJB 3.0"), JProjectLibraries.getInstance(project).getLibraryNames());
    // A second audit finds nothing once the annotation resolves.
    assertEquals(0, AuditManager.getInstance().audit(project, null).size());
  }

  @Test
  public void migratingAnOlderProjectAnnotatesItsBeans() throws Exception {
    Project project = TestProjects.newProject("3.0");
    TestProjects.write(project, "src/com/acme/Hello.java", "package com.acme;\n@javax.ejb.Remote\npublic interface Hello {\n  String hello();\n}\n");
    TestProjects.write(project, "src/com/acme/HelloBean.java", "package com.acme;\nimport javax.ejb.Stateless;\n@Stateless\n"
        + "public class HelloBean implements Hello {\n  public String hello() { return \"hi\"; }\n}\n");
    TestProjects.write(project, "src/com/acme/Queue.java", "package com.acme;\nimport javax.ejb.MessageDriven;\n@MessageDriven\npublic class Queue {\n}\n");
    // Mended in EjbMigrator: the quoted referencedColumnName is unqualified instead of stopping the migration.
    TestProjects.write(project, "src/com/acme/Order.java", "package com.acme;\nimport javax.persistence.*;\n@Entity\npublic class Order {\n"
        + "  @Id private Long id;\n  @ManyToOne\n  @JoinColumn(name = \"CUST_ID\", referencedColumnName = \"CUSTOMERS.ID\")\n  private Object customer;\n}\n");

    // The migrator registered under the project migrator's name runs over this one project, with
    // the second argument left null.
    NodeMigrator.getNodeMigrator(ProjectMigrator.MIGRATOR_NAME).migrate(new MigrationInfo[] { new MigrationInfo(project, "10.1.3") }, null);

    String hello = TestProjects.read(project, "com.acme.HelloBean");
    // The session bean is expected to gain a mappedName on @Stateless and an @Remote placed
    // directly above its class.
    assertTrue(hello, hello.contains("@Stateless(mappedName = \"") && hello.contains("@Remote\npublic class HelloBean"));
    String queue = TestProjects.read(project, "com.acme.Queue");
    // The message-driven bean is expected to gain a default queue mappedName and an implements
    // clause for MessageListener.
    assertTrue(queue, queue.contains("@MessageDriven(mappedName = \"weblogic.wsee.DefaultQueue\")") && queue.contains("implements MessageListener"));
    String order = TestProjects.read(project, "com.acme.Order");
    // The part before the dot is dropped, so CUSTOMERS.ID becomes ID.
    assertTrue(order, order.contains("referencedColumnName = \"ID\""));
    String persistence = TestProjects.read(new File(TestProjects.folder(project), "src/META-INF/persistence.xml"));
    // The migration also writes persistence.xml listing the entity.
    assertTrue(persistence, persistence.contains("<class>com.acme.Order</class>"));
  }
}

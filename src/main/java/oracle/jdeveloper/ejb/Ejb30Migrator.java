package oracle.jdeveloper.ejb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Migrates a project's EJB 2.x module to EJB 3.0: every session and message-driven bean of
 * ejb-jar.xml gets its bean annotation (@Stateless or @Stateful, @MessageDriven, named after the
 * bean), the bean class implements its business interfaces instead of the EJB 2.x callback
 * interface, the component interfaces become plain business interfaces marked @Remote or @Local,
 * and the module is set to EJB 3.0. Entity beans (CMP) are left as they are and reported in the
 * EJB generation log.
 */
public class Ejb30Migrator {
  private final Project _project;

  public Ejb30Migrator(Context context) {
    // A null context gives a null project.
    this(context == null ? null : context.getProject());
  }

  public Ejb30Migrator(Project project) {
    _project = project;
  }

  /** Migrates; returns false when the project has no EJB 2.x module. */
  public boolean invoke() {
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(_project);
    if (emc == null) {
      return false;
    }
    EjbAppManager.findEjbJarNode(_project); // a module known only by its descriptor takes the descriptor's version
    int versionId = emc.getEjbVersionId();
    // 4 is the id this method sets on success, so a module already at 4 returns false, as does -1.
    if (versionId == 4 || versionId == -1) {
      return false;
    }
    EjbModuleEngine eme = emc.getEjbModuleEngine();
    // Iterates a copy, so the loop is unaffected if migrating a bean changes the module engine's
    // list.
    Collection<EjbEngine> engines = new ArrayList<>(eme.getEjbEngines());
    JavaManager jm = JavaManager.getJavaManager(_project);
    for (EjbEngine engine : engines) {
      if (engine == null) {
        continue;
      }
      if (engine.getEjbType() == EjbConstants.EJB_TYPE_ENTITY) {
        EjbAppManager.logEjbGenMessage(EJBArb.format(890, engine.getEjbName()));
        continue;
      }
      SourceClass bean = EngineUtils.getSourceClass(jm, engine.getEjbClass());
      if (bean == null) {
        // A bean whose class has no source is skipped without a log entry.
        continue;
      }
      // One transaction per bean file; interface edits open and commit their own transactions on
      // the interface files before this one commits.
      SourceTransaction txn = EngineUtils.openTransaction(bean.getOwningSourceFile());
      if (engine.getEjbType() == EjbConstants.EJB_TYPE_SESSION) {
        migrateSession(jm, engine, bean);
      } else {
        List<String> exprs = new ArrayList<>();
        exprs.add("name = \"" + engine.getEjbName() + "\"");
        AnnotationUtils.addAnnotation(bean, "javax.ejb.MessageDriven", exprs);
        EngineUtils.removeInterface(bean, "javax.ejb.MessageDrivenBean", false);
        EngineUtils.removeImport(bean.getOwningSourceFile(), "javax.ejb.MessageDrivenBean");
      }
      txn.commit();
    }
    // Set after the loop even when entity beans or beans without source were skipped.
    emc.setEjbVersionId(4);
    return true;
  }

  private void migrateSession(JavaManager jm, EjbEngine engine, SourceClass bean) {
    String sessionType = engine.getSessionEngine() == null ? null : engine.getSessionEngine().getSessionType();
    // Anything but "Stateful", including a missing session engine, becomes Stateless.
    String annotation = "Stateful".equals(sessionType) ? "javax.ejb.Stateful" : "javax.ejb.Stateless";
    List<String> exprs = new ArrayList<>();
    exprs.add("name = \"" + engine.getEjbName() + "\"");
    AnnotationUtils.addAnnotation(bean, annotation, exprs);
    EngineUtils.removeInterface(bean, "javax.ejb.SessionBean", false);
    EngineUtils.removeImport(bean.getOwningSourceFile(), "javax.ejb.SessionBean");
    businessInterface(jm, bean, engine.getRemote(), "javax.ejb.EJBObject", "javax.ejb.Remote");
    businessInterface(jm, bean, engine.getLocal(), "javax.ejb.EJBLocalObject", "javax.ejb.Local");
  }

  /** The component interface no longer extends the EJB 2.x interface, carries @Remote or @Local, and the bean implements it. */
  private static void businessInterface(JavaManager jm, SourceClass bean, String iface, String ejb2Super,
                                        String annotation) {
    // A bean without that component interface is left as it is.
    if (!ModelUtil.hasLength(iface)) {
      return;
    }
    SourceClass ifaceClass = EngineUtils.getSourceClass(jm, iface);
    if (ifaceClass != null) {
      SourceTransaction txn = EngineUtils.openTransaction(ifaceClass.getOwningSourceFile());
      EngineUtils.removeInterface(ifaceClass, ejb2Super, false);
      EngineUtils.removeImport(ifaceClass.getOwningSourceFile(), ejb2Super);
      AnnotationUtils.addAnnotation(ifaceClass, annotation, null);
      txn.commit();
    }
    // The bean implements the interface even when the interface's source was not found.
    EngineUtils.addInterface(jm, bean, iface);
  }
}

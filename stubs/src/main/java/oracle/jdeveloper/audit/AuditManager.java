// Stand-in for the IDE's audit engine: runs the analyzers of the registered audit add-ins over a project's Java
// sources and applies fixes. Each source's constructs (file, classes, members, annotations, ...) are visited depth
// first; for each one every analyzer's public enter(AuditContext, T) with a fitting T is called, then exit(..) after
// its children. A fix calls the transform's public apply(XContext, T) methods whose types fit each context it makes.
package oracle.jdeveloper.audit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.audit.analyzer.Analyzer;
import oracle.jdeveloper.audit.analyzer.AuditContext;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformContext;
import oracle.jdeveloper.java.JavaManager;

public final class AuditManager {
  private static final AuditManager INSTANCE = new AuditManager();
  private final List<AbstractAuditAddin> addins = new ArrayList<>();

  public static AuditManager getInstance() {
    return INSTANCE;
  }

  public synchronized void register(AbstractAuditAddin addin) {
    if (!addins.contains(addin)) {
      addins.add(addin);
    }
  }

  public synchronized List<AbstractAuditAddin> getAddins() {
    return new ArrayList<>(addins);
  }

  /** Audits the project's Java sources (all of them when urls is null) and returns the violations reported. */
  public List<Violation> audit(Project project, List<URL> urls) throws Exception {
    List<Analyzer> analyzers = new ArrayList<>();
    for (AbstractAuditAddin a : getAddins()) {
      for (Class c : a.getAnalyzers()) {
        Analyzer an = (Analyzer) c.getDeclaredConstructor().newInstance();
        an.getRules();
        analyzers.add(an);
      }
    }
    JavaManager jm = JavaManager.getJavaManager(project);
    List<Violation> violations = new ArrayList<>();
    for (URL url : urls != null ? urls : jm.getSourceURLs()) {
      SourceFile sf = jm.getSourceFile(url);
      if (sf != null) {
        AuditContext ctx = new AuditContext(project, url, violations);
        visit(sf, analyzers, ctx);
      }
    }
    return violations;
  }

  private static void visit(SourceElement element, List<Analyzer> analyzers, AuditContext ctx) throws Exception {
    for (Analyzer a : analyzers) {
      dispatch(a, "enter", ctx, element);
    }
    for (SourceElement child : element.getChildren()) {
      visit(child, analyzers, ctx);
    }
    for (Analyzer a : analyzers) {
      dispatch(a, "exit", ctx, element);
    }
  }

  /** Calls every public method of that name with two parameters that fit (first, second). */
  private static boolean dispatch(Object target, String name, Object first, Object second) throws Exception {
    boolean called = false;
    for (Method m : target.getClass().getMethods()) {
      Class<?>[] p = m.getParameterTypes();
      if (m.getName().equals(name) && p.length == 2 && p[0].isInstance(first) && p[1].isInstance(second)) {
        try {
          m.invoke(target, first, second);
          called = true;
        } catch (InvocationTargetException e) {
          throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
      }
    }
    return called;
  }

  /**
   * Applies the transform (a fix of the violation's rule): each context it makes, in order. A fix applied to Java
   * source runs in a transaction of the construct's file, committed (the file written) when it returns.
   */
  public void fix(Violation violation, Transform transform) throws Exception {
    for (TransformContext tc : transform.createContexts(violation)) {
      SourceFile sf = tc instanceof oracle.jdeveloper.audit.java.JavaTransformContext && tc.getLocation() instanceof SourceElement
          ? ((SourceElement) tc.getLocation()).getOwningSourceFile() : null;
      oracle.javatools.parser.java.v2.write.SourceTransaction tx = sf == null ? null : sf.beginTransaction();
      try {
        dispatch(transform, "apply", tc, tc.getLocation());
      } catch (Exception e) {
        if (tx != null) {
          tx.abort();
        }
        throw e;
      }
      if (tx != null) {
        tx.commit();
      }
    }
  }
}

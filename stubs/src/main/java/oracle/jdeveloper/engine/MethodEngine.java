// Stand-in for the IDE's MethodEngine: one method of a class engine, and the static helpers that find, update and
// remove a class's methods by name and parameter types.
package oracle.jdeveloper.engine;

import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.SourceMethod;

public class MethodEngine {
  private final ClassEngine _classEngine;
  private final SourceMethod _sourceMethod;

  public MethodEngine(ClassEngine classEngine, SourceMethod sourceMethod) {
    _classEngine = classEngine;
    _sourceMethod = sourceMethod;
  }

  /**
   * The method of the engine's source class with that name whose parameters have the given types (parameters: a
   * list of FieldInfo, or of type names; a simple name matches its qualified form); null when there is none.
   */
  public static SourceMethod findSourceMethod(ClassEngine classEngine, String name, List parameters) {
    if (classEngine == null || name == null) {
      return null;
    }
    SourceClass sc = classEngine.getSourceClass();
    if (sc == null) {
      return null;
    }
    List<SourceMethod> candidates = name.equals(sc.getName()) ? sc.getSourceConstructors() : sc.getSourceMethods();
    for (SourceMethod m : candidates) {
      if (name.equals(m.getName()) && matches(m, parameters)) {
        return m;
      }
    }
    return null;
  }

  static boolean matches(SourceMethod m, List parameters) {
    List<SourceFormalParameter> have = m.getSourceParameters();
    int want = parameters == null ? 0 : parameters.size();
    if (have.size() != want) {
      return false;
    }
    for (int i = 0; i < want; i++) {
      SourceFormalParameter p = have.get(i);
      String wantType = EngineUtils.paramType(parameters.get(i));
      JavaType t = p.getResolvedType();
      String written = p.getSourceType() != null ? p.getSourceType().getName() : null;
      boolean same = t != null && EngineUtils.sameType(t.getQualifiedName(), wantType)
          || written != null && EngineUtils.sameType(written, wantType);
      if (!same) {
        return false;
      }
    }
    return true;
  }

  /** The engine of the method with that name and parameter types; null when the class has none. */
  public static MethodEngine findMethod(ClassEngine classEngine, String name, List parameters) {
    SourceMethod m = findSourceMethod(classEngine, name, parameters);
    return m == null ? null : new MethodEngine(classEngine, m);
  }

  /** Removes the method with the name and parameter types of the MethodInfo; false when there is none. */
  public static boolean removeMethod(ClassEngine classEngine, MethodInfo mi) {
    if (mi == null) {
      return false;
    }
    SourceMethod m = findSourceMethod(classEngine, mi.name, mi.parameters);
    if (m == null) {
      return false;
    }
    classEngine.openTransaction();
    m.removeSelf();
    return true;
  }

  /**
   * Gives the method described by oldMi the signature of newMi (modifiers, return type, name, parameters, thrown
   * types), keeping its annotations and body. Returns the updated method, or null when the class has no such method.
   */
  public static SourceMethod updateMethod(ClassEngine classEngine, MethodInfo oldMi, MethodInfo newMi) {
    if (oldMi == null || newMi == null) {
      return null;
    }
    SourceMethod m = findSourceMethod(classEngine, oldMi.name, oldMi.parameters);
    if (m == null) {
      return null;
    }
    classEngine.openTransaction();
    SourceFile f = m.getOwningSourceFile();
    StringBuilder text = new StringBuilder();
    for (SourceAnnotation a : m.getSourceAnnotations()) {
      text.append(a.getText()).append('\n');
    }
    MethodInfo target = new MethodInfo(newMi);
    if (target.type == null && !m.isConstructor()) {
      target.type = "void";
    }
    text.append(m.isConstructor() ? renderConstructor(target, m.getName()) : target.render());
    SourceBlock body = m.getBlock();
    text.append(body == null ? ";" : " " + body.getText());
    SourceMethod updated = f.getFactory().createMethod(text.toString());
    m.replaceSelf(updated);
    return updated;
  }

  private static String renderConstructor(MethodInfo mi, String className) {
    MethodInfo c = new MethodInfo(mi);
    c.type = null;
    c.name = className;
    return c.render();
  }
}

// Stand-in for the IDE's MethodInfo: a plain description of a method (return type, name, parameters,
// thrown exceptions, modifiers) that can render itself and make a source method.
package oracle.jdeveloper.engine;

import java.beans.Introspector;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceVariable;

public class MethodInfo {
  /** The method name (null for a constructor made by createSourceConstructor). */
  public String name;
  /** The return type; null for a constructor. */
  public String type;
  /** java.lang.reflect.Modifier bits. */
  public int modifiers;
  /** The parameters in order, each a FieldInfo with type and name. */
  public List<FieldInfo> parameters = new ArrayList<>();
  /** The thrown exception types, as names. */
  public List<String> thrown = new ArrayList<>();

  public MethodInfo() {
  }

  public MethodInfo(String type, String name, int modifiers) {
    this.type = type;
    this.name = name;
    this.modifiers = modifiers;
  }

  /** A copy (the parameter and exception lists are copied too). */
  public MethodInfo(MethodInfo other) {
    if (other != null) {
      name = other.name;
      type = other.type;
      modifiers = other.modifiers;
      if (other.parameters != null) {
        for (Object p : other.parameters) {
          parameters.add(new FieldInfo((FieldInfo) p));
        }
      }
      if (other.thrown != null) {
        thrown.addAll(other.thrown);
      }
    }
  }

  /** The description of an existing method, with qualified type names. */
  public MethodInfo(JavaMethod method) {
    name = method.getName();
    modifiers = method.getModifiers();
    JavaType rt = method.getReturnType();
    type = method.isConstructor() ? null : (rt == null ? null : typeName(rt));
    if (type == null && !method.isConstructor() && method instanceof SourceMethod
        && ((SourceMethod) method).getSourceReturnType() != null) {
      type = ((SourceMethod) method).getSourceReturnType().getName();
    }
    List<JavaVariable> params = method.getParameters();
    if (params != null) {
      for (JavaVariable v : params) {
        JavaType t = v.getResolvedType();
        String pt = t == null ? null : typeName(t);
        if (pt == null && v instanceof SourceVariable && ((SourceVariable) v).getSourceType() != null) {
          pt = ((SourceVariable) v).getSourceType().getName();
        }
        parameters.add(new FieldInfo(pt, v.getName(), v.getModifiers()));
      }
    }
    if (method.getExceptionTypes() != null) {
      for (JavaType t : method.getExceptionTypes()) {
        thrown.add(t.getQualifiedName());
      }
    }
  }

  private static String typeName(JavaType t) {
    String sig = t.getTypeSignature();
    return sig != null ? sig : t.getQualifiedName();
  }

  public String getName() {
    return name;
  }

  public void addParameter(String type, String name) {
    if (parameters == null) {
      parameters = new ArrayList<>();
    }
    parameters.add(new FieldInfo(type, name, 0));
  }

  public void addException(String exception) {
    if (thrown == null) {
      thrown = new ArrayList<>();
    }
    if (!thrown.contains(exception)) {
      thrown.add(exception);
    }
  }

  private int parameterCount() {
    return parameters == null ? 0 : parameters.size();
  }

  /** True for getX() or isX() (boolean) with no parameters and a non-void result. */
  public boolean isGetter() {
    if (name == null || type == null || "void".equals(type) || parameterCount() != 0) {
      return false;
    }
    if (name.length() > 3 && name.startsWith("get") && Character.isUpperCase(name.charAt(3))) {
      return true;
    }
    return name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2))
        && ("boolean".equals(type) || "java.lang.Boolean".equals(type) || "Boolean".equals(type));
  }

  /** True for void setX(one parameter). */
  public boolean isSetter() {
    return name != null && name.length() > 3 && name.startsWith("set") && Character.isUpperCase(name.charAt(3))
        && parameterCount() == 1 && (type == null || "void".equals(type));
  }

  /** The property behind a getter or setter (name and type), else null. */
  public FieldInfo getField() {
    if (name == null) {
      return null;
    }
    String prop;
    String propType;
    if (name.startsWith("get") && name.length() > 3) {
      prop = name.substring(3);
      propType = type;
    } else if (name.startsWith("is") && name.length() > 2) {
      prop = name.substring(2);
      propType = type;
    } else if (isSetter()) {
      prop = name.substring(3);
      propType = parameters.get(0).type;
    } else {
      return null;
    }
    return new FieldInfo(propType, Introspector.decapitalize(prop), 0);
  }

  /** The declaration text without a body, e.g. "public String getName(int index) throws java.io.IOException". */
  public String render() {
    return render(name);
  }

  /** The declaration of a method (not a constructor): a missing return type is void. */
  private String renderMethod() {
    if (type != null) {
      return render();
    }
    type = "void";
    try {
      return render();
    } finally {
      type = null;
    }
  }

  private String render(String methodName) {
    StringBuilder sb = new StringBuilder();
    String mods = Modifier.toString(modifiers);
    if (!mods.isEmpty()) {
      sb.append(mods).append(' ');
    }
    if (type != null) {
      sb.append(type).append(' ');
    }
    sb.append(methodName).append('(');
    if (parameters != null) {
      for (int i = 0; i < parameters.size(); i++) {
        FieldInfo p = parameters.get(i);
        if (i > 0) {
          sb.append(", ");
        }
        String pm = Modifier.toString(p.modifiers & Modifier.FINAL);
        if (!pm.isEmpty()) {
          sb.append(pm).append(' ');
        }
        sb.append(p.type).append(' ').append(p.name);
      }
    }
    sb.append(')');
    if (thrown != null && !thrown.isEmpty()) {
      sb.append(" throws ").append(String.join(", ", thrown));
    }
    return sb.toString();
  }

  /** A new method with this signature and the given body (an empty body when null), not yet added to a class. */
  public SourceMethod createSourceMethod(SourceFile srcFile, SourceBlock body) {
    SourceMethod m = srcFile.getFactory().createMethod(renderMethod() + " {\n}");
    if (body != null) {
      // a body names the parameters' types short (em.find(Dept.class, ...)): the file imports them
      parameters.forEach(p -> EngineUtils.addImport(p.type, srcFile));
      m.setBlock(body);
    }
    return m;
  }

  /** A new method with this signature whose body holds the given statements (text), not yet added to a class. */
  public SourceMethod createSourceMethod(SourceFile srcFile, String bodyText) {
    return srcFile.getFactory().createMethod(renderMethod() + " {\n" + (bodyText == null ? "" : bodyText) + "\n}");
  }

  /**
   * A new method with this signature, not yet added to a class; with withBody false it is a declaration without a
   * body (for an interface or an abstract method), else it gets an empty body.
   */
  public SourceMethod createSourceMethod(SourceFile srcFile, boolean withBody) {
    if (withBody) {
      return createSourceMethod(srcFile, (SourceBlock) null);
    }
    return srcFile.getFactory().createMethod(renderMethod() + ";");
  }

  /** A new constructor of the file's primary class with these parameters and the given body. */
  public SourceMethod createSourceConstructor(SourceFile srcFile, SourceBlock body) {
    SourceClass cls = srcFile.getSourcePrimaryClass();
    String className = cls != null ? cls.getName() : name;
    String saved = type;
    type = null;
    String text;
    try {
      text = render(className);
    } finally {
      type = saved;
    }
    SourceMethod m = srcFile.getFactory().createMethod(text + " {\n}");
    if (body != null) {
      m.setBlock(body);
    }
    return m;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    MethodInfo m = (MethodInfo) o;
    if (!Objects.equals(name, m.name) || parameterCount() != m.parameterCount()) {
      return false;
    }
    return EngineUtils.areEquivalentParameters(parameters, m.parameters);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, parameterCount());
  }

  @Override
  public String toString() {
    return render();
  }
}

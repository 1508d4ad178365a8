// Part of the stand-in for the IDE's Java source model: a JavaMethod for a reflected method or constructor.
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class RMethod implements JavaMethod {
  private final RClass owner;
  private final Executable exec;

  RMethod(RClass owner, Executable exec) {
    this.owner = owner;
    this.exec = exec;
  }

  @Override
  public SourceElement getSourceElement() {
    return null;
  }

  @Override
  public String getName() {
    return exec instanceof Constructor ? owner.getName() : exec.getName();
  }

  @Override
  public int getModifiers() {
    return exec.getModifiers();
  }

  @Override
  public JavaClass getOwningClass() {
    return owner;
  }

  @Override
  public boolean isStatic() {
    return Modifier.isStatic(getModifiers());
  }

  @Override
  public boolean isPublic() {
    return Modifier.isPublic(getModifiers());
  }

  @Override
  public boolean isAbstract() {
    return Modifier.isAbstract(getModifiers());
  }

  @Override
  public boolean isFinal() {
    return Modifier.isFinal(getModifiers());
  }

  @Override
  public boolean isConstructor() {
    return exec instanceof Constructor;
  }

  @Override
  public JavaType getReturnType() {
    return exec instanceof Method ? owner.type(((Method) exec).getGenericReturnType()) : owner;
  }

  @Override
  public List<JavaVariable> getParameters() {
    List<JavaVariable> out = new ArrayList<>();
    for (Parameter p : exec.getParameters()) {
      out.add(new RParam(owner, p));
    }
    return out;
  }

  @Override
  public JavaType[] getParameterTypes() {
    java.lang.reflect.Type[] ts = exec.getGenericParameterTypes();
    if (ts.length != exec.getParameterCount()) {
      ts = exec.getParameterTypes();
    }
    JavaType[] out = new JavaType[ts.length];
    for (int i = 0; i < ts.length; i++) {
      out[i] = owner.type(ts[i]);
    }
    return out;
  }

  @Override
  public Collection<JavaType> getExceptionTypes() {
    List<JavaType> out = new ArrayList<>();
    for (Class<?> c : exec.getExceptionTypes()) {
      out.add(owner.type(c));
    }
    return out;
  }

  @Override
  public boolean isVarargs() {
    return exec.isVarArgs();
  }

  @Override
  public String getSignature() {
    StringBuilder sb = new StringBuilder(getName()).append('(');
    JavaType[] ts = getParameterTypes();
    for (int i = 0; i < ts.length; i++) {
      sb.append(i == 0 ? "" : ",").append(ts[i].getQualifiedName());
    }
    return sb.append(')').toString();
  }

  @Override
  public JavaAnnotation getAnnotation(JavaType type) {
    return Types.findAnnotation(getDeclaredAnnotations(), type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return RAnnotation.of(owner, exec.getDeclaredAnnotations());
  }

  @Override
  public String toString() {
    return owner.getQualifiedName() + "." + getSignature();
  }

  /** A reflected parameter. */
  static class RParam implements JavaVariable {
    private final RClass owner;
    private final Parameter p;

    RParam(RClass owner, Parameter p) {
      this.owner = owner;
      this.p = p;
    }

    @Override
    public SourceElement getSourceElement() {
      return null;
    }

    @Override
    public String getName() {
      return p.getName();
    }

    @Override
    public JavaType getResolvedType() {
      return owner.type(p.getParameterizedType());
    }

    @Override
    public JavaType getUnresolvedType() {
      return getResolvedType();
    }

    @Override
    public int getModifiers() {
      return p.getModifiers();
    }

    @Override
    public JavaAnnotation getAnnotation(JavaType type) {
      return Types.findAnnotation(getDeclaredAnnotations(), type);
    }

    @Override
    public Collection<JavaAnnotation> getDeclaredAnnotations() {
      return RAnnotation.of(owner, p.getDeclaredAnnotations());
    }
  }
}

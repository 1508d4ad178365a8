// Stand-in for the IDE's JavaMethod: a method or constructor, from source or from the class path.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;
import java.util.List;

public interface JavaMethod extends JavaMember {
  boolean isConstructor();

  /** The return type as written (see JavaType.getResolvedType()); for a constructor, the owning class. */
  JavaType getReturnType();

  List<JavaVariable> getParameters();

  JavaType[] getParameterTypes();

  Collection<JavaType> getExceptionTypes();

  boolean isVarargs();

  /** name(type,type) with qualified parameter types. */
  String getSignature();
}

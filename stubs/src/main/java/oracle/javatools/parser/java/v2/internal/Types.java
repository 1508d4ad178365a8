// Part of the stand-in for the IDE's Java source model: lookups shared by source and reflection classes.
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

public final class Types {
  private Types() {
  }

  /** True when c is other or extends or implements it, directly or not (compared by qualified name). */
  public static boolean isSubclass(JavaClass c, JavaClass other) {
    if (c == null || other == null) {
      return false;
    }
    String target = other.getQualifiedName();
    if ("java.lang.Object".equals(target) && !c.isPrimitive()) {
      return true;
    }
    return walk(c, x -> x.getQualifiedName().equals(target));
  }

  /** Declared methods first, then inherited ones not overridden (by signature). */
  public static Collection<JavaMethod> allMethods(JavaClass c) {
    Map<String, JavaMethod> m = new LinkedHashMap<>();
    walk(c, x -> {
      for (JavaMethod jm : x.getDeclaredMethods()) {
        m.putIfAbsent(jm.getSignature(), jm);
      }
      return false;
    });
    return new ArrayList<>(m.values());
  }

  public static Collection<JavaField> allFields(JavaClass c) {
    List<JavaField> out = new ArrayList<>();
    Set<String> names = new HashSet<>();
    walk(c, x -> {
      for (JavaField f : x.getDeclaredFields()) {
        if (names.add(f.getName())) {
          out.add(f);
        }
      }
      return false;
    });
    return out;
  }

  /**
   * Visits c, then its superclass and interfaces, breadth first, each class once (by qualified name), until the
   * visitor answers true; whether it did.
   */
  private static boolean walk(JavaClass c, Predicate<JavaClass> visitor) {
    Set<String> seen = new HashSet<>();
    Deque<JavaClass> todo = new ArrayDeque<>();
    todo.add(c);
    while (!todo.isEmpty()) {
      JavaClass x = todo.poll();
      if (!seen.add(x.getQualifiedName())) {
        continue;
      }
      if (visitor.test(x)) {
        return true;
      }
      if (x.getSuperclass() != null) {
        todo.add(x.getSuperclass());
      }
      todo.addAll(x.getInterfaces());
    }
    return false;
  }

  /** The first method with the name whose parameter types have the given qualified names (a null type matches nothing). */
  public static JavaMethod findMethod(Collection<JavaMethod> methods, String name, JavaType[] types) {
    JavaType[] want = types == null ? JavaType.EMPTY_ARRAY : types;
    for (JavaMethod m : methods) {
      if (!m.getName().equals(name)) {
        continue;
      }
      JavaType[] have = m.getParameterTypes();
      if (have.length != want.length) {
        continue;
      }
      boolean same = true;
      for (int i = 0; i < have.length && same; i++) {
        same = have[i] != null && want[i] != null && erasure(have[i]).equals(erasure(want[i]));
      }
      if (same) {
        return m;
      }
    }
    return null;
  }

  /** The annotation whose resolved type has the qualified name of type; null if none or type is null. */
  public static JavaAnnotation findAnnotation(Collection<? extends JavaAnnotation> annotations, JavaType type) {
    if (type == null) {
      return null;
    }
    String name = erasure(type);
    for (JavaAnnotation a : annotations) {
      JavaType t = a.getResolvedType();
      if (t != null && erasure(t).equals(name)) {
        return a;
      }
    }
    return null;
  }

  /** The qualified name of a type without type arguments (arrays keep their brackets). */
  public static String erasure(JavaType t) {
    if (t.isArray() && t.getComponentType() != null) {
      return erasure(t.getComponentType()) + "[]";
    }
    String n = t.getJavaClass() != null ? t.getJavaClass().getQualifiedName() : t.getQualifiedName();
    int lt = n.indexOf('<');
    return lt < 0 ? n : n.substring(0, lt);
  }
}

// Part of the stand-in for the IDE's Java source model: a SourceClass over a JavaParser TypeDeclaration.
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.TypeParameter;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceClassInitializer;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceMember;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class JpClass extends JpElement implements SourceClass {
  public JpClass(JpFile file, TypeDeclaration<?> td) {
    super(file, td);
  }

  public TypeDeclaration<?> decl() {
    return (TypeDeclaration<?>) node;
  }

  private ClassOrInterfaceDeclaration cid() {
    return node instanceof ClassOrInterfaceDeclaration ? (ClassOrInterfaceDeclaration) node : null;
  }

  // ------------------------------------------------------------ names

  @Override
  public String getName() {
    return decl().getNameAsString();
  }

  @Override
  public void setName(String name) {
    String old = getName();
    decl().setName(name);
    for (ConstructorDeclaration c : decl().getConstructors()) {
      if (c.getNameAsString().equals(old)) {
        c.setName(name);
      }
    }
  }

  @Override
  public String getQualifiedName() {
    JavaClass outer = getOuterClass();
    // A class declared in a method body also finds its enclosing class here, so it gets a dotted
    // name such as p.Outer.Local; in Java a local class has no canonical name.
    if (outer != null) {
      return outer.getQualifiedName() + "." + getName();
    }
    String pkg = getPackageName();
    return pkg.isEmpty() ? getName() : pkg + "." + getName();
  }

  @Override
  public boolean isSourceElement() {
    return true;
  }

  @Override
  public JavaFile getFile() {
    return file;
  }

  @Override
  public oracle.javatools.parser.java.v2.model.SourceDocComment getDocComment() {
    return (oracle.javatools.parser.java.v2.model.SourceDocComment) file.wrap(decl().getJavadocComment().orElse(null));
  }

  @Override
  public void setDocComment(oracle.javatools.parser.java.v2.model.SourceDocComment comment) {
    JpDocComment.set(decl(), comment);
  }

  @Override
  public String getPackageName() {
    return file.getPackageName();
  }

  // ------------------------------------------------------------ kind and modifiers

  @Override
  public int getModifiers() {
    int bits = Mods.bits(decl());
    if (isInterface() || isAnnotation()) {
      bits |= Modifier.ABSTRACT | Modifier.INTERFACE;
    }
    JavaClass outer = getOuterClass();
    if (outer != null && outer.isInterface()) {
      bits |= Modifier.PUBLIC | Modifier.STATIC;
    }
    return bits;
  }

  @Override
  public void setModifiers(int modifiers) {
    Mods.set(decl(), modifiers & ~Modifier.INTERFACE);
  }

  @Override
  public void addModifiers(int modifiers) {
    Mods.add(decl(), modifiers);
  }

  @Override
  public void removeModifiers(int modifiers) {
    Mods.remove(decl(), modifiers);
  }

  @Override
  public boolean isInterface() {
    return (cid() != null && cid().isInterface()) || node instanceof AnnotationDeclaration;
  }

  @Override
  public boolean isEnum() {
    return node instanceof EnumDeclaration;
  }

  @Override
  public boolean isAnnotation() {
    return node instanceof AnnotationDeclaration;
  }

  @Override
  public boolean isAbstract() {
    return (getModifiers() & Modifier.ABSTRACT) != 0;
  }

  @Override
  public boolean isPublic() {
    return (getModifiers() & Modifier.PUBLIC) != 0;
  }

  @Override
  public boolean isStatic() {
    return (getModifiers() & Modifier.STATIC) != 0;
  }

  @Override
  public boolean isPrimitive() {
    return false;
  }

  @Override
  public boolean isArray() {
    return false;
  }

  @Override
  public JavaType getComponentType() {
    return null;
  }

  @Override
  public JavaType getBaseComponentType() {
    return this;
  }

  @Override
  public int getArrayDimensions() {
    return 0;
  }

  @Override
  public boolean hasTypeParameters() {
    return !getTypeParameters().isEmpty();
  }

  @Override
  public Collection<JavaTypeVariable> getTypeParameters() {
    List<JavaTypeVariable> out = new ArrayList<>();
    if (node instanceof NodeWithTypeParameters) {
      for (TypeParameter tp : ((NodeWithTypeParameters<?>) node).getTypeParameters()) {
        JavaType bound = tp.getTypeBound().isEmpty() ? file.getJavaManager().getClass("java.lang.Object") : file.resolve(tp.getTypeBound().get(0));
        out.add(new TypeVar(tp.getNameAsString(), bound));
      }
    }
    return out;
  }

  @Override
  public JavaClass getJavaClass() {
    return this;
  }

  @Override
  public boolean isAssignableFrom(JavaType other) {
    JavaClass oc = other == null ? null : other.getJavaClass();
    // Arrays never match here, though in Java Object, Cloneable and Serializable can take any
    // array.
    return oc != null && !other.isArray() && oc.isSubclassOf(this);
  }

  @Override
  public boolean isSubclassOf(JavaClass other) {
    return Types.isSubclass(this, other);
  }

  // ------------------------------------------------------------ hierarchy

  @Override
  public JavaClass getSuperclass() {
    if (isInterface()) {
      return null;
    }
    if (isEnum()) {
      return file.getJavaManager().getClass("java.lang.Enum");
    }
    if (node instanceof RecordDeclaration) {
      return file.getJavaManager().getClass("java.lang.Record");
    }
    ClassOrInterfaceDeclaration c = cid();
    if (c != null && !c.getExtendedTypes().isEmpty()) {
      JavaType t = file.resolve(c.getExtendedTypes().get(0));
      if (t != null) {
        return t.getJavaClass();
      }
    }
    return "java.lang.Object".equals(getQualifiedName()) ? null : file.getJavaManager().getClass("java.lang.Object");
  }

  private NodeList<ClassOrInterfaceType> interfaceTypes() {
    ClassOrInterfaceDeclaration c = cid();
    if (c != null) {
      return c.isInterface() ? c.getExtendedTypes() : c.getImplementedTypes();
    }
    if (node instanceof EnumDeclaration) {
      return ((EnumDeclaration) node).getImplementedTypes();
    }
    if (node instanceof RecordDeclaration) {
      return ((RecordDeclaration) node).getImplementedTypes();
    }
    return new NodeList<>();
  }

  @Override
  public Collection<JavaClass> getInterfaces() {
    List<JavaClass> out = new ArrayList<>();
    for (ClassOrInterfaceType t : interfaceTypes()) {
      JavaType r = file.resolve(t);
      if (r != null && r.getJavaClass() != null) {
        out.add(r.getJavaClass());
      }
    }
    return out;
  }

  @Override
  public JavaClass getOuterClass() {
    com.github.javaparser.ast.Node p = node.getParentNode().orElse(null);
    while (p != null && !(p instanceof TypeDeclaration)) {
      p = p.getParentNode().orElse(null);
    }
    return p == null ? null : (JavaClass) file.wrap(p);
  }

  @Override
  public URL getURL() {
    return file.getURL();
  }

  @Override
  public JavaFile getOwningFile() {
    return file;
  }

  // ------------------------------------------------------------ members (JavaClass)

  @Override
  public Collection<JavaMethod> getDeclaredMethods() {
    return new ArrayList<>(getSourceMethods());
  }

  @Override
  public Collection<JavaMethod> getDeclaredConstructors() {
    return new ArrayList<>(getSourceConstructors());
  }

  @Override
  public Collection<JavaField> getDeclaredFields() {
    return new ArrayList<>(getSourceFieldVariables());
  }

  @Override
  public Collection<JavaClass> getDeclaredClasses() {
    return new ArrayList<>(getSourceInnerClasses());
  }

  @Override
  public Collection<JavaMethod> getMethods() {
    return Types.allMethods(this);
  }

  @Override
  public Collection<JavaField> getFields() {
    return Types.allFields(this);
  }

  @Override
  public JavaMethod getMethod(String name, JavaType[] parameterTypes) {
    return Types.findMethod(getMethods(), name, parameterTypes);
  }

  @Override
  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes) {
    return getSourceMethod(name, parameterTypes);
  }

  @Override
  public JavaField getField(String name) {
    for (JavaField f : getFields()) {
      if (f.getName().equals(name)) {
        return f;
      }
    }
    return null;
  }

  @Override
  public JavaField getDeclaredField(String name) {
    return getSourceFieldVariable(name);
  }

  // ------------------------------------------------------------ annotations

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return new NodeListView<>(file, decl().getAnnotations(), null);
  }

  @Override
  public JavaAnnotation getAnnotation(JavaType type) {
    return Types.findAnnotation(getSourceAnnotations(), type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return new ArrayList<>(getSourceAnnotations());
  }

  // ------------------------------------------------------------ source members

  @Override
  public SourceTypeReference getSourceSuperclass() {
    ClassOrInterfaceDeclaration c = cid();
    if (c == null || c.getExtendedTypes().isEmpty()) {
      return null;
    }
    return (SourceTypeReference) file.wrap(c.getExtendedTypes().get(0));
  }

  @Override
  public void setSourceSuperclass(SourceTypeReference type) {
    ClassOrInterfaceDeclaration c = cid();
    if (c == null) {
      throw new UnsupportedOperationException("not a class: " + getName());
    }
    if (type == null) {
      c.getExtendedTypes().clear();
    } else {
      c.setExtendedTypes(new NodeList<>((ClassOrInterfaceType) nodeOf(type)));
    }
  }

  @Override
  public List<SourceTypeReference> getSourceInterfaces() {
    return new NodeListView<>(file, interfaceTypes(), null);
  }

  @Override
  public List<SourceMethod> getSourceMethods() {
    return new NodeListView<>(file, decl().getMembers(), n -> n instanceof MethodDeclaration);
  }

  @Override
  public List<SourceMethod> getSourceConstructors() {
    return new NodeListView<>(file, decl().getMembers(), n -> n instanceof ConstructorDeclaration);
  }

  @Override
  public SourceMethod getSourceMethod(String name, JavaType[] parameterTypes) {
    List<JavaMethod> methods = new ArrayList<JavaMethod>(getSourceMethods());
    SourceMethod m = (SourceMethod) Types.findMethod(methods, name, parameterTypes);
    return m != null ? m : findByWrittenTypes(methods, name, parameterTypes);
  }

  /**
   * The method whose parameters match, a type that resolves to nothing (a class still to be generated, given by
   * its written name) matching a parameter written with the same simple name; null when no type is such.
   */
  private static SourceMethod findByWrittenTypes(List<JavaMethod> methods, String name, JavaType[] want) {
    boolean any = false;
    for (int i = 0; want != null && i < want.length; i++) {
      any |= want[i] instanceof UnresolvedTypeImpl && want[i].getResolvedType() == null;
    }
    if (!any) {
      return null;
    }
    for (JavaMethod jm : methods) {
      if (!jm.getName().equals(name) || !(jm instanceof JpMethod)) {
        continue;
      }
      List<com.github.javaparser.ast.body.Parameter> ps = ((JpMethod) jm).decl().getParameters();
      JavaType[] have = jm.getParameterTypes();
      if (ps.size() != want.length) {
        continue;
      }
      boolean same = true;
      for (int i = 0; i < want.length && same; i++) {
        if (want[i] instanceof UnresolvedTypeImpl && want[i].getResolvedType() == null) {
          same = want[i].getSimplifiedName()
              .equals(new UnresolvedTypeImpl(ps.get(i).getType().asString(), null).getSimplifiedName());
        } else {
          same = have[i] != null && want[i] != null && Types.erasure(have[i]).equals(Types.erasure(want[i]));
        }
      }
      if (same) {
        return (SourceMethod) jm;
      }
    }
    return null;
  }

  @Override
  public List<SourceFieldDeclaration> getSourceFieldDeclarations() {
    return new NodeListView<>(file, decl().getMembers(), n -> n instanceof FieldDeclaration);
  }

  @Override
  public List<SourceFieldVariable> getSourceFieldVariables() {
    List<SourceFieldVariable> out = new ArrayList<>();
    for (SourceFieldDeclaration d : getSourceFieldDeclarations()) {
      out.addAll(d.getSourceVariables());
    }
    return Collections.unmodifiableList(out);
  }

  @Override
  public SourceFieldVariable getSourceFieldVariable(String name) {
    for (SourceFieldVariable v : getSourceFieldVariables()) {
      if (v.getName().equals(name)) {
        return v;
      }
    }
    return null;
  }

  @Override
  public List<SourceClass> getSourceInnerClasses() {
    return new NodeListView<>(file, decl().getMembers(), n -> n instanceof TypeDeclaration);
  }

  @Override
  public List<SourceClassInitializer> getSourceInitializers() {
    return new NodeListView<>(file, decl().getMembers(), n -> n instanceof InitializerDeclaration);
  }

  @Override
  public List<SourceMember> getSourceMembers() {
    return new NodeListView<>(file, decl().getMembers(), n -> file.wrap(n) instanceof SourceMember);
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }
}

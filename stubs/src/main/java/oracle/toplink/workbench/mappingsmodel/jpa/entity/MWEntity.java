// Stand-in for the TopLink workbench's MWEntity: an entity of a persistence unit, read from its Java source under
// the unit's source root (its @Entity name, @NamedQuery/@NamedQueries/@NamedNativeQuery/@NamedNativeQueries, its
// fields) and from the <entity> entries of the unit's mapping files (their named queries).
package oracle.toplink.workbench.mappingsmodel.jpa.entity;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.TextBlockLiteralExpr;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNativeQuery;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;
import oracle.toplink.workbench.mappingsmodel.jpa.orm.MWORMConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

public class MWEntity {
  private final MWPersistenceUnit unit;
  private final String className;
  /** The class's source file when given directly; else found under the unit's source root. */
  private final File source;

  public MWEntity(MWPersistenceUnit unit, String className) {
    this.unit = unit;
    this.className = className;
    this.source = null;
  }

  /** The entity of the class whose source is the file (no unit: no mapping files). */
  public MWEntity(MWClass mappedClass, File source) {
    this.unit = null;
    this.className = mappedClass.getName();
    this.source = source;
  }

  /** Whether the class's source carries @Entity. */
  public boolean isEntity() {
    ClassOrInterfaceDeclaration type = typeOf(parse(className), className);
    if (type != null) {
      for (AnnotationExpr a : type.getAnnotations()) {
        if (isNamed(a, "Entity")) {
          return true;
        }
      }
    }
    return false;
  }

  public MWPersistenceUnit getPersistenceUnit() {
    return unit;
  }

  public String getClassName() {
    return className;
  }

  /** The entity name: @Entity(name = "...") when given, else the short class name. */
  public String getName() {
    ClassOrInterfaceDeclaration type = typeOf(parse(className), className);
    if (type != null) {
      for (AnnotationExpr a : type.getAnnotations()) {
        if (isNamed(a, "Entity")) {
          String n = stringValue(member(a, "name"));
          if (n != null && !n.isEmpty()) {
            return n;
          }
        }
      }
    }
    return className.substring(className.lastIndexOf('.') + 1);
  }

  /** The named queries of the entity: those of its class's annotations, then those of the mapping files. */
  public MWQueryPolicy getQueryPolicy() {
    List<MWNamedQuery> out = new ArrayList<>();
    ClassOrInterfaceDeclaration type = typeOf(parse(className), className);
    if (type != null) {
      for (AnnotationExpr a : type.getAnnotations()) {
        if (isNamed(a, "NamedQuery") || isNamed(a, "NamedNativeQuery")) {
          addQuery(a, out);
        } else if (isNamed(a, "NamedQueries") || isNamed(a, "NamedNativeQueries")) {
          Expression v = a instanceof SingleMemberAnnotationExpr ? ((SingleMemberAnnotationExpr) a).getMemberValue()
              : member(a, "value");
          if (v instanceof ArrayInitializerExpr) {
            for (Expression e : ((ArrayInitializerExpr) v).getValues()) {
              if (e instanceof AnnotationExpr) {
                addQuery((AnnotationExpr) e, out);
              }
            }
          } else if (v instanceof AnnotationExpr) {
            addQuery((AnnotationExpr) v, out);
          }
        }
      }
    }
    if (unit != null) {
      for (Iterator<MWORMConfiguration> orms = unit.ormConfigurations(); orms.hasNext();) {
        out.addAll(orms.next().namedQueries(className, this));
      }
    }
    return new MWQueryPolicy(out);
  }

  /**
   * The qualified type of the entity's persistent attribute (a field, else a getX/isX property), looked up in
   * the class and its superclasses under the same source root; null when there is none.
   */
  public String getAttributeType(String attribute) {
    String current = className;
    for (int depth = 0; current != null && depth < 10; depth++) {
      CompilationUnit cu = parse(current);
      ClassOrInterfaceDeclaration type = typeOf(cu, current);
      if (type == null) {
        return null;
      }
      for (FieldDeclaration f : type.getFields()) {
        for (VariableDeclarator v : f.getVariables()) {
          if (v.getNameAsString().equals(attribute)) {
            return qualify(cu, v.getType().asString());
          }
        }
      }
      String cap = attribute.isEmpty() ? attribute : Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
      for (MethodDeclaration m : type.getMethods()) {
        if (m.getParameters().isEmpty() && (m.getNameAsString().equals("get" + cap) || m.getNameAsString().equals("is" + cap))) {
          return qualify(cu, m.getType().asString());
        }
      }
      current = type.getExtendedTypes().isEmpty() ? null : qualify(cu, type.getExtendedTypes().get(0).getNameWithScope());
    }
    return null;
  }

  private void addQuery(AnnotationExpr a, List<MWNamedQuery> out) {
    String name = stringValue(member(a, "name"));
    String query = stringValue(member(a, "query"));
    if (name == null) {
      return;
    }
    MWNamedQuery q;
    if (isNamed(a, "NamedNativeQuery")) {
      Expression rc = member(a, "resultClass");
      String resultClass = null;
      if (rc instanceof com.github.javaparser.ast.expr.ClassExpr) {
        resultClass = qualify(parse(className), ((com.github.javaparser.ast.expr.ClassExpr) rc).getType().asString());
      }
      q = new MWNativeQuery(name, query == null ? "" : query, resultClass == null ? null : new MWClass(resultClass),
          stringValue(member(a, "resultSetMapping")));
    } else {
      q = new MWNamedQuery(name, query == null ? "" : query);
    }
    q.setOwner(this);
    out.add(q);
  }

  private static boolean isNamed(AnnotationExpr a, String simpleName) {
    String n = a.getNameAsString();
    return n.equals(simpleName) || n.equals("javax.persistence." + simpleName);
  }

  private static Expression member(AnnotationExpr a, String name) {
    if (a instanceof NormalAnnotationExpr) {
      for (MemberValuePair p : ((NormalAnnotationExpr) a).getPairs()) {
        if (p.getNameAsString().equals(name)) {
          return p.getValue();
        }
      }
    } else if (a instanceof SingleMemberAnnotationExpr && "value".equals(name)) {
      return ((SingleMemberAnnotationExpr) a).getMemberValue();
    }
    return null;
  }

  /** The text of a string literal, or of literals joined with '+'. */
  private static String stringValue(Expression e) {
    if (e instanceof StringLiteralExpr) {
      return ((StringLiteralExpr) e).asString();
    }
    if (e instanceof TextBlockLiteralExpr) {
      return ((TextBlockLiteralExpr) e).asString();
    }
    if (e instanceof BinaryExpr && ((BinaryExpr) e).getOperator() == BinaryExpr.Operator.PLUS) {
      String l = stringValue(((BinaryExpr) e).getLeft());
      String r = stringValue(((BinaryExpr) e).getRight());
      return l == null || r == null ? null : l + r;
    }
    return null;
  }

  private CompilationUnit parse(String qualifiedName) {
    if (source != null && className.equals(qualifiedName)) {
      try {
        return source.isFile() ? StaticJavaParser.parse(source) : null;
      } catch (Exception e) {
        return null;
      }
    }
    if (source != null) {
      // A superclass: beside the source file, by package depth.
      File root = source.getParentFile();
      for (int i = className.split("\\.").length - 1; i > 0 && root != null; i--) {
        root = root.getParentFile();
      }
      File f = root == null ? null : new File(root, qualifiedName.replace('.', File.separatorChar) + ".java");
      try {
        return f != null && f.isFile() ? StaticJavaParser.parse(f) : null;
      } catch (Exception e) {
        return null;
      }
    }
    URL root = unit != null ? unit.getSourceRoot() : null;
    if (root == null || qualifiedName == null) {
      return null;
    }
    URL url = URLFactory.newURL(root, qualifiedName.replace('.', '/') + ".java");
    if (url == null || !URLFileSystem.exists(url)) {
      return null;
    }
    try {
      return StaticJavaParser.parse(new File(URLFileSystem.getPlatformPathName(url)));
    } catch (Exception e) {
      return null;
    }
  }

  private static ClassOrInterfaceDeclaration typeOf(CompilationUnit cu, String qualifiedName) {
    if (cu == null) {
      return null;
    }
    String simple = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    for (TypeDeclaration<?> t : cu.getTypes()) {
      if (t instanceof ClassOrInterfaceDeclaration && t.getNameAsString().equals(simple)) {
        return (ClassOrInterfaceDeclaration) t;
      }
    }
    return null;
  }

  private static final List<String> JAVA_LANG = List.of("String", "Integer", "Long", "Short", "Byte", "Character",
      "Boolean", "Double", "Float", "Number", "Object");

  /** The qualified form of a type name as the compilation unit writes it (type arguments dropped). */
  private static String qualify(CompilationUnit cu, String written) {
    String raw = written.replaceAll("<.*", "").trim();
    if (raw.indexOf('.') > 0 || raw.isEmpty() || Character.isLowerCase(raw.charAt(0)) && !raw.contains("[")
        && List.of("boolean", "char", "byte", "short", "int", "long", "float", "double").contains(raw)) {
      return raw;
    }
    if (JAVA_LANG.contains(raw)) {
      return "java.lang." + raw;
    }
    if (cu != null) {
      for (ImportDeclaration i : cu.getImports()) {
        String n = i.getNameAsString();
        if (!i.isAsterisk() && n.endsWith("." + raw)) {
          return n;
        }
      }
      String pkg = cu.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
      return pkg.isEmpty() ? raw : pkg + "." + raw;
    }
    return raw;
  }

  @Override
  public String toString() {
    return className;
  }
}

// Part of the stand-in for the IDE's Java source model: a SourceMethod over a JavaParser method or constructor.
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ReferenceType;
import com.github.javaparser.ast.type.Type;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.SourceFormalParameterList;
import oracle.javatools.parser.java.v2.model.SourceThrowsClause;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.SourceMethod;

public class JpMethod extends JpElement implements SourceMethod {
  public JpMethod(JpFile file, CallableDeclaration<?> cd) {
    super(file, cd);
  }

  public CallableDeclaration<?> decl() {
    return (CallableDeclaration<?>) node;
  }

  @Override
  public String getName() {
    return decl().getNameAsString();
  }

  @Override
  public void setName(String name) {
    decl().setName(name);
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
  public boolean isConstructor() {
    return node instanceof ConstructorDeclaration;
  }

  private boolean inInterface() {
    JavaClass c = getOwningClass();
    return c != null && c.isInterface();
  }

  @Override
  public int getModifiers() {
    int bits = Mods.bits(decl());
    if (inInterface()) {
      if ((bits & Modifier.PRIVATE) == 0) {
        bits |= Modifier.PUBLIC;
      }
      boolean hasBody = node instanceof MethodDeclaration && ((MethodDeclaration) node).getBody().isPresent();
      if (!hasBody) {
        bits |= Modifier.ABSTRACT;
      }
    }
    return bits;
  }

  @Override
  public void setModifiers(int modifiers) {
    Mods.set(decl(), modifiers);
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
  public boolean isStatic() {
    return (getModifiers() & Modifier.STATIC) != 0;
  }

  @Override
  public boolean isPublic() {
    return (getModifiers() & Modifier.PUBLIC) != 0;
  }

  @Override
  public boolean isAbstract() {
    return (getModifiers() & Modifier.ABSTRACT) != 0;
  }

  @Override
  public boolean isFinal() {
    return (getModifiers() & Modifier.FINAL) != 0;
  }

  @Override
  public boolean isVarargs() {
    List<Parameter> ps = decl().getParameters();
    return !ps.isEmpty() && ps.get(ps.size() - 1).isVarArgs();
  }

  @Override
  public JavaClass getOwningClass() {
    return getOwningSourceClass();
  }

  @Override
  public JavaType getReturnType() {
    if (isConstructor()) {
      return getOwningClass();
    }
    return file.resolveOrWritten(((MethodDeclaration) node).getType());
  }

  @Override
  public JavaType getResolvedType() {
    return isConstructor() ? getOwningClass() : file.resolve(((MethodDeclaration) node).getType());
  }

  @Override
  public SourceTypeReference getSourceReturnType() {
    return isConstructor() ? null : (SourceTypeReference) file.wrap(((MethodDeclaration) node).getType());
  }

  @Override
  public void setSourceReturnType(SourceTypeReference type) {
    if (isConstructor()) {
      throw new UnsupportedOperationException("a constructor has no return type");
    }
    ((MethodDeclaration) node).setType((Type) nodeOf(type));
  }

  @Override
  public List<JavaVariable> getParameters() {
    return new ArrayList<>(getSourceParameters());
  }

  @Override
  public JavaType[] getParameterTypes() {
    List<Parameter> ps = decl().getParameters();
    JavaType[] out = new JavaType[ps.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = ((JpParam) file.wrap(ps.get(i))).getResolvedType();
    }
    return out;
  }

  @Override
  public Collection<JavaType> getExceptionTypes() {
    List<JavaType> out = new ArrayList<>();
    for (ReferenceType t : decl().getThrownExceptions()) {
      JavaType r = file.resolve(t);
      if (r != null) {
        out.add(r);
      }
    }
    return out;
  }

  @Override
  public String getSignature() {
    StringBuilder sb = new StringBuilder(getName()).append('(');
    JavaType[] types = getParameterTypes();
    List<Parameter> ps = decl().getParameters();
    for (int i = 0; i < types.length; i++) {
      sb.append(i == 0 ? "" : ",").append(types[i] != null ? types[i].getQualifiedName() : ps.get(i).getType().asString());
    }
    return sb.append(')').toString();
  }

  @Override
  public List<SourceFormalParameter> getSourceParameters() {
    return new NodeListView<>(file, decl().getParameters(), null);
  }

  @Override
  public SourceFormalParameterList getFormalParameterList() {
    return new JpParamList(file, decl());
  }

  @Override
  public SourceThrowsClause getThrowsClause() {
    return new JpThrows(file, decl());
  }

  @Override
  public List<SourceTypeReference> getSourceExceptions() {
    return new NodeListView<>(file, decl().getThrownExceptions(), null);
  }

  @Override
  public SourceBlock getBlock() {
    Node body = node instanceof MethodDeclaration ? ((MethodDeclaration) node).getBody().orElse(null)
        : ((ConstructorDeclaration) node).getBody();
    return (SourceBlock) file.wrap(body);
  }

  @Override
  public SourceBlock getSourceBlock() {
    return getBlock();
  }

  @Override
  public void setBlock(SourceBlock block) {
    if (node instanceof MethodDeclaration) {
      MethodDeclaration md = (MethodDeclaration) node;
      if (block == null) {
        md.removeBody();
      } else {
        md.setBody((BlockStmt) nodeOf(block));
      }
    } else {
      ((ConstructorDeclaration) node).setBody(block == null ? new BlockStmt() : (BlockStmt) nodeOf(block));
    }
  }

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

  /** The parameter list of a method, as an element of its own. */
  static class JpParamList extends JpElement implements SourceFormalParameterList {
    JpParamList(JpFile file, CallableDeclaration<?> cd) {
      super(file, cd);
    }

    @Override
    public List<SourceFormalParameter> getSourceParameters() {
      return new NodeListView<>(file, ((CallableDeclaration<?>) node).getParameters(), null);
    }

    @Override
    public String getText() {
      StringBuilder sb = new StringBuilder("(");
      List<Parameter> ps = ((CallableDeclaration<?>) node).getParameters();
      for (int i = 0; i < ps.size(); i++) {
        sb.append(i == 0 ? "" : ", ").append(file.print(ps.get(i)));
      }
      return sb.append(')').toString();
    }

    @Override
    public void removeSelf() {
      ((CallableDeclaration<?>) node).getParameters().clear();
    }
  }

  /** The throws clause of a method, as an element of its own. */
  static class JpThrows extends JpElement implements SourceThrowsClause {
    JpThrows(JpFile file, CallableDeclaration<?> cd) {
      super(file, cd);
    }

    @Override
    public List<SourceTypeReference> getSourceExceptions() {
      return new NodeListView<>(file, ((CallableDeclaration<?>) node).getThrownExceptions(), null);
    }

    @Override
    public void addException(SourceTypeReference type) {
      String name = type.getName();
      for (SourceTypeReference t : getSourceExceptions()) {
        if (t.getName().equals(name)) {
          return;
        }
      }
      getSourceExceptions().add(type);
    }

    @Override
    public String getText() {
      StringBuilder sb = new StringBuilder();
      for (SourceTypeReference t : getSourceExceptions()) {
        sb.append(sb.length() == 0 ? "throws " : ", ").append(t.getText());
      }
      return sb.toString();
    }

    @Override
    public void removeSelf() {
      ((CallableDeclaration<?>) node).getThrownExceptions().clear();
    }
  }
}

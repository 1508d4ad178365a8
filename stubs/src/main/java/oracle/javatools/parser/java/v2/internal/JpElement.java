// Part of the stand-in for the IDE's Java source model: the base of every source element, wrapping one JavaParser node.
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayList;
import java.util.List;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.ReferenceType;

import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;

public abstract class JpElement implements SourceElement {
  protected JpFile file;
  protected Node node;

  protected JpElement(JpFile file, Node node) {
    this.file = file;
    this.node = node;
  }

  /** The JavaParser node behind this element. */
  public Node getNode() {
    return node;
  }

  @Override
  public SourceElement getSourceElement() {
    return this;
  }

  @Override
  public String getText() {
    return file.print(node);
  }

  @Override
  public SourceElement getParent() {
    for (Node p = node.getParentNode().orElse(null); p != null; p = p.getParentNode().orElse(null)) {
      JpElement e = file.wrap(p);
      if (e != null) {
        return e;
      }
    }
    return null;
  }

  @Override
  public SourceFile getOwningSourceFile() {
    return file;
  }

  @Override
  public SourceClass getOwningSourceClass() {
    for (Node p = node; p != null; p = p.getParentNode().orElse(null)) {
      if (p instanceof TypeDeclaration) {
        return (SourceClass) file.wrap(p);
      }
    }
    return null;
  }

  @Override
  public List<SourceElement> getChildren() {
    List<SourceElement> out = new ArrayList<>();
    addChildren(node, out);
    return out;
  }

  private void addChildren(Node n, List<SourceElement> out) {
    for (Node c : n.getChildNodes()) {
      JpElement e = file.wrap(c);
      if (e != null) {
        out.add(e);
      } else {
        addChildren(c, out);
      }
    }
  }

  @Override
  public int getStartOffset() {
    return node.getRange().map(r -> file.offsetOf(r.begin.line, r.begin.column)).orElse(-1);
  }

  @Override
  public int getEndOffset() {
    return node.getRange().map(r -> file.offsetOf(r.end.line, r.end.column) + 1).orElse(-1);
  }

  @Override
  public void removeSelf() {
    Node parent = node.getParentNode().orElse(null);
    if (node instanceof VariableDeclarator && parent instanceof FieldDeclaration
        && ((FieldDeclaration) parent).getVariables().size() == 1) {
      parent.remove();
      return;
    }
    if (parent != null && !node.remove()) {
      throw new UnsupportedOperationException("cannot remove " + node.getClass().getSimpleName() + " from its parent");
    }
  }

  @Override
  public void replaceSelf(SourceElement replacement) {
    Node r = nodeOf(replacement);
    if (!node.replace(r)) {
      throw new UnsupportedOperationException("cannot replace " + node.getClass().getSimpleName());
    }
  }

  @Override
  public void addSelf(SourceElement parent) {
    Node p = nodeOf(parent);
    @SuppressWarnings("unchecked")
    NodeList<Node> list = (NodeList<Node>) listFor(p, node);
    if (list == null) {
      throw new UnsupportedOperationException("cannot add " + node.getClass().getSimpleName() + " to " + p.getClass().getSimpleName());
    }
    list.add(node);
  }

  @Override
  public void addSelfBefore(SourceElement sibling) {
    insertNear(sibling, 0);
  }

  @Override
  public void addSelfAfter(SourceElement sibling) {
    insertNear(sibling, 1);
  }

  private void insertNear(SourceElement sibling, int delta) {
    Node s = nodeOf(sibling);
    Node p = s.getParentNode().orElseThrow(() -> new IllegalArgumentException("sibling has no parent"));
    @SuppressWarnings("unchecked")
    NodeList<Node> list = (NodeList<Node>) listFor(p, s);
    if (list == null) {
      throw new UnsupportedOperationException("cannot add next to " + s.getClass().getSimpleName());
    }
    int i = indexOf(list, s);
    list.add(i + delta, node);
  }

  static int indexOf(NodeList<?> list, Node n) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == n) {
        return i;
      }
    }
    return -1;
  }

  /** The list of the parent node where a node of the child's kind belongs. */
  static NodeList<?> listFor(Node parent, Node child) {
    if (parent instanceof CompilationUnit) {
      CompilationUnit cu = (CompilationUnit) parent;
      return child instanceof ImportDeclaration ? cu.getImports() : child instanceof TypeDeclaration ? cu.getTypes() : null;
    }
    if (child instanceof AnnotationExpr && parent instanceof NodeWithAnnotations) {
      return ((NodeWithAnnotations<?>) parent).getAnnotations();
    }
    if (child instanceof BodyDeclaration && parent instanceof TypeDeclaration) {
      return ((TypeDeclaration<?>) parent).getMembers();
    }
    if (child instanceof Parameter && parent instanceof CallableDeclaration) {
      return ((CallableDeclaration<?>) parent).getParameters();
    }
    if (child instanceof ReferenceType && parent instanceof CallableDeclaration) {
      return ((CallableDeclaration<?>) parent).getThrownExceptions();
    }
    if (child instanceof ClassOrInterfaceType && parent instanceof com.github.javaparser.ast.body.ClassOrInterfaceDeclaration) {
      com.github.javaparser.ast.body.ClassOrInterfaceDeclaration cd = (com.github.javaparser.ast.body.ClassOrInterfaceDeclaration) parent;
      return cd.isInterface() ? cd.getExtendedTypes() : cd.getImplementedTypes();
    }
    if (child instanceof Statement && parent instanceof BlockStmt) {
      return ((BlockStmt) parent).getStatements();
    }
    if (child instanceof VariableDeclarator && parent instanceof FieldDeclaration) {
      return ((FieldDeclaration) parent).getVariables();
    }
    if (child instanceof MemberValuePair && parent instanceof NormalAnnotationExpr) {
      return ((NormalAnnotationExpr) parent).getPairs();
    }
    if (child instanceof Expression) {
      if (parent instanceof ArrayInitializerExpr) {
        return ((ArrayInitializerExpr) parent).getValues();
      }
      if (parent instanceof MethodCallExpr) {
        return ((MethodCallExpr) parent).getArguments();
      }
      if (parent instanceof ObjectCreationExpr) {
        return ((ObjectCreationExpr) parent).getArguments();
      }
    }
    if (parent instanceof TryStmt && child instanceof com.github.javaparser.ast.stmt.CatchClause) {
      return ((TryStmt) parent).getCatchClauses();
    }
    return null;
  }

  static Node nodeOf(SourceElement e) {
    if (e == null) {
      return null;
    }
    if (!(e instanceof JpElement)) {
      throw new IllegalArgumentException("not an element of this model: " + e);
    }
    return ((JpElement) e).node;
  }

  @Override
  public String toString() {
    return getText();
  }
}

// Part of the stand-in for the IDE's Java source model: a live list of model elements over a JavaParser NodeList
// (optionally only the nodes of one kind); adding or removing elements edits the source tree.
package oracle.javatools.parser.java.v2.internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;

import oracle.javatools.parser.java.v2.model.SourceElement;

public class NodeListView<E> extends AbstractList<E> {
  private final JpFile file;
  private final NodeList<? extends Node> list;
  private final Predicate<Node> filter;

  public NodeListView(JpFile file, NodeList<? extends Node> list, Predicate<Node> filter) {
    this.file = file;
    this.list = list;
    this.filter = filter;
  }

  private List<Node> nodes() {
    List<Node> out = new ArrayList<>();
    for (Node n : list) {
      if (filter == null || filter.test(n)) {
        out.add(n);
      }
    }
    return out;
  }

  @Override
  @SuppressWarnings("unchecked")
  public E get(int index) {
    return (E) file.wrap(nodes().get(index));
  }

  @Override
  public int size() {
    return nodes().size();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void add(int index, E element) {
    Node n = JpElement.nodeOf((SourceElement) element);
    List<Node> nodes = nodes();
    NodeList<Node> raw = (NodeList<Node>) list;
    // A comment the new node carries is put on after the node is in the tree: the lexical printer
    // prints a comment that comes in with an inserted node three times.
    com.github.javaparser.ast.comments.Comment comment = n.getComment().orElse(null);
    if (comment != null) {
      n.removeComment();
    }
    if (index < nodes.size()) {
      raw.add(JpElement.indexOf(raw, nodes.get(index)), n);
    } else if (!nodes.isEmpty()) {
      raw.add(JpElement.indexOf(raw, nodes.get(nodes.size() - 1)) + 1, n);
    } else {
      raw.add(n);
    }
    if (comment != null) {
      n.setComment(comment);
    }
    JpElement e = (JpElement) element;
    if (e.file != file) {
      file.adopt(e);
    }
  }

  @Override
  public E remove(int index) {
    E e = get(index);
    ((SourceElement) e).removeSelf();
    return e;
  }

  @Override
  public E set(int index, E element) {
    Node n = nodes().get(index);
    E old = get(index);
    n.replace(JpElement.nodeOf((SourceElement) element));
    return old;
  }
}

// Part of the stand-in for the IDE's Java source model: converts JavaParser modifiers to and from java.lang.reflect.Modifier bits.
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Modifier;

import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.nodeTypes.NodeWithModifiers;

final class Mods {
  private Mods() {
  }

  private static final Object[][] TABLE = {
    {com.github.javaparser.ast.Modifier.Keyword.PUBLIC, Modifier.PUBLIC},
    {com.github.javaparser.ast.Modifier.Keyword.PROTECTED, Modifier.PROTECTED},
    {com.github.javaparser.ast.Modifier.Keyword.PRIVATE, Modifier.PRIVATE},
    {com.github.javaparser.ast.Modifier.Keyword.STATIC, Modifier.STATIC},
    {com.github.javaparser.ast.Modifier.Keyword.FINAL, Modifier.FINAL},
    {com.github.javaparser.ast.Modifier.Keyword.ABSTRACT, Modifier.ABSTRACT},
    {com.github.javaparser.ast.Modifier.Keyword.SYNCHRONIZED, Modifier.SYNCHRONIZED},
    {com.github.javaparser.ast.Modifier.Keyword.NATIVE, Modifier.NATIVE},
    {com.github.javaparser.ast.Modifier.Keyword.TRANSIENT, Modifier.TRANSIENT},
    {com.github.javaparser.ast.Modifier.Keyword.VOLATILE, Modifier.VOLATILE},
    {com.github.javaparser.ast.Modifier.Keyword.STRICTFP, Modifier.STRICT},
  };

  static int bits(NodeWithModifiers<?> n) {
    int bits = 0;
    for (com.github.javaparser.ast.Modifier m : n.getModifiers()) {
      for (Object[] row : TABLE) {
        if (row[0] == m.getKeyword()) {
          bits |= (Integer) row[1];
        }
      }
    }
    return bits;
  }

  static void set(NodeWithModifiers<?> n, int bits) {
    int now = bits(n);
    remove(n, now & ~bits);
    add(n, bits & ~now);
  }

  static void add(NodeWithModifiers<?> n, int bits) {
    for (Object[] row : TABLE) {
      if ((bits & (Integer) row[1]) != 0) {
        n.addModifier((com.github.javaparser.ast.Modifier.Keyword) row[0]);
      }
    }
  }

  static void remove(NodeWithModifiers<?> n, int bits) {
    for (Object[] row : TABLE) {
      if ((bits & (Integer) row[1]) != 0) {
        n.removeModifier((com.github.javaparser.ast.Modifier.Keyword) row[0]);
      }
    }
  }

  static NodeList<com.github.javaparser.ast.Modifier> list(int bits) {
    NodeList<com.github.javaparser.ast.Modifier> out = new NodeList<>();
    for (Object[] row : TABLE) {
      if ((bits & (Integer) row[1]) != 0) {
        out.add(new com.github.javaparser.ast.Modifier((com.github.javaparser.ast.Modifier.Keyword) row[0]));
      }
    }
    return out;
  }
}

// Part of the stand-in for the IDE's Java source model: mends the indentation of lines that JavaParser's
// LexicalPreservingPrinter leaves too far left after an insertion (new lines, and old lines it moved); lines that
// stand as the user wrote them are not touched.
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Reindent {
  private Reindent() {
  }

  /** The indentation step of a text: a tab, or the most common increase in leading spaces (4 if none). */
  static String unit(String text) {
    Map<Integer, Integer> steps = new HashMap<>();
    int prev = 0;
    for (String line : text.split("\n", -1)) {
      if (line.isBlank()) {
        continue;
      }
      if (line.startsWith("\t")) {
        return "\t";
      }
      int ind = width(line);
      if (ind > prev) {
        steps.merge(ind - prev, 1, Integer::sum);
      }
      prev = ind;
    }
    int best = 4;
    int count = 0;
    for (Map.Entry<Integer, Integer> e : steps.entrySet()) {
      if (e.getKey() <= 8 && e.getValue() > count) {
        best = e.getKey();
        count = e.getValue();
      }
    }
    return " ".repeat(best);
  }

  private static int width(String line) {
    int w = 0;
    while (w < line.length() && (line.charAt(w) == ' ' || line.charAt(w) == '\t')) {
      w++;
    }
    return w;
  }

  /**
   * Which lines of the new text stand as they were in the original: those of the common head and tail, and in
   * between those of a longest common subsequence (or, for a large middle, those found anywhere in the original).
   */
  static boolean[] unchanged(String[] now, String[] before) {
    boolean[] same = new boolean[now.length];
    int head = 0;
    while (head < now.length && head < before.length && now[head].equals(before[head])) {
      same[head] = true;
      head++;
    }
    int tail = 0;
    while (tail < now.length - head && tail < before.length - head
        && now[now.length - 1 - tail].equals(before[before.length - 1 - tail])) {
      same[now.length - 1 - tail] = true;
      tail++;
    }
    int n = now.length - head - tail;
    int m = before.length - head - tail;
    if (n == 0 || m == 0) {
      return same;
    }
    if ((long) n * m > 1_000_000L) {
      Set<String> old = new HashSet<>();
      for (int j = 0; j < m; j++) {
        old.add(before[head + j]);
      }
      for (int i = 0; i < n; i++) {
        same[head + i] = old.contains(now[head + i]);
      }
      return same;
    }
    int[][] l = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--) {
      for (int j = m - 1; j >= 0; j--) {
        l[i][j] = now[head + i].equals(before[head + j]) ? l[i + 1][j + 1] + 1 : Math.max(l[i + 1][j], l[i][j + 1]);
      }
    }
    for (int i = 0, j = 0; i < n && j < m;) {
      if (now[head + i].equals(before[head + j])) {
        same[head + i] = true;
        i++;
        j++;
      } else if (l[i + 1][j] >= l[i][j + 1]) {
        i++;
      } else {
        j++;
      }
    }
    return same;
  }

  static String fix(String text, String original, String unit) {
    String[] lines = text.split("\n", -1);
    boolean[] same = unchanged(lines, original.split("\n", -1));
    StringBuilder out = new StringBuilder(text.length() + 64);
    Deque<String> stack = new ArrayDeque<>();
    stack.push("");
    boolean inComment = false;
    boolean inTextBlock = false;
    for (int li = 0; li < lines.length; li++) {
      String line = lines[li];
      boolean cr = line.endsWith("\r");
      String body = cr ? line.substring(0, line.length() - 1) : line;
      String trimmed = body.strip();
      if (!inComment && !inTextBlock && trimmed.isEmpty() && !same[li]) {
        body = "";
      }
      if (!inComment && !inTextBlock && !trimmed.isEmpty() && !same[li]) {
        String expected = trimmed.startsWith("}") && stack.size() > 1 ? second(stack) : stack.peek();
        if (width(body) < expected.length() && !trimmed.startsWith("*")) {
          body = expected + trimmed;
        }
      }
      String indent = body.substring(0, width(body));
      // braces outside strings, chars and comments
      for (int i = 0; i < body.length(); i++) {
        char c = body.charAt(i);
        if (inComment) {
          if (c == '*' && i + 1 < body.length() && body.charAt(i + 1) == '/') {
            inComment = false;
            i++;
          }
        } else if (inTextBlock) {
          if (body.startsWith("\"\"\"", i)) {
            inTextBlock = false;
            i += 2;
          }
        } else if (c == '/' && i + 1 < body.length() && body.charAt(i + 1) == '/') {
          break;
        } else if (c == '/' && i + 1 < body.length() && body.charAt(i + 1) == '*') {
          inComment = true;
          i++;
        } else if (body.startsWith("\"\"\"", i)) {
          inTextBlock = true;
          i += 2;
        } else if (c == '"' || c == '\'') {
          for (i++; i < body.length() && body.charAt(i) != c; i++) {
            if (body.charAt(i) == '\\') {
              i++;
            }
          }
        } else if (c == '{') {
          stack.push(indent + unit);
        } else if (c == '}' && stack.size() > 1) {
          stack.pop();
        }
      }
      if (trimmed.startsWith("import ") && !same[li] && li > 0 && lines[li - 1].startsWith("package ")) {
        out.append(cr ? "\r\n" : "\n");
      }
      out.append(body);
      if (cr) {
        out.append('\r');
      }
      if (li < lines.length - 1) {
        out.append('\n');
      }
    }
    String result = out.toString();
    if (!original.replace("\r", "").matches("(?s).*\n[ \t]*\n[ \t]*\n.*")) {
      // the user never leaves two blank lines in a row: neither do the edits
      result = result.replaceAll("(\r?\n)([ \t]*\r?\n)+(?=[ \t]*\r?\n)", "$1");
    }
    return result;
  }

  private static String second(Deque<String> stack) {
    String top = stack.pop();
    String s = stack.peek();
    stack.push(top);
    return s;
  }
}

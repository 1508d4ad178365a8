// Stand-in for the IDE's RefactoringManager: keeps the refactoring listeners and carries out class moves/renames
// as a plain text rewrite of the project's Java sources (no preview, no undo, comments and strings untouched).
// A move renames the source file, its package and class declaration, and rewrites references (qualified names
// everywhere, simple names in files that see the class by package or import). It refuses, changing nothing,
// when a class exists only in binary form, is not the top-level class of its file, or the target file exists.
// A class that exists nowhere has nothing to move and is skipped; so is a move onto the same name.
package oracle.jdeveloper.refactoring;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ide.Context;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.refactoring.criteria.MoveClassesCriteria;
import oracle.jdeveloper.refactoring.criteria.MoveClassesCriteria.ClassMove;
import oracle.jdeveloper.refactoring.events.RefactoringEvent;
import oracle.jdeveloper.refactoring.events.RefactoringListener;

public final class RefactoringManager {
  private static final RefactoringManager INSTANCE = new RefactoringManager();

  private final List<RefactoringListener> listeners = new CopyOnWriteArrayList<>();
  private volatile String lastMessage;

  private RefactoringManager() {
  }

  public static RefactoringManager getRefactoringManager() {
    return INSTANCE;
  }

  public void addRefactoringListener(RefactoringListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeRefactoringListener(RefactoringListener listener) {
    listeners.remove(listener);
  }

  /**
   * Moves/renames the classes. Returns true when every move was applied (or had nothing to do), false when
   * the request was refused; then nothing is changed.
   *
   * @param interactive whether the IDE may show dialogs; the stand-in never does
   */
  public boolean moveClasses(Context context, MoveClassesCriteria criteria, boolean interactive) {
    lastMessage = null;
    for (RefactoringListener l : listeners) {
      l.beforeDo(new RefactoringEvent(this, context, criteria, false));
    }
    boolean ok;
    try {
      ok = apply(context, criteria);
    } catch (IOException e) {
      lastMessage = "move failed: " + e;
      ok = false;
    }
    if (lastMessage != null) {
      System.err.println("RefactoringManager: " + lastMessage);
    }
    for (RefactoringListener l : listeners) {
      l.afterDo(new RefactoringEvent(this, context, criteria, ok));
    }
    return ok;
  }

  /** A move that has a source file to rewrite. */
  private static final class Planned {
    ClassMove move;
    File source;
    File target;
    File root;
  }

  private boolean apply(Context context, MoveClassesCriteria criteria) throws IOException {
    List<Planned> plan = new ArrayList<>();
    List<String> skipped = new ArrayList<>();
    List<File> scope = new ArrayList<>();
    for (ClassMove move : criteria.getClassMoves()) {
      if (move.getOldQualifiedName().equals(move.getNewQualifiedName())) {
        continue;
      }
      JavaManager jm = move.javaManager != null ? move.javaManager
          : JavaManager.getJavaManager(context == null ? null : context.getProject());
      URL src = jm.getJavaClassLocator().getSourceURL(move.getOldQualifiedName());
      if (src == null) {
        if (jm.getClass(move.getOldQualifiedName()) != null) {
          return refuse(move + ": the class has no source to move");
        }
        skipped.add(move.getOldQualifiedName());
        continue;
      }
      Planned p = new Planned();
      p.move = move;
      p.source = new File(URLFileSystem.getPlatformPathName(src)).getCanonicalFile();
      if (!p.source.getName().equals(move.oldName + ".java")) {
        return refuse(move + ": not the top-level class of " + p.source);
      }
      File dir = p.source.getParentFile();
      String oldPath = move.oldPackage.isEmpty() ? "" : move.oldPackage.replace('.', File.separatorChar);
      String dirPath = dir.getPath();
      if (!oldPath.isEmpty() && !dirPath.endsWith(File.separator + oldPath)) {
        return refuse(move + ": " + p.source + " is not in the folder of its package");
      }
      p.root = oldPath.isEmpty() ? dir : new File(dirPath.substring(0, dirPath.length() - oldPath.length() - 1));
      File targetDir = move.newPackage.isEmpty() ? p.root
          : new File(p.root, move.newPackage.replace('.', File.separatorChar));
      p.target = new File(targetDir, move.newName + ".java");
      if (p.target.exists() && !p.target.getCanonicalFile().equals(p.source)) {
        return refuse(move + ": " + p.target + " already exists");
      }
      for (Planned other : plan) {
        if (other.target.equals(p.target)) {
          return refuse(move + ": two classes would move to " + p.target);
        }
      }
      plan.add(p);
      for (URL u : jm.getSourceURLs()) {
        File f = new File(URLFileSystem.getPlatformPathName(u)).getCanonicalFile();
        if (!scope.contains(f)) {
          scope.add(f);
        }
      }
      if (!scope.contains(p.source)) {
        scope.add(p.source);
      }
    }
    if (!skipped.isEmpty()) {
      lastMessage = "skipped, no such class: " + skipped;
    }
    if (plan.isEmpty()) {
      return true;
    }

    // Compute every new text first; write only when all are known.
    Map<File, String> texts = new LinkedHashMap<>();
    for (File f : scope) {
      texts.put(f, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
    Map<File, String> changed = new LinkedHashMap<>();
    for (Planned p : plan) {
      for (Map.Entry<File, String> e : texts.entrySet()) {
        String before = e.getValue();
        String after = rewrite(before, e.getKey().equals(p.source), p);
        if (!after.equals(before)) {
          e.setValue(after);
          changed.put(e.getKey(), after);
        }
      }
    }
    for (Map.Entry<File, String> e : changed.entrySet()) {
      boolean moved = false;
      for (Planned p : plan) {
        if (p.source.equals(e.getKey())) {
          moved = true;
        }
      }
      if (!moved) {
        Files.write(e.getKey().toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
      }
    }
    for (Planned p : plan) {
      String text = texts.get(p.source);
      p.target.getParentFile().mkdirs();
      Files.write(p.target.toPath(), text.getBytes(StandardCharsets.UTF_8));
      if (!p.target.getCanonicalFile().equals(p.source)) {
        Files.delete(p.source.toPath());
      }
      NodeFactory.uncache(URLFactory.newFileURL(p.source));
      NodeFactory.uncache(URLFactory.newFileURL(p.target));
    }
    return true;
  }

  private boolean refuse(String why) {
    lastMessage = "refused: " + why;
    return false;
  }

  private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w$.\\s]+?)\\s*;", Pattern.MULTILINE);

  private static String packageOf(String text) {
    Matcher m = PACKAGE.matcher(maskNonCode(text));
    return m.find() ? m.group(1).replaceAll("\\s", "") : "";
  }

  /** The text with one planned move applied; movedFile says whether this is the moved class's own file. */
  static String rewrite(String text, boolean movedFile, Planned p) {
    ClassMove m = p.move;
    String oldFq = m.getOldQualifiedName();
    String newFq = m.getNewQualifiedName();
    String filePkg = packageOf(text);
    boolean packageChanges = !m.oldPackage.equals(m.newPackage);
    boolean explicitImport = replaceInCode(text, "import\\s+" + Pattern.quote(oldFq) + "\\s*;", "") != null;
    boolean wildcardImport = !m.oldPackage.isEmpty()
        && replaceInCode(text, "import\\s+" + Pattern.quote(m.oldPackage) + "\\s*\\.\\s*\\*\\s*;", "") != null;
    boolean seesSimpleName = movedFile || filePkg.equals(m.oldPackage) || explicitImport || wildcardImport;

    String out = text;
    String r = replaceInCode(out, "(?<![\\w$.])" + Pattern.quote(oldFq) + "(?![\\w$])", Matcher.quoteReplacement(newFq));
    if (r != null) {
      out = r;
    }
    boolean simpleUse = false;
    if (seesSimpleName && !m.oldName.equals(m.newName)) {
      r = replaceInCode(out, "(?<![\\w$.])" + Pattern.quote(m.oldName) + "(?![\\w$])", Matcher.quoteReplacement(m.newName));
      if (r != null) {
        out = r;
        simpleUse = true;
      }
    } else if (seesSimpleName) {
      simpleUse = replaceInCode(out, "(?<![\\w$.])" + Pattern.quote(m.newName) + "(?![\\w$])", "") != null;
    }
    if (movedFile && packageChanges) {
      out = setPackage(out, m.newPackage);
      File oldDir = p.source.getParentFile();
      File[] rest = oldDir.listFiles((d, n) -> n.endsWith(".java") && !n.equals(p.source.getName()));
      if (!m.oldPackage.isEmpty() && rest != null && rest.length > 0) {
        out = addImport(out, m.oldPackage + ".*");
      }
    } else if (!movedFile && packageChanges && simpleUse && !explicitImport && !m.newPackage.isEmpty()
        && !filePkg.equals(m.newPackage)) {
      out = addImport(out, newFq);
    }
    return out;
  }

  /** Replaces the matches that start in code (not in comments or literals); null when there is none. */
  private static String replaceInCode(String text, String regex, String replacement) {
    String mask = maskNonCode(text);
    Matcher matcher = Pattern.compile(regex).matcher(mask);
    StringBuilder b = new StringBuilder();
    int last = 0;
    boolean any = false;
    while (matcher.find()) {
      any = true;
      b.append(text, last, matcher.start());
      Matcher single = Pattern.compile(regex).matcher(text.substring(matcher.start(), matcher.end()));
      b.append(single.matches() ? single.replaceFirst(replacement) : text.substring(matcher.start(), matcher.end()));
      last = matcher.end();
    }
    if (!any) {
      return null;
    }
    b.append(text.substring(last));
    return b.toString();
  }

  /** Same length as text; comments and the contents of literals become spaces. */
  private static String maskNonCode(String s) {
    char[] c = s.toCharArray();
    int i = 0;
    int n = c.length;
    while (i < n) {
      if (c[i] == '/' && i + 1 < n && c[i + 1] == '/') {
        while (i < n && c[i] != '\n') {
          c[i++] = ' ';
        }
      } else if (c[i] == '/' && i + 1 < n && c[i + 1] == '*') {
        while (i < n && !(c[i] == '*' && i + 1 < n && c[i + 1] == '/')) {
          if (c[i] != '\n') {
            c[i] = ' ';
          }
          i++;
        }
        if (i < n) {
          c[i++] = ' ';
          c[i++] = ' ';
        }
      } else if (c[i] == '"' && s.startsWith("\"\"\"", i)) {
        i += 3;
        while (i < n && !s.startsWith("\"\"\"", i)) {
          if (s.charAt(i) == '\\' && i + 1 < n) {
            c[i++] = ' ';
          }
          if (c[i] != '\n') {
            c[i] = ' ';
          }
          i++;
        }
        i += 3;
      } else if (c[i] == '"' || c[i] == '\'') {
        char q = c[i++];
        while (i < n && s.charAt(i) != q && s.charAt(i) != '\n') {
          if (s.charAt(i) == '\\' && i + 1 < n) {
            c[i++] = ' ';
          }
          c[i++] = ' ';
        }
        i++;
      } else {
        i++;
      }
    }
    return new String(c);
  }

  private static String setPackage(String text, String newPackage) {
    Matcher m = PACKAGE.matcher(maskNonCode(text));
    if (m.find()) {
      String decl = newPackage.isEmpty() ? "" : "package " + newPackage + ";";
      int start = m.start() + (m.group().length() - m.group().stripLeading().length());
      return text.substring(0, start) + decl + text.substring(m.end());
    }
    return newPackage.isEmpty() ? text : "package " + newPackage + ";\n\n" + text;
  }

  private static String addImport(String text, String name) {
    String line = "import " + name + ";\n";
    Matcher m = PACKAGE.matcher(maskNonCode(text));
    if (m.find()) {
      return text.substring(0, m.end()) + "\n" + line.substring(0, line.length() - 1) + text.substring(m.end());
    }
    return line + text;
  }
}

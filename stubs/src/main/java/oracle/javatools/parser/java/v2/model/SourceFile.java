// Stand-in for the IDE's SourceFile: a parsed Java source file that can be edited and written back.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

public interface SourceFile extends SourceElement, JavaFile {
  SourceClass getPrimaryClass();

  SourceClass getSourcePrimaryClass();

  /** Top-level classes; a live list. */
  List<SourceClass> getSourceClasses();

  /** The class with the given simple name (top-level or nested); null if none. */
  SourceClass getSourceClass(String simpleName);

  /** Import declarations; a live list. */
  List<SourceImport> getSourceImports();

  SourcePackage getSourcePackage();

  /** Sets the package declaration (null or "" removes it). */
  void setPackageName(String packageName);

  /** Adds a single-type (or, ending with ".*", on-demand) import unless present; returns true when added. */
  boolean addImport(String name);

  /** Removes the import of the given name; returns true when one was removed. */
  boolean removeImport(String name);

  /** The open transaction, or null. */
  SourceTransaction getTransaction();

  /** Opens a transaction (or returns the open one): commit writes the text to the file, abort undoes the edits. */
  SourceTransaction beginTransaction();

  /** Makes new elements for this file. */
  SourceFactory getFactory();

  /** True when the model has edits not yet written to the file. */
  boolean isModified();

  /** Writes the current text to the file. */
  void save() throws java.io.IOException;
}

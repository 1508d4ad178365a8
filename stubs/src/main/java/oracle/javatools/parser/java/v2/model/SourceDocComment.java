// Stand-in for the IDE's SourceDocComment: a /** ... */ comment of a declaration.
package oracle.javatools.parser.java.v2.model;

public interface SourceDocComment extends SourceElement {
}

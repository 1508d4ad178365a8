// Stand-in for the IDE's SourceClassInitializer: a static or instance initializer block.
package oracle.javatools.parser.java.v2.model;

public interface SourceClassInitializer extends SourceMember {
  boolean isStatic();

  SourceBlock getBlock();
}

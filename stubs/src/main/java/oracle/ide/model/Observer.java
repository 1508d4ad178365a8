// Stand-in for the IDE's Observer: told of changes to a Subject it is attached to.
package oracle.ide.model;

public interface Observer {
  void update(Object observed, UpdateMessage change);
}

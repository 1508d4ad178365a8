// Stand-in for the IDE's Addin interface: the host calls initialize() once when it loads the extension.
package oracle.ide;

public interface Addin {
  void initialize();
}

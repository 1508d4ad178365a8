package oracle.jdeveloper.ejb;

/**
 * A message-driven bean. It has a bean class only: no remote, home, local, local home or web
 * service interface.
 */
public interface MessageDrivenEngine extends EjbEngine {
}

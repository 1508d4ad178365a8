// Stand-in for the IDE's Oc4jStarterCookie: the state a starter factory passes from canStart to createStarter (none here).
package oracle.jdevimpl.runner.oc4j;

public class Oc4jStarterCookie {
}

// Stand-in for the IDE's AdrsStarterCookie: the state an ADRS starter factory passes to createStarter (none here).
package oracle.jdevimpl.runner.adrs;

public class AdrsStarterCookie {
}

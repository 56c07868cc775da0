/*
 * Runs BekleyenIslerConnection with an empty user id instead of the unit id.
 */
package tr.com.elrilia.connections.BekleyenIsler;

public class VekaletenBekleyenIslerConnection extends BekleyenIslerConnection {
    @Override
    public String userId() {
        return "";
    }
}

/*
 * Shared state for shader variables: a location starting at -2, a name, and a dirty flag that
 * starts true.
 */
package shader;

public class ShaderVariable {

    protected int location = -2;

    protected String name = null;

    protected boolean dirty = true;
}

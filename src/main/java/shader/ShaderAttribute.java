/*
 * Attribute kind of shader variable; it adds nothing to ShaderVariable's location, name and dirty
 * flag.
 */
package shader;

public class ShaderAttribute extends ShaderVariable {
    
}

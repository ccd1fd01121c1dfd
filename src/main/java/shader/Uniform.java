/*
 * Shader uniform that holds a value, a float buffer and a type. reset returns it to the unset,
 * dirty state that Shader.resetUniforms relies on. MATRIX_BUFFER is one static 16-float buffer
 * shared by every instance.
 */
package shader;

import java.nio.FloatBuffer;

public class Uniform extends ShaderVariable {

    private static final Integer ZERO_INT = 0;
    private static final Float ZERO_FLOAT = 0f;
    private static final FloatBuffer MATRIX_BUFFER = com.jme3.util.BufferUtils.createFloatBuffer(16);

    protected Object value = null;
    protected FloatBuffer valueBuffer = null;
    protected com.jme3.shader.VarType type;
    protected boolean valueSet = false;

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("Uniform[name=");
        sb.append(name);
        // Without a type the uniform prints as not set, even if value holds something.
        if (type != null) {
            sb.append(", type=");
            sb.append(type);
            sb.append(", value=");
            sb.append(value);
        }else{
            sb.append(", value=<not set>");
        }
        sb.append("]");
        return sb.toString();        
    }
    
    /**
     * Leaves value, valueBuffer and type as they are and clears only the set flag, location and
     * dirty state.
     */
    public void reset(){
        valueSet = false;
        location = -2;
        dirty = true;
    }

}

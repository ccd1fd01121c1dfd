package shader;

import com.jme3.util.ListMap;
import com.jme3.util.h_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds the shader sources, uniforms and attributes; b() also resets uniforms and attribute
 * locations.
 */
public final class Shader extends h_2 {
    
    private ArrayList sources;
    private ListMap uniforms;
    private com.jme3.util.d_2 attribs;
    
    public Collection getShaderSources(){
        return sources;
    }

    @Override
    public String toString(){
        return getClass().getSimpleName() + "[numSources=" + sources.size() + 
                                           ", numUniforms=" + uniforms.size() +
                                           ", shaderSources=" + getShaderSources() +
                "]";
    }

    /**
     * Clears every uniform and puts each attribute location back to the initial -2. Null maps are
     * skipped, so calling this before setup is harmless.
     */
    public void resetUniforms() {
        if (uniforms != null) {
            for (Uniform u : (Collection<Uniform>)uniforms.values()) {
                u.reset();
            }
        }

        if (attribs != null) {
            Iterator it = attribs.iterator();
            while (it.hasNext()) {
                com.jme3.util.e_2 entry = (com.jme3.util.e_2) it.next();
                ShaderAttribute attr = (ShaderAttribute) entry.a();
                attr.location = -2;
            }
        }
    }
    
    @Override
    public void b(){
        // The superclass step runs first, then the per-variable reset.
        super.b();
        resetUniforms();
    }
}

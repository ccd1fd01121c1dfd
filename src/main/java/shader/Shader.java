/*
 * Native shader object holding its sources, named uniforms and integer-keyed attributes. Marking
 * it for update clears every uniform's set state and puts every attribute location back to -2,
 * ShaderVariable's starting value. resetObject and deleteObject both reach that through
 * setUpdateNeeded. getUniqueId packs the shader object type and the id into one long.
 */
package shader;

import com.jme3.util.ListMap;
import com.jme3.util.IntMap;
import com.jme3.util.NativeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class Shader extends NativeObject {
    
    private ArrayList sources;
    private ListMap uniforms;
    private IntMap attribs;
    
    public Collection getShaderSources(){
        return sources;
    }

    @Override
    public String toString(){
        // Null collections count as 0, so the summary can be printed before any sources or
        // uniforms exist.
        return getClass().getSimpleName() + "[numSources=" + (sources == null ? 0 : sources.size()) + 
                                           ", numUniforms=" + (uniforms == null ? 0 : uniforms.size()) +
                                           ", shaderSources=" + getShaderSources() +
                "]";
    }

    public void resetUniforms() {
        if (uniforms != null) {
            for (Uniform u : (Collection<Uniform>)uniforms.values()) {
                u.reset();
            }
        }

        if (attribs != null) {
            Iterator it = attribs.iterator();
            while (it.hasNext()) {
                IntMap.Entry entry = (IntMap.Entry) it.next();
                ShaderAttribute attr = (ShaderAttribute) entry.getValue();
                attr.location = -2;
            }
        }
    }
    
    @Override
    public void setUpdateNeeded(){
        super.setUpdateNeeded();
        resetUniforms();
    }

    @Override
    public void resetObject() {
        // After the id goes to -1, setUpdateNeeded also resets all uniforms and attributes.
        id = -1;
        setUpdateNeeded();
    }

    @Override
    public void deleteObject(Object rendererObject) {
        resetObject();
    }

    @Override
    public NativeObject createDestructableClone() {
        return clone();
    }

    @Override
    public long getUniqueId() {
        // The type sits in the high 32 bits and the id in the low 32. The mask stops a negative id
        // from sign-extending: id -1 fills only the low half with 0xffffffff and leaves the type
        // bits intact.
        return ((long) OBJTYPE_SHADER << 32) | (0xffffffffL & (long) id);
    }
}

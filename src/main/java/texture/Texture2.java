/*
 * Abstract texture settings tied to an Image2: name, source asset key, filters, compare mode and
 * anisotropy, with subclasses supplying the wrap mode per axis. Cloning is a shallow field copy,
 * so a clone shares the same Image2 and key. equals requires the same concrete class and the very
 * same image instance. hashCode uses the image's identity hash so it agrees with equals.
 */
package texture;

import com.jme3.asset.AssetKey;
import com.jme3.asset.CloneableSmartAsset;
import com.jme3.texture.Texture.MinFilter;

public abstract class Texture2 implements CloneableSmartAsset, Cloneable {
    private String name = null;
    private Image2 image = null;
    private AssetKey source = null;
    private MinFilter minFilter = MinFilter.BilinearNoMipMaps;
    private TextureMagFilter magFilter = TextureMagFilter.Bilinear;
    private CompareMode compareMode = CompareMode.Off;
    private boolean dirty = false;
    private int anisotropy;
    
    public Texture2 copy() {
        try {
            // Shallow copy: image, source key and filter references are shared with the original.
            Texture2 copy = (Texture2) super.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            // Cannot occur while the class implements Cloneable.
            throw new AssertionError();
        }
    }
    public AssetKey getKey(){
        return source;
    }
    
    public Image2 getImage(){
        return image;
    }
    
    public abstract WrapMode getWrap(WrapAxis axis);
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("[");
        sb.append("name=").append(name);
        if (image != null) {
            sb.append(", image=").append(image.toString());
        }
        sb.append("]");
        return sb.toString();        
    }
    
    @Override
    public boolean equals(Object other){
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()){
            return false;
        }
        final Texture2 other1 = (Texture2) other;
        // The image is compared by reference, not with Image2.equals, so textures over equal but
        // separate images differ; name, key and dirty flag are not compared.
        if (this.image !=  other1.image)         return false;
        if (this.minFilter !=  other1.minFilter) return false;
        if (this.magFilter !=  other1.magFilter) return false;
        if (this.compareMode !=  other1.compareMode) return false;
        if (this.anisotropy !=  other1.anisotropy) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 67 * hash + (this.image != null? System.identityHashCode(this.image) : 0);
        hash = 67 * hash + (this.minFilter != null? this.minFilter.hashCode() : 0);
        hash = 67 * hash + (this.magFilter != null? this.magFilter.hashCode() : 0);
        hash = 67 * hash + (this.compareMode != null? this.compareMode.hashCode() : 0);
        hash = 67 * hash + this.anisotropy;
        return hash;
    }
    @Override
    public Texture2 clone() {
        return copy();
    }
}

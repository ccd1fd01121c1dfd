/*
 * Texture image tracked as a renderer native object: format, width, height, depth, optional mip
 * sizes, sample count and a list of data entries. Both clone and createDestructableClone go
 * through a(). a() gives the copy its own list and mip array while sharing the list's elements,
 * and marks the copy for update. equals and hashCode compare by value. getUniqueId packs the
 * texture object type with the id.
 */
package texture;

import com.jme3.util.NativeObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Image2 extends NativeObject {

    protected com.jme3.texture.Image.Format format;
    protected int width;
    protected int height;
    protected int depth;
    protected int[] mipMapSizes;
    protected ArrayList data;
    protected int samples = 1;
    protected boolean mipsDirty = false;
    protected boolean dirty = false;

    /**
     * The mip size array is cloned, but the data list copy holds the same elements. b() runs on
     * the copy before it is returned (setUpdateNeeded).
     */
    public Image2 a() {
        // super.clone copies fields shallowly, so without the next two lines the copy would share
        // the very same mip array and list objects.
        Image2 copy = (Image2) super.clone();
        copy.mipMapSizes = mipMapSizes != null ? (int[]) mipMapSizes.clone() : null;
        copy.data = data != null ? new ArrayList(data) : null;
        copy.setUpdateNeeded();
        return copy;
    }

    public Image2() {
        // A newly built image always has a non-null data list, sized for one entry.
        data = new ArrayList(1);
    }

    public int getSamples() {
        return samples;
    }

    public com.jme3.texture.Image.Format getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List getData() {
        return data;
    }

    public boolean hasMips() {
        return mipMapSizes != null;
    }

    public int[] getMipMapSizes() {
        return mipMapSizes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("[");
        sb.append("size=").append(width).append("x").append(height);
        if (depth > 1) {
            sb.append("x").append(depth);
        }
        // Requires format to be set; a null format makes format.name() throw.
        sb.append(", format=").append(format.name());
        if (hasMips()) {
            sb.append(", mips");
        }
        // The id part appears only when getId() returns zero or more.
        if (getId() >= 0) {
            sb.append(", id=").append(id);
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Image2)) {
            return false;
        } else {
            Image2 other = (Image2) o;
            // Compares format, width, height, data, mip sizes and samples in turn, stopping at the
            // first difference; depth takes no part.
            if (this.getFormat() != other.getFormat()) {
                return false;
            } else if (this.getWidth() != other.getWidth()) {
                return false;
            } else if (this.getHeight() != other.getHeight()) {
                return false;
            } else if (this.getData() != null && !this.getData().equals(other.getData())) {
                return false;
            } else if (this.getData() == null && other.getData() != null) {
                return false;
            } else if (this.getMipMapSizes() != null && !Arrays.equals(this.getMipMapSizes(), other.getMipMapSizes())) {
                return false;
            } else if (this.getMipMapSizes() == null && other.getMipMapSizes() != null) {
                return false;
            } else if (this.getSamples() != other.getSamples()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Folds each field with multiplier 97 from a seed of 7; a null format or list adds 0, and
        // Arrays.hashCode gives 0 for null mip sizes.
        hash = 97 * hash + (this.format != null ? this.format.hashCode() : 0);
        hash = 97 * hash + this.width;
        hash = 97 * hash + this.height;
        hash = 97 * hash + this.depth;
        hash = 97 * hash + Arrays.hashCode(this.mipMapSizes);
        hash = 97 * hash + (this.data != null ? this.data.hashCode() : 0);
        hash = 97 * hash + this.samples;
        return hash;
    }

    @Override
    public Image2 clone() {
        return a();
    }

    @Override
    public void resetObject() {
        // Setting id to -1 makes getId() negative, which drops the id part from toString;
        // setUpdateNeeded then runs.
        id = -1;
        setUpdateNeeded();
    }

    @Override
    public void deleteObject(Object rendererObject) {
        resetObject();
    }

    @Override
    public NativeObject createDestructableClone() {
        return a();
    }

    @Override
    public long getUniqueId() {
        // Same packing as Shader.getUniqueId, but with OBJTYPE_TEXTURE in the high 32 bits.
        return ((long) OBJTYPE_TEXTURE << 32) | (0xffffffffL & (long) id);
    }
}

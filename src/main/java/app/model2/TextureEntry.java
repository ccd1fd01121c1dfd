/*
 * Describes a texture file tied to a model id, built empty, from an id and path, or from a binary
 * record holding a short id and a length-prefixed byte string. Each way of setting the path goes
 * through setPath, which keeps fileName and dirName in step with path.
 */
package app.model2;

import app.util.FileUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class TextureEntry
{
    int modelId;
    private String fileName;
    private String dirName;
    String path;
    String name;
    /**
     * group, label and extra are set by no constructor, so they stay null until assigned directly;
     * copy carries them over.
     */
    String group;
    String label;
    String extra;

    public TextureEntry()
    {
        modelId = -1;
        path = "";
        fileName = "";
        dirName = "";
        name = "";
    }

    public TextureEntry(int i, String s)
    {
        modelId = -1;
        path = "";
        fileName = "";
        dirName = "";
        name = "";
        modelId = i;
        setPath(s);
    }

    public TextureEntry(DataInputStream dis)
        throws IOException
    {
        modelId = -1;
        path = "";
        fileName = "";
        dirName = "";
        name = "";
        modelId = dis.readShort();
        // readByte is signed, so a negative length is turned back into its unsigned value: -56
        // gives 128 + (128 - 56) = 200, so lengths run 0 to 255.
        int i = dis.readByte();
        if (i < 0)
            i = 128 + (128 + i);
        StringBuffer stringbuffer = new StringBuffer(i);
        for (int j = 0; j < i; j++)
            stringbuffer.append((char)dis.readUnsignedByte());

        setPath(stringbuffer.toString());
    }

    public TextureEntry copy()
    {
        TextureEntry textureentry = new TextureEntry();
        textureentry.modelId = modelId;
        textureentry.fileName = fileName;
        textureentry.dirName = dirName;
        textureentry.path = path;
        textureentry.name = name;
        textureentry.group = group;
        textureentry.label = label;
        textureentry.extra = extra;
        return textureentry;
    }

    public boolean hasModelId(int i)
    {
        return modelId == i;
    }

    public void setPath(String s)
    {
        // On null, clearPath runs next and replaces path with "".
        path = s;
        if (s == null)
        {
            clearPath();
        } else
        {
            fileName = FileUtil.getFileName(s);
            dirName = FileUtil.getDirectory(s);
        }
    }

    public void clearPath()
    {
        fileName = "";
        dirName = "";
        path = "";
    }

    @Override
    public String toString()
    {
        // Shows only the id and the file name part of the path.
        return (new StringBuilder("ModelID=")).append(modelId).append(" File=").append(fileName).toString();
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}

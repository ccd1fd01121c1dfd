package app.model2;

import app.config.Preferences;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Vector of TextureEntry objects.
 */
public class TextureList extends Vector
{

    public TextureList()
    {
    }

    /**
     * Stream entries are read first. Preferences entries are added only for model ids not already
     * present, so the stream wins on duplicates.
     */
    public TextureList(Preferences preferences, DataInputStream dis)
        throws IOException
    {
        dis.readInt();
        // The count is a signed byte, so the loop runs only when it is from 0 to 127.
        byte count = dis.readByte();
        for (int i = 0; i < count; i++)
            add(new TextureEntry(dis));

        int j = preferences.getInt("TOTAL_TEXTURES");
        for (int k = 0; k < j; k++)
        {
            int l = preferences.getInt((new StringBuilder("TEXTURE_MODELID_")).append(k).toString());
            if (!containsModelId(l))
            {
                // The path key has no underscore before the index, so it must match the keys as
                // they are stored.
                String s = preferences.getString((new StringBuilder("TEXTURE_FULL_FILE_PATH")).append(k).toString());
                add(new TextureEntry(l, s));
            }
        }

    }

    public TextureList(Preferences preferences)
    {
        int i = preferences.getInt("TOTAL_TEXTURES");
        for (int j = 0; j < i; j++)
        {
            int k = preferences.getInt((new StringBuilder("TEXTURE_MODELID_")).append(j).toString());
            String s = preferences.getString((new StringBuilder("TEXTURE_FULL_FILE_PATH")).append(j).toString());
            add(new TextureEntry(k, s));
        }

    }

    /**
     * Linear scan that returns true on the first entry with the same model id.
     */
    public boolean containsModelId(int i)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            TextureEntry textureentry = (TextureEntry)iterator.next();
            if (textureentry.hasModelId(i))
                return true;
        }

        return false;
    }
}

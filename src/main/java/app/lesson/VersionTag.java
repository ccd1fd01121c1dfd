/*
 * Holds a two-byte version, major then minor, either read from a stream or zeroed. A tag counts as
 * valid only when its major byte is nonzero.
 */
package app.lesson;

import java.io.DataInputStream;
import java.io.IOException;

class VersionTag
{
    byte major, minor;

    public VersionTag()
    {
        major = 0;
        minor = 0;
    }

    public VersionTag(DataInputStream in)
        throws IOException
    {
        major = in.readByte();
        minor = in.readByte();
    }

    public void copyFrom(VersionTag vt)
    {
        this.major = vt.major;
        this.minor = vt.minor;
    }

    public boolean isValid()
    {
        if (major != 0)
            return true;
        return false;
    }
}

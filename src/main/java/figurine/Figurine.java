/*
 * Loads one figurine from a settings file and up to nine face GIFs in a folder, recolours those
 * faces through colour maps, and turns them into textures. The constructor reads settings, loads
 * the source images, then calls setDefault, whose reload(false) builds the colour maps and
 * filtered images and clears the textures. Uniform colour maps are read from activeSettings, which
 * can be the default figurine's settings. loadTextures must run after the filtered images exist,
 * and createRenderer hands the finished textures to a renderer.
 */
package figurine;

import app.util.FileUtil;
import app.util.IniFile;

import com.sygem.jazz3d3.RenderTexturedHQ;
import com.sygem.jazz3d3.Texture;
import com.sygem.jazz3d3.TextureLoader;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

public class Figurine
{
    private final float cmPerInch = 2.54F;
    private Reference figurineSet;
    private String path;
    private String name;
    private String title;
    /**
     * Each of these arrays has one slot per face index 0 to 8, in the order used by imageFileName.
     */
    private final Texture textures[] = new Texture[9];
    final ColorMapList colorMaps = new ColorMapList(this);
    private final Image images[] = new Image[9];
    private final Image sourceImages[] = new Image[9];
    private IniFile settings;
    private Figurine defaultFigurine;
    private Color transparency;
    private Color defaultColor;
    private int textureSize;
    private boolean texturesReady;
    private int size;
    private String symbolMap;

    public Figurine(Reference figurineSet, String path, String name, Color defaultColor)
    {
        // This 128 survives only for an untitled figurine; a titled one without a textureSize key
        // falls to "64x64" and gets 64.
        textureSize = 128;
        texturesReady = false;
        size = 0;
        symbolMap = "";
        this.figurineSet = figurineSet;
        this.defaultColor = defaultColor;
        this.path = path;
        this.name = name;
        for(int i = 0; i < sourceImages.length; i++)
            sourceImages[i] = null;

        resetTextures();
        loadSettings();
        loadSourceImages();
        // While the default figurine itself is being built, the set has not stored it yet, so it
        // receives null here; the set's applyDefault later supplies the real default to every
        // figurine.
        setDefault(figurineSet.getDefaultFigurine());
    }

    public static String readTitle(IniFile settings)
    {
        return settings.getString("Figure", "title", "untitled");
    }

    private void resetTextures()
    {
        for(int i = 0; i < 9; i++)
            textures[i] = null;

        texturesReady = false;
    }

    private void loadSettings()
    {
        // The name is concatenated straight onto path, so path must end with a separator; for
        // example path "sets/" and name "tuba" give "sets/tuba.fig".
        settings = new IniFile((new StringBuilder(String.valueOf(path))).append(name).append('.').append("fig").toString());
        title = readTitle(settings);
        // An untitled figurine stops here with transparency null, size 0, an empty symbolMap and
        // textureSize 128.
        if(title.equalsIgnoreCase("untitled"))
            return;
        transparency = settings.getColor("Figure", "transparency", Color.white);
        size = settings.getInt("Figure", "size", 0);
        symbolMap = settings.getString("Figure", "symbolMap", "");
        // A size name matching none of the five choices leaves textureSize at its current value.
        String textureSizeName = settings.getString("Figure", "textureSize", "64x64");
        if(textureSizeName.equalsIgnoreCase("64x64"))
            textureSize = 64;
        if(textureSizeName.equalsIgnoreCase("128x128"))
            textureSize = 128;
        if(textureSizeName.equalsIgnoreCase("256x256"))
            textureSize = 256;
        if(textureSizeName.equalsIgnoreCase("512x512"))
            textureSize = 512;
        if(textureSizeName.equalsIgnoreCase("1024x1024"))
            textureSize = 1024;
    }

    /**
     * The transparency colour is mapped to defaultColor, and this group is added last, so the
     * uniform maps take priority over it.
     */
    private void addBaseColorMap()
    {
        if(defaultColor == null)
            return;
        ColorGroup colorMap = new ColorGroup(this, defaultColor);
        colorMap.addSource(transparency);
        colorMaps.add(colorMap);
    }

    private void loadColorMaps()
    {
        // The list is cleared first so that each reload replaces the maps instead of stacking new
        // ones on the old.
        colorMaps.clear();
        String uniformNames[] = getUniformNames();
        for(int i = 0; i < uniformNames.length; i++)
        {
            String baseColorName = uniformNames[i];
            // In each Uniform entry, element 0 names the target colour or "none", element 1 is not
            // read, and elements from 2 onward name colours in the Components section.
            String sourceColorNames[] = activeSettings().getStringArray("Uniform", baseColorName);
            String targetColorName = sourceColorNames[0];
            if(!targetColorName.equalsIgnoreCase("none"))
            {
                Color baseColor = IniFile.parseColor(targetColorName);
                ColorGroup map = new ColorGroup(this, baseColor);
                for(int j = 2; j < sourceColorNames.length; j++)
                {
                    String sourceColorName = sourceColorNames[j];
                    // An unknown component name yields null, and addSource ignores null.
                    Color sourceColor = activeSettings().getColor("Components", sourceColorName, (Color)null);
                    map.addSource(sourceColor);
                }

                colorMaps.add(map);
            }
        }

        addBaseColorMap();
    }

    private void loadSourceImages()
    {
        for(int i = 0; i < 9; i++)
        {
            String fileName = imageFileName(path, name, i);
            // A face whose GIF file is absent keeps its null slot.
            if(FileUtil.fileExists(fileName))
                sourceImages[i] = figurineSet.getFrame().getToolkit().getImage(fileName);
        }

    }

    private void createImages()
    {
        for(int i = 0; i < 9; i++)
        {
            ColorMapFilter colorFilter = new ColorMapFilter(this);
            if(sourceImages[i] == null)
            {
                images[i] = null;
                continue;
            }
            // The filter reads figurine.colorMaps when pixels are produced, not when the filter is
            // created.
            images[i] = figurineSet.getFrame().createImage(new FilteredImageSource(sourceImages[i].getSource(), colorFilter));
        }

    }

    /**
     * Maps a face index to its file; for example face 2 with path "sets/" and name "tuba" gives
     * "sets/fig.tuba.right.gif", and an index outside 0 to 8 gives null.
     */
    private String imageFileName(String path, String name, int face)
    {
        String faceName = null;
        if(face == 0)
            faceName = "front";
        if(face == 1)
            faceName = "frontRight";
        if(face == 2)
            faceName = "right";
        if(face == 3)
            faceName = "backRight";
        if(face == 4)
            faceName = "back";
        if(face == 5)
            faceName = "backLeft";
        if(face == 6)
            faceName = "left";
        if(face == 7)
            faceName = "frontLeft";
        if(face == 8)
            faceName = "top";
        if(faceName == null)
            return null;
        return (new StringBuilder(String.valueOf(path))).append("fig.").append(name).append('.').append(faceName).append(".gif").toString();
    }

    /**
     * A non-default figurine reads the default's settings when useDefault is true (its default)
     * and a default is set; the default returns its own settings, so this recursion stops after
     * one level.
     */
    IniFile activeSettings()
    {
        if(isDefault())
            return settings;
        if(usesDefault() && defaultFigurine != null)
            return defaultFigurine.activeSettings();
        else
            return settings;
    }

    public String[] getUniformNames()
    {
        return activeSettings().getKeys("Uniform");
    }

    public String getSymbolMap()
    {
        return symbolMap;
    }

    public void setDefault(Figurine defaultFigurine)
    {
        // The default figurine never receives a default of its own, but it is still reloaded.
        if(!isDefault())
            this.defaultFigurine = defaultFigurine;
        reload(false);
    }

    public boolean isDefault()
    {
        return name.equalsIgnoreCase("default");
    }

    public boolean usesDefault()
    {
        return settings.getBoolean("Figure", "useDefault", true);
    }

    public void loadTextures()
    {
        for(int face = 0; face < 9; face++)
        {
            // Faces that already have a texture are skipped; resetTextures nulls them, so textures
            // are rebuilt after a reload.
            if(textures[face] != null)
                continue;
            Texture texture = TextureLoader.loadImage(images[face], textureSize);
            if(transparency != null)
                texture.setTransparentColour(transparency.getRed(), transparency.getGreen(), transparency.getBlue());
            textures[face] = texture;
        }

        texturesReady = true;
    }

    public void reload(boolean readSettings)
    {
        // With true the file is read again before the maps are rebuilt, so the new colours take
        // effect; textures are cleared last so they are rebuilt from the new images.
        if(readSettings)
            loadSettings();
        loadColorMaps();
        createImages();
        resetTextures();
    }

    public boolean isTexturesReady()
    {
        return texturesReady;
    }

    public boolean isUntitled()
    {
        // Compares the title, which readTitle sets to "untitled" when the key is absent.
        return toString().equalsIgnoreCase("untitled");
    }

    public RenderTexturedHQ createRenderer()
    {
        RenderTexturedHQ renderer = new RenderTexturedHQ();
        renderer.setDrawingMode(3);
        // Each face that has a texture is passed to setTexture, in face order 0 to 8.
        for(int face = 0; face < 9; face++)
            if(textures[face] != null)
                renderer.setTexture(textures[face]);

        return renderer;
    }

    public String toString()
    {
        return title;
    }
}

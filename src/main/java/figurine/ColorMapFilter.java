/*
 * Image filter that recolours a figurine's face images through the figurine's ColorMapList,
 * keeping each pixel's original alpha.
 */
package figurine;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorMapFilter extends RGBImageFilter
{
    final Figurine figurine;

    public ColorMapFilter(Figurine source)
    {
        super();
        figurine = source;
        // The mapping ignores x and y, so a palette image can be filtered by changing its palette
        // entries instead of every pixel.
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int alpha = rgb & 0xff000000;
        int red = rgb >> 16 & 0xff;
        int green = rgb >> 8 & 0xff;
        int blue = rgb & 0xff;
        // With an empty map list the body never runs and the pixel passes through unchanged.
        for(int i = 0; i < figurine.colorMaps.size(); i++)
        {
            // The probe colour is built opaque from RGB, so only opaque sources can match; for
            // example 0x80FF0000 mapped to pure blue becomes 0x800000FF.
            Color color = figurine.colorMaps.mapColor(new Color(red, green, blue));
            if(color != null)
                return alpha | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
        }

        return rgb;
    }
}

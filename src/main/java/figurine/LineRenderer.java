/*
 * Draws each face as a single line between its vertices 1 and 2, rasterised with Bresenham
 * stepping, depth-tested against zbuff, and fogged when fog is on. draw_face copies the per-face
 * settings into fields, drawLine walks the pixels, plotPixel clips each pixel to the screen, and
 * writePixel does the depth test and the fog blend.
 */
package figurine;

import com.sygem.jazz3d3.Render;
import com.sygem.jazz3d3.RenderOutline;
import com.sygem.jazz3d3.Shape;
import com.sygem.jazz3d3.Vertex;
import com.sygem.jazz3d3.World;

public class LineRenderer extends RenderOutline
{

    public LineRenderer()
    {
    }

    /**
     * Returns a fresh instance; no state is copied from this one.
     */
    public Render cloneRenderer()
    {
        return new LineRenderer();
    }

    protected final void draw_face(int faceNum)
    {
        Shape face = obj.getFace(faceNum);
        // In hidden mode a face is drawn only when it is neither culled nor visible; otherwise
        // only visible faces are drawn.
        if(hidden)
        {
            if(obj.culled(face) || obj.visible(face))
                return;
        } else
        if(!obj.visible(face))
        {
            return;
        }
        ymax = 0;
        ymin = height;
        col = (lred << 16) + (lgreen << 8) + lblue;
        invFogRange = 1.0D / (World.fogend - World.fogstart);
        fogScale = (int)(invFogRange * 256D);
        // Vertex 0 is not read, so only the edge from vertex 1 to vertex 2 appears.
        v1 = obj.getVertex(face.getVertexID(1));
        v2 = obj.getVertex(face.getVertexID(2));
        nearLimit = hither;
        farLimit = yon;
        fogStart = World.fogstart;
        fogEnd = World.fogend;
        drawLine(v1, v2);
    }

    // Bresenham line with linear depth interpolation along the major axis
    final void drawLine(Vertex v1, Vertex v2)
    {
        int x1 = (int)v1.screenx;
        int x2 = (int)v2.screenx;
        int y1 = (int)v1.screeny;
        int y2 = (int)v2.screeny;
        float z1 = v1.cz;
        float z2 = v2.cz;
        int deltax = x2 - x1;
        int deltay = y2 - y1;
        float deltaz = z2 - z1;
        int ystep;
        if(deltay < 0)
        {
            deltay = -deltay;
            ystep = -1;
        } else
        {
            ystep = 1;
        }
        int xstep;
        if(deltax < 0)
        {
            deltax = -deltax;
            xstep = -1;
        } else
        {
            xstep = 1;
        }
        // num first holds the number of steps along the major axis and is later reused as the
        // error term.
        int num = deltax > deltay ? deltax : deltay;
        // The deltas are doubled so that the half-step error term stays in integers.
        deltay <<= 1;
        deltax <<= 1;
        plotPixel(x1, y1, z1);
        // Depth changes by this amount per step; when both ends fall on one pixel, num is 0, but
        // neither loop runs, so the result is never used.
        float deltaz2 = deltaz / (float)num;
        if(deltax > deltay)
        {
            // The error term starts at 2dy - dx; for example 0,0 to 4,2 plots 0,0 then 1,1, 2,1,
            // 3,2 and 4,2.
            num = deltay - (deltax >> 1);
            // The start pixel is plotted once before the loop, and each step plots after moving,
            // so the endpoint is included.
            for(; x1 != x2; plotPixel(x1, y1, z1))
            {
                if(num >= 0)
                {
                    y1 += ystep;
                    num -= deltax;
                }
                x1 += xstep;
                z1 += deltaz2;
                num += deltay;
            }

        } else
        {
            // When dx equals dy, this y-major branch is taken.
            num = deltax - (deltay >> 1);
            for(; y1 != y2; plotPixel(x1, y1, z1))
            {
                if(num >= 0)
                {
                    x1 += xstep;
                    num -= deltay;
                }
                y1 += ystep;
                z1 += deltaz2;
                num += deltax;
            }

        }
    }

    final void plotPixel(int x1, int y1, float z1)
    {
        if(x1 < 0 || x1 > width - 1 || y1 < 0 || y1 > height - 1)
            return;
        int font;
        // Row-major index into sbuff and zbuff.
        font = width * y1 + x1;
        writePixel(font, z1);
        return;
    }

    final void writePixel(int font, float z1)
    {
        // Fog applies only strictly between fogStart and fogEnd, and that path skips the
        // near-limit test; depths outside the fog range use the plain path, which checks both the
        // near and far limits.
        if(fog_on && z1 > fogStart && z1 < fogEnd)
        {
            if(z1 < zbuff[font] && z1 < farLimit)
            {
                // Example with the numbers above: z1 150 gives 256 - 50*2.56 = 128, blending 128/256
                // of the way toward the fog colour.
                fogIndex = (int)(256D - (fogEnd - z1) * (invFogRange * 256D));
                // The line colour's components stay in their packed bit positions, are blended
                // toward fogr, fogg and fogb by fogIndex over 256, and are masked back into place.
                fogRed = lred << 16;
                fogGreen = lgreen << 8;
                fogBlue = lblue;
                fogRed += ((fogr - fogRed) * fogIndex) >> 8;
                fogGreen += ((fogg - fogGreen) * fogIndex) >> 8;
                fogBlue += ((fogb - fogBlue) * fogIndex) >> 8;
                sbuff[font] = (fogRed & 0xff0000) | (fogGreen & 0xff00) | fogBlue;
                zbuff[font] = z1;
            }
        } else
        if(z1 < zbuff[font] && z1 > nearLimit && z1 < farLimit)
        {
            sbuff[font] = (lred << 16) | (lgreen << 8) | lblue;
            zbuff[font] = z1;
        }
    }

    /**
     * These fields carry the per-face setup from draw_face to the per-pixel methods.
     */
    int fogRed;
    int fogGreen;
    int fogBlue;
    int fogIndex;
    int fogScale;
    double invFogRange;
    double nearLimit;
    double farLimit;
    double fogStart;
    double fogEnd;
}

package jalmeren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.chart.view.ViewTransform;
import app.drill.DrillFile;
import app.drill.DrillFileWriter;

/** Job 2: the field view of the 3D_VIEW step draws the page the player steps to. */
class MoleculePanelTest {

    @TempDir
    File dir;

    private static int redNear(BufferedImage image, Point p) {
        int count = 0;
        // This checks a 21×21 square around the point. The point must be at least 10 pixels inside
        // the 600×400 image, or getRGB throws ArrayIndexOutOfBoundsException.
        for (int x = p.x - 10; x <= p.x + 10; x++)
            for (int y = p.y - 10; y <= p.y + 10; y++) {
                Color c = new Color(image.getRGB(x, y));
                // A pixel counts as red when red is above 200 and green and blue are below 80.
                if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) count++;
            }
        return count;
    }

    private static BufferedImage render(MoleculePanel canvas) throws Exception {
        // The image is the same size as the frame and the view size set below.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> canvas.paint(image.getGraphics()));
        return image;
    }

    @Test
    void steppingToAPageDrawsThatPage() throws Exception {
        // There are two pages of the one performer, A: at x = -10 on the first page and x = 10 on
        // the second, both at y = 0.
        File file = new DrillFileWriter().fileInfo(false).preferences("Steps")
                .grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0").colors(Color.red).cast(1, "A", "Ann")
                .page(1, -10f, 0f, 'A').page(1, 10f, 0f, 'A').save(new File(dir, "steps.3dj"));
        DrillFile drill = new DrillFile();
        drill.openFile(file.getPath());
        ViewTransform view = new ViewTransform();
        MoleculePanel canvas = new MoleculePanel(view, drill);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(canvas);
            frame.setSize(600, 400);
            frame.setVisible(true);
            // as PerspectiveView.refresh does
            canvas.setViewSize(600, 400);
            canvas.loadSettings(drill.getGrid(), true);
            canvas.updateBuffer();
            drill.applyTransform(view);
            canvas.setMode(1);
        });
        try {
            // Screen points are read after applyTransform has run on the event thread above.
            Point first = drill.getPage(0).getShape(0).getScreenPoint(view);
            Point second = drill.getPage(1).getShape(0).getScreenPoint(view);
            assertEquals(second.y, first.y);
            // More than 40 pixels apart means the two 21-pixel squares checked by redNear cannot
            // overlap.
            assertTrue(second.x > first.x + 40);

            canvas.setPosition(1, 0, 1);
            BufferedImage onSecond = render(canvas);
            assertTrue(redNear(onSecond, second) > 0);
            // No red at the first point, so drawing both pages at once fails.
            assertEquals(0, redNear(onSecond, first));

            canvas.setPosition(0, 0, 1);
            BufferedImage onFirst = render(canvas);
            assertTrue(redNear(onFirst, first) > 0);
            assertEquals(0, redNear(onFirst, second));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}

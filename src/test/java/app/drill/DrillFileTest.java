package app.drill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.config.Point2;

class DrillFileTest {

    @TempDir
    File dir;

    private DrillFile load(DrillFileWriter writer, DrillFile drill) throws IOException {
        File file = writer.save(new File(dir, "show.3dj"));
        drill.openFile(file.getPath());
        return drill;
    }

    private DrillFileWriter basic() throws IOException {
        return new DrillFileWriter().fileInfo(false).preferences("Opener")
                .grid("GRID 8 5 8 5 0 2", "UNIT 3");
    }

    @Test
    void chunksFillPagesCastGridAndFacing() throws IOException {
        DrillFile drill = load(basic()
                .cast(1, "A1", "Ann", 2, "B2", "Bob", 7, "X", "Nobody")
                .sets(0, 1)
                .page(2, 2f, -1f, 'B', 1, 0f, 0f, 'A')
                .unknown("XTRA", 6)
                .page(1, 4f, 0f, 'A', 2, 2f, 3f, 'B')
                .facing(2, 2, 64), new DrillFile());

        assertEquals(2, drill.getPageCount());
        assertEquals("Opener", drill.getDisplayName());
        assertEquals(3, drill.unitCode);
        assertEquals(2, drill.getTabSet().size());
        // the unused label 7 is pruned; the others remain and are found by id
        assertEquals(2, drill.getCastList().size());
        assertEquals("Bob", drill.getLabel((short) 2).getName());
        assertNull(drill.getLabel((short) 7));
        // unknown chunks are skipped by their length and noted once
        assertTrue(drill.unknownSections.contains("XTRA"));
        Cell bob = drill.getSymbolAt((short) 2, 0);
        assertEquals(2f, bob.position.x);
        assertEquals(-1f, bob.position.y);
        assertEquals('B', drill.getCharAt(2));
        // FACE sets the rotation of cell 2 on both pages
        assertEquals(64, bob.getRotation());
        assertEquals(64, drill.getSymbolAt((short) 2, 1).getRotation());
    }

    @Test
    void fileWithoutDrillTagIsRefused() throws IOException {
        File file = new File(dir, "bad.3dj");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("NOPE and more bytes".getBytes());
        }
        assertThrows(IOException.class, () -> new DrillFile().loadFile(file.getPath(), 9, false));
    }

    @Test
    void countRestrictionCapsPagesAndSets() throws IOException {
        DrillFileWriter limited = new DrillFileWriter().fileInfo(true).preferences("Long")
                .grid("UNIT 1").cast(1, "A", "Ann").sets(10, 80, 90);
        for (int i = 0; i < 85; i++) limited.page(1, i, 0f, 'A');
        DrillFile drill = load(limited, new DrillFile());
        assertEquals(81, drill.getPageCount());
        assertEquals(2, drill.getTabSet().countWithinLimit());

        DrillFile restricted = new DrillFile();
        restricted.getSettings().setBoolean("COUNT_RESTRICTION", true);
        restricted.getSettings().setInt("COUNT_RESTRICTION_LIMIT", 3);
        DrillFileWriter six = basic().cast(1, "A", "Ann").sets(1, 2, 5);
        for (int i = 0; i < 6; i++) six.page(1, i, 0f, 'A').looks(1, i + 1);
        load(six, restricted);
        assertEquals(4, restricted.getPageCount());
        assertEquals(2, restricted.getTabSet().countWithinLimit());
        // the looks of the dropped pages are read past, not laid on the last page kept
        assertEquals(4, restricted.getSymbolAt((short) 1, 3).copySpec().getBodyType());
    }

    @Test
    void aLookForAPerformerNotOnThePageIsReadPast() throws IOException {
        DrillFile drill = load(basic().cast(1, "A", "Ann").page(1, 0f, 0f, 'A').looks(9, 5, 1, 7)
                .page(1, 1f, 0f, 'A'), new DrillFile());
        assertEquals(7, drill.getSymbolAt((short) 1, 0).copySpec().getBodyType());
        assertEquals(2, drill.getPageCount());
    }

    @Test
    void everyPerformerTurningWithinASpanIsGivenTheTurningFace() throws IOException {
        // a version 6 file: both performers face one way on the first two pages, then turn
        DrillFileWriter six = new DrillFileWriter(6).fileInfo(false).preferences("Turns")
                .grid("UNIT 1").cast(1, "A", "Ann", 2, "B", "Bob").sets(2);
        for (int i = 0; i < 3; i++) six.page(1, 0f, i, 'A', 2, 2f, i, 'B');
        DrillFile drill = load(six.facing(1, 2, 64).facing(2, 2, 64), new DrillFile());
        PerformerVisuals turning = new PerformerVisuals();
        turning.setFaceStyle(1);
        assertTrue(drill.getSymbolAt((short) 1, 1).copySpec().matches(turning));
        assertTrue(drill.getSymbolAt((short) 2, 1).copySpec().matches(turning));
    }

    @Test
    void pageLookupByIdAndPosition() throws IOException {
        DrillFile drill = load(basic().cast(3, "C", "Cy", 5, "E", "Eve", 9, "I", "Ivy")
                .page(9, 8f, 0f, 'I', 3, 0f, 0f, 'C', 5, 4f, 4f, 'E'), new DrillFile());
        Page page = drill.getPage(0);
        assertEquals(5, page.binarySearch(5).getPerformerId());
        assertNull(page.binarySearch(4));
        assertSame(page.binarySearch(5), page.findNearest(new Point2(3.5f, 3f)));
        assertSame(page.binarySearch(5), page.findMatching(page.binarySearch(5)));
        assertNull(drill.getPages().getRow(1));
        assertNull(drill.getPages().getRow(-1));
        assertEquals('?', drill.getCharAt(4));
    }
}

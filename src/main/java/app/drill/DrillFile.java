/*
 * Loads a drill file from a binary stream into an in-memory model and tells registered listeners
 * about changes to it. loadFile opens the file and passes the stream to loadFromStream.
 * loadFromStream checks the header, resets the per-load lists, then reads tagged chunks (a
 * four-character tag followed by its data) until an END. tag. Each tag goes to the object that
 * owns that part of the model, and unknown tags are skipped by their length. A post-processing
 * pass then sizes the page list, prunes casts and colors, removes orphan props, trims and limits
 * the tab set and reads the unit code from the grid before listeners are notified; settings supply
 * version limits, font fallbacks and folder paths, and every notify method fans its event out to
 * the SceneListener list in registration order.
 */
package app.drill;

import app.chart.view.GridModel;
import app.chart.view.ViewTransform;
import app.config.Preferences;
import app.config.ResourceStrings;
import app.model2.TextureList;
import app.segments.SegmentList;
import app.util.FileUtil;
import figurine.PaletteEvent;
import figurine.Reference;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class DrillFile {

    /**
     * Together with the OVERRIDE_SECURITY setting, this turns on the progress trace that
     * loadFromStream prints to standard output.
     */
    private boolean verbose = false;
    /**
     * Gate for the purge argument: loadFile and loadFromStream both force purge to false while
     * this is false, so fillMissingData runs only when it is true.
     */
    private boolean allowPurge = false;
    /**
     * Source of the version limits, font names and folder paths; loadFromStream also passes it to
     * the PerformerVisuals and TextureList it builds.
     */
    private Preferences settings;

    /**
     * Path of the current file; loadFile sets it before reading, and hasTitle and getDrillName
     * read it.
     */
    private String fileName;

    // File info

    private int fileFormatVersion = 9;
    private int fileMinorCount = 0;
    /**
     * Overwritten from the header by readVersion, which checks it against the
     * DRILL_FILE_MAJOR_VERSION setting and the caller's maximum.
     */
    private int fileMajorVersion = 9;
    private int fileRevision = 0;
    /**
     * True when the header's major version is below 9, as set by readVersion.
     */
    private boolean legacyFormat = false;

    private ProductionFile drawOptions = null;
    private TempPackage overlay = null;

    // General preferences

    private short selectedGroup = -1; // -1=no selection

    /**
     * Set only by a GRID chunk; applyUnitSetting and getGrid read it, so it stays null until a
     * file with that chunk has been loaded.
     */
    private GridModel grid;
    private short headerFlagA = 0;
    private short headerFlagB = 0;
    /**
     * Last serial number handed out; it is read from the header and advanced by nextSerial.
     */
    private short serialCounter = 0;

    private ColorPalette colors = new ColorPalette(this);
    private CharMap fontMap = new CharMap();
    private GlyphTable rotationMap = new GlyphTable();
    private SheetRows tabSet = new SheetRows(this);
    private RowList pages = new RowList(this);
    private ItemList2 castList = new ItemList2();
    private Range syncInfo = new Range(this);
    private PropImageList plotSetup = new PropImageList(this);
    private NotesPanel covers = new NotesPanel();

    private Reference activeReference = null;
    private SelectionList favorites = new SelectionList();
    private PerformerVisuals videoSettings = new PerformerVisuals();
    private TextureList textures = new TextureList();
    private SegmentList commands = new SegmentList(this);

    int cachedCount = 0;
    /**
     * Filled by applyUnitSetting from the last grid line that starts with UNIT.
     */
    int unitCode = 0;

    // States

    public boolean dirty = false;
    /**
     * When true, loadFromStream stops after the first PAGE chunk, so only that page is read.
     */
    public boolean singlePageMode = false;

    /**
     * Distinct tags of the chunks loadFromStream skipped, in the order first met; each load clears
     * it.
     */
    Vector unknownSections = new Vector();

    private boolean loaded = false;

    // Preferences

    public String designerName;
    public String secondaryName;
    public boolean showFieldNumbers;
    public boolean showBorders;
    public boolean mirrorView;
    public boolean lockPositions;
    public boolean limitCount;
    public boolean sortedByName;

    /**
     * Set by applyFont while a PREF chunk is read; symbolFontOfSize and scaledSymbolFont assume it
     * is not null.
     */
    public Font symbolFont = null;
    /**
     * Built from the PREF chunk's label face, style and size; labelFontOfSize needs it to be set.
     */
    public Font labelFont = null;
    public boolean labelEnabled = false;
    public float labelSpacing;
    /**
     * Drill title from the PREF chunk; isUntitled treats null, empty or untitled (in any case) as
     * no title.
     */
    private String drillName = null;

    // read from the PRF2 chunk
    public short secondaryVersion;
    /**
     * These defaults hold until a PRF2 chunk overwrites them, and a short chunk leaves its later
     * fields at these values.
     */
    public byte fileEncodingCode = 9;
    public float maxStrideInches = 36.0f;
    public boolean showProps = true;
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * SceneListener objects in registration order; every notify method walks this list.
     */
    private Vector listeners = new Vector();

    /**
     * Uses the settings from createDefaultSettings, so the version limits and font names are there
     * before any load.
     */
    public DrillFile() {
        setSettings(createDefaultSettings());
    }

    public DrillFile(Preferences prefs) {
        setSettings(prefs);
    }

    public void setSettings(Preferences prefs) {
        settings = prefs;
    }

    /**
     * With an empty root, folders such as Audio resolve relative to the working directory.
     */
    public static Preferences createDefaultSettings() {
        return buildDefaultSettings("");
    }

    /**
     * Builds a fresh Preferences object on each call. root is prefixed to the Audio, Drills,
     * Props, PropModels and PropSolids paths, while Fonts and TempDir ignore it.
     */
    private static Preferences buildDefaultSettings(String root) {
        Preferences prefs = new Preferences();
        // These two values are the highest file version readVersion accepts from a header, not the
        // version of a loaded file.
        prefs.setShort("DRILL_FILE_MAJOR_VERSION", (short) 9);
        prefs.setShort("DRILL_FILE_MINOR_VERSION", (short) 0);
        prefs.setFloat("INTERVAL", 2.0f);
        prefs.setFloat("MAX_STRIDE_INCHES", 36.0f);
        prefs.setShort("FIXED_TEMPO", (short) 120);
        prefs.setBoolean("COUNT_RESTRICTION", false);
        prefs.setInt("COUNT_RESTRICTION_LIMIT", 0);
        prefs.setFont("SYMBOL_FONT", new Font("SansSerif", Font.PLAIN, 12));
        prefs.setFont("LABEL_FONT", new Font("SansSerif", Font.PLAIN, 7));
        prefs.setInt("SYMBOL_PRINT_SIZE", 0);
        prefs.setInt("LABEL_PRINT_SIZE", 0);
        prefs.setInt("LABEL_POSN", 0);
        prefs.setBoolean("DESIGNER_CD_OPERATING_MODE", false);
        prefs.setString("PRINT_TAG", "");
        prefs.setString("SPECIAL_3D_FONTNAME", "pyjava");
        prefs.setString("SPECIAL_3D_VIEWER_FONTNAME", "pyview");
        prefs.setString("PYWARE_3D_FONTNAME", "pyjava2");
        prefs.setInt("SECONDARY_SYMBOL_SIZE", 12);
        prefs.setColor("SECONDARY_SYMBOL_COLOR", Color.black);
        // When true, loadFromStream prints its trace and also the index of each page it reads.
        prefs.setBoolean("OVERRIDE_SECURITY", false);
        prefs.setInt("PV_BODY_TYPE", 1000);
        prefs.setInt("PV_HAT_TYPE", 8000);
        prefs.setInt("PV_EQUIPMENT_GROUP", 1);
        prefs.setInt("PV_EQUIPMENT_TYPE", 0);
        prefs.setInt("PV_WALK_STYLE", 1);
        prefs.setInt("PV_STAND_STYLE", 2);
        prefs.setInt("PV_FACE_STYLE", 2);
        prefs.setFloat("PV_FACE_ANGLE", 0);
        prefs.setInt("TOTAL_TEXTURES", 0); // total textures in drill file
        prefs.setPath("Audio", root + "Audio" + File.separator);
        prefs.setPath("Drills", root + "Drills" + File.separator);
        prefs.setPath("Fonts", "lib/fonts");
        prefs.setPath("Props", root + "Props" + File.separator);
        prefs.setPath("PropModels", root + "Props" + File.separator + "Models" + File.separator);
        prefs.setPath("PropSolids", root + "Props" + File.separator + "Solid Colors" + File.separator);
        prefs.setPath("TempDir", "");
        return prefs;
    }

    /**
     * Reads a whole drill file and closes the stream at the END. tag. The stream must start at the
     * file's first byte, since readHeader expects the magic tag there, and maxVer caps the
     * accepted major version.
     */
    public void loadFromStream(DataInputStream stream, int maxVer, boolean purge) throws IOException {
        if (!allowPurge) {
            purge = false;
        }
        if (settings.getBoolean("OVERRIDE_SECURITY") | verbose) {
            System.out.println("...Reading drill file: " + fileName);
        }
        readHeader(stream, maxVer);
        // Resets per-load state; the cast list, tab set, colors, grid, sync info, plot setup and
        // notes are not rebuilt here and keep what they held until a chunk replaces them.
        unknownSections.removeAllElements();
        String chunk = "    ";
        boolean isEndOfFile = false;
        pages = new RowList(this); // clear any existing pages
        fontMap = new CharMap(); // clear any existing maps
        rotationMap = new GlyphTable();
        favorites = new SelectionList();
        videoSettings = new PerformerVisuals(settings);
        textures = new TextureList(settings);
        // The existing segment list is released rather than replaced, so COM1 chunks read into the
        // same object.
        commands.release();
        // Each pass reads one four-byte tag and lets the matching reader consume that chunk's
        // data. An unmatched tag is skipped by its length prefix, which keeps the reads aligned on
        // chunk boundaries.
        while (!isEndOfFile) {
            chunk = readFourCC(stream);
            if (settings.getBoolean("OVERRIDE_SECURITY") | verbose) {
                System.out.print(chunk);
            }
            if (chunk.equals("PRPT")) {
                readFileInfo(stream);
            } else if (chunk.equals("PREF")) {
                readPreferences(stream);
            } else if (chunk.equals("PRF2")) {
                readPreferencesV2(stream);
            } else if (chunk.equals("COVR")) {
                covers.readNotes(stream);
            } else if (chunk.equals("GRID")) {
                grid = new GridModel(stream);
            } else if (chunk.equals("CAST")) {
                castList = ItemList2.readFrom(stream);
            } else if (chunk.equals("CST2")) {
                castList.readNames(stream);
            } else if (chunk.equals("CST3")) {
                castList.readValues(stream);
            } else if (chunk.equals("CST6")) {
                castList = new ItemList2(stream);
            } else if (chunk.equals("PTAB")) {
                tabSet = SheetRows.readPlain(this, stream);
            } else if (chunk.equals("PTB2")) {
                // PTB2 and PTBC act on the tab set built by an earlier PTAB, PTB5 or PTB6 chunk.
                tabSet.readFlags(stream);
            } else if (chunk.equals("PTB5")) {
                tabSet = SheetRows.readWithFirstNumber(this, stream);
            } else if (chunk.equals("PTB6")) {
                tabSet = new SheetRows(this, stream);
            } else if (chunk.equals("PTBC")) {
                tabSet.readColors(stream);
            } else if (chunk.equals("FMAP")) {
                fontMap = new CharMap(stream);
            } else if (chunk.equals("RMAP")) {
                rotationMap = new GlyphTable(stream);
            } else if (chunk.equals("COLR")) {
                colors = new ColorPalette(this, stream);
            } else if (chunk.equals("PLST")) {
                plotSetup = PropImageList.read(this, stream);
            } else if (chunk.equals("PLS1")) {
                plotSetup = new PropImageList(this, stream, 9);
            } else if (chunk.equals("PAGE")) {
                // In single-page mode the loop ends after this chunk, but the page itself is still
                // read.
                if (singlePageMode) {
                    isEndOfFile = true;
                }
                pages.readRow(stream);
                if (settings.getBoolean("OVERRIDE_SECURITY")) {
                    System.out.print(pages.size() - 1);
                }
            } else if (chunk.equals("PROP")) {
                // The three detail tags share one reader, given a format number of 5, 6 or 7 that
                // matches the tag.
                pages.readRowDetail(stream, 5);
            } else if (chunk.equals("PRP6")) {
                pages.readRowDetail(stream, 6);
            } else if (chunk.equals("PRP7")) {
                pages.readRowDetail(stream, 7);
            } else if (chunk.equals("PRPM")) {
                pages.readRowSettings(stream);
            } else if (chunk.equals("SEL1")) {
                pages.readRowTags(stream);
            } else if (chunk.equals("VIS1")) {
                pages.readRowFlags(stream);
            } else if (chunk.equals("VsD1")) {
                videoSettings = PerformerVisuals.read(stream);
            } else if (chunk.equals("TxD1")) {
                textures = new TextureList(settings, stream);
            } else if (chunk.equals("FAB1")) {
                // Only the four-byte size is consumed here; any bytes after it are read as the
                // next tag.
                stream.readInt();
            } // skip size
            else if (chunk.equals("CAM1")) {
                pages.readRowCustom(stream);
            } else if (chunk.equals("FAV1")) {
                favorites = new SelectionList(stream);
            } else if (chunk.equals("SYNC")) {
                syncInfo = new Range(this, stream);
            } else if (chunk.equals("FACE")) {
                // The reader gets this file, consumes the chunk, and is not kept afterwards.
                new CellValueReader(this).read(stream);
            } else if (chunk.equals("COM1")) {
                commands.readSegments(stream);
            } else if (chunk.equals("END.")) {
                isEndOfFile = true;
            } else {
                skipSection(chunk, stream);
            }
            if (settings.getBoolean("OVERRIDE_SECURITY") | verbose) {
                System.out.print(", ");
            }
        }
        if (settings.getBoolean("OVERRIDE_SECURITY") | verbose) {
            System.out.println();
        }
        // Because the stream is closed here, a caller cannot reuse it after this method returns.
        stream.close();
        // ------ post-processing phase
        if (purge) {
            pages.fillMissingData();
        }
        // Setting the count to the current size changes no pages, but it marks the file dirty and
        // fires a resize event; loadFile clears dirty afterwards.
        setPageCount(pages.size());
        pruneUnusedCasts();
        applyColors();
        removeOrphanProps();
        // Passes the last page index, for example 9 when there are 10 pages.
        tabSet.removeAbove(getPageCount() - 1);
        if (settings.getBoolean("COUNT_RESTRICTION")) {
            tabSet.setLimit(settings.getInt("COUNT_RESTRICTION_LIMIT"));
        }
        // This runs after the setting-based limit, so a true limitCount from the PRPT chunk
        // replaces that limit with 80.
        if (limitCount) {
            tabSet.setLimit(80);
        }
        // Needs grid to have been set by a GRID chunk in this load or an earlier one.
        applyUnitSetting();
        notifyStyleChanged(tabSet);
        notifyModeChanged(syncInfo);
        notifyCleared();
    }

    /**
     * Loads with a version cap of 9 and no purge, then applies cell styles.
     */
    public void openFile(String filename) {
        loadAndRefresh(filename);
    }

    /**
     * Open the given drill file and apply cell styles to it.
     */
    public void loadAndRefresh(String name) {
        loadFile(name, 9, false);
        CellStyler styler = new CellStyler(this);
        styler.applyStyles();
    }

    /**
     * Opens name as a file and loads it. Any IOException is rethrown unchecked, so callers see it
     * even though no throws clause is declared.
     */
    public void loadFile(String name, int maxVer, boolean purge) {
        if (!allowPurge) {
            purge = false;
        }
        // Set before reading, so the trace message and hasTitle see the new path even if loading
        // fails.
        fileName = name;
        boolean failed = false;
        try { // read existing drill file
            File drillFile = new File(fileName);
            DataInputStream stream = new DataInputStream(new FileInputStream(drillFile));
            loadFromStream(stream, maxVer, purge);
            // fileName already equals name at this point, so setDrillName finds no change and
            // fires no name event.
            setDrillName(name);
            // Cleared after loading, because the post-processing steps in loadFromStream set
            // dirty.
            dirty = false;
        } catch (IOException e) {
            failed = true;
            // Writing throw around sneakyThrow makes the method end here; the exception actually
            // raised is e.
            throw sneakyThrow(e);
        } finally {
            // Only an IOException sets failed, so listeners get the closed notice for I/O failures
            // but not for other exceptions.
            if (failed) {
                notifyClosed();
            }
        }
    }

    /**
     * Remove props with flag 4 from every page after the first when the first
     * page's layout has no prop of the same type.
     */
    private void removeOrphanProps() {
        // Page 0 is the reference: a prop with flag 4 on a later page survives only if page 0's
        // layout has a prop of the same type. If page 0 has no layout, or an empty one, nothing is
        // removed.
        OptionsPanel layout = pages.getRow(0).layout;
        if (layout == null) {
            return;
        }
        if (layout.size() == 0) {
            return;
        }
        int orphans = 0;
        int pagesAffected = 0;
        for (int index = 1; index < getPageCount(); index++) {
            boolean hasOrphans = false;
            OptionsPanel list = pages.getRow(index).layout;
            if (list != null) {
                // Walks backwards so that removing index p leaves the lower, not-yet-visited
                // indexes unchanged; for example, removing p=3 of 5 still visits 2, 1 and 0.
                for (int p = list.size() - 1; p >= 0; p--) {
                    SceneItem prop = list.getAt(p);
                    if (prop.hasFlag(4)) {
                        if (layout.findByType(prop.type) == null) {
                            orphans++;
                            hasOrphans = true;
                            list.remove(p);
                        }
                    }
                }
            }
            // A page counts once, however many props it lost.
            if (hasOrphans) {
                pagesAffected++;
            }
        }
        if (orphans > 0) {
            System.out.println("Orphaned props removed from drill file. " + "(Props=" + orphans + " Pages=" + pagesAffected + ")");
        }
    }

    /**
     * The linear scan keeps the list free of duplicates, so a tag met on many chunks is listed
     * once.
     */
    private void noteUnknownSection(String section) {
        Iterator iter = unknownSections.iterator();
        while (iter.hasNext()) {
            String detected = (String) iter.next();
            if (detected.equals(section)) {
                return; // already in list
            }
        }
        unknownSections.add(section);
    }

    private void skipSection(String section, DataInputStream stream) throws IOException {
        noteUnknownSection(section);
        // Unknown chunks begin with a four-byte length; it is read and then that many bytes are
        // skipped.
        stream.skipBytes(stream.readInt());
    }

    public int getFileMajorVersion() {
        return fileMajorVersion;
    }

    /**
     * Format is a signed two-byte count followed by that many two-byte chars; for example, a count
     * of 3 reads 6 more bytes. A count of 0 gives null, not an empty string.
     */
    public String readString(DataInputStream stream) throws IOException {
        short size = stream.readShort();
        if (size == 0) {
            return null;
        } else {
            StringBuffer text = new StringBuffer(size);
            for (int n = 0; n < size; n++) {
                text.append(stream.readChar());
            }
            return text.toString();
        }
    }

    /**
     * Run the plot setup dialog for this drill file, then assign ids.
     */
    public void showPlotDialog(Frame parent) {
        plotSetup.resolveMissing(fileName, parent);
        plotSetup.assignIds();
    }

    // ---------- Reading chunks

    String readFourCC(DataInputStream stream) throws IOException {
        // A tag is four raw bytes turned into a String with the platform's default charset.
        byte[] cc = new byte[4];
        stream.read(cc, 0, 4);
        return new String(cc);
    }

    /**
     * Header layout is a four-byte magic tag, an unused int, the major and revision shorts, two
     * flag shorts, and then the serial counter short. A wrong tag raises an IOException with a
     * resource message.
     */
    void readHeader(DataInputStream stream, int maxVer) throws IOException {
        if (!readFourCC(stream).equals("3DJV")) {
            throw new IOException(ResourceStrings.lookup("drill.Drill.0"));
        }
        stream.readInt(); // not used
        readVersion(stream, maxVer);
        headerFlagA = stream.readShort();
        headerFlagB = stream.readShort();
        serialCounter = stream.readShort(); // next available marker serial#
        if (fileFormatVersion > 9) {
            throw new IOException(ResourceStrings.lookup("drill.Drill.137"));
        }
    }

    /**
     * Rejects a major version above either the DRILL_FILE_MAJOR_VERSION setting or maxVer. For
     * example, major 8 with maxVer 9 passes and sets legacyFormat, while major 10 fails the first
     * check under default settings.
     */
    void readVersion(DataInputStream stream, int maxVer) throws IOException {
        fileMajorVersion = stream.readShort();
        fileRevision = stream.readShort();
        // The format version and minor count are reset here, not read from the stream.
        fileFormatVersion = 9;
        fileMinorCount = 0;
        if (fileMajorVersion > settings.getShort("DRILL_FILE_MAJOR_VERSION")) {
            throw new IOException(ResourceStrings.lookup("drill.Drill.141"));
        }
        if (fileMajorVersion > maxVer) {
            throw new IOException(ResourceStrings.lookup("drill.Drill.142"));
        }
        legacyFormat = (fileMajorVersion < 9);
    }

    /**
     * The length is a single signed byte, and each stored two-byte char is one greater than the
     * char kept, so 1 is subtracted from each. A length of 0 sets secondaryName to null.
     */
    void readSecondaryName(DataInputStream stream) throws IOException {
        int size = stream.readByte();
        if (size != 0) {
            StringBuffer text = new StringBuffer(size);
            for (int c = 0; c < size; c++) {
                text.append((char) (stream.readChar() - 1));
            }
            secondaryName = text.toString();
        } else {
            secondaryName = null;
        }
    }

    /**
     * PRPT chunk: an unused int, the designer name, the secondary name, then six one-byte booleans
     * in this fixed order.
     */
    void readFileInfo(DataInputStream stream) throws IOException {
        stream.readInt(); // not used
        designerName = readString(stream);
        readSecondaryName(stream);
        showFieldNumbers = stream.readBoolean();
        showBorders = stream.readBoolean();
        mirrorView = stream.readBoolean();
        lockPositions = stream.readBoolean();
        limitCount = stream.readBoolean();
        sortedByName = stream.readBoolean();
    }

    /**
     * Append _file_ to _path_ and return resulting filename.
     */
    public static String joinPath(String path, String file) {
        // Avoids a doubled separator; with '/' as the separator, ("a/", "b") and ("a", "b") both
        // give "a/b".
        if (path.endsWith(File.separator)) {
            return path + file;
        } else {
            return path + File.separator + file;
        }
    }

    /**
     * Lists the entries of path joined with ".". When File.list returns null, an empty array comes
     * back, so callers can loop without a null check.
     */
    public static String[] listFiles(String path) {
        File folder = new File(joinPath(path, "."));
        if (folder.list() == null) {
            return new String[0];
        } else {
            return folder.list();
        }
    }

    /**
     * Return TRUE if the font is found and set it as the symbol font. Fonts can
     * be installed in the GraphicsEnvironment or be available from the
     * program's fonts folder.
     */
    private boolean tryLoadFont(String fontName, int style, int size) {
        // Three lookups in order: installed family names, then a file in the Fonts folder whose
        // name equals fontName ignoring case, then the same with a ttf extension. The first hit
        // sets symbolFont and returns true.
        try {
            GraphicsEnvironment gEnviron = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // check if installed in OS environment
            String fontNames[] = gEnviron.getAvailableFontFamilyNames();
            for (int pos = 0; pos < fontNames.length; pos++) {
                // The font is built under the installed family's own spelling, so a lowercase
                // request still uses the listed name.
                if (fontNames[pos].equalsIgnoreCase(fontName)) {
                    symbolFont = new Font(fontNames[pos], style, size);
                    return true;
                }
            }
            // not installed in OS: check if available in local fonts
            fontNames = listFiles(settings.getPath("Fonts"));
            for (int index = 0; index < fontNames.length; index++) {
                if (fontNames[index].equalsIgnoreCase(fontName)) {
                    FileInputStream tff = new FileInputStream(settings.getPath("Fonts", fontNames[index]));
                    // Font.createFont yields a 1-point font, so deriveFont applies the requested
                    // style and size.
                    Font ttf = Font.createFont(Font.TRUETYPE_FONT, tff);
                    tff.close();
                    symbolFont = ttf.deriveFont(style, (float) size);
                    return true;
                }
            }
            // not available locally: check if any TTF file has the same name
            // ex. if called "Dialog", load "Dialog.ttf" if such a file exists.
            fontName = FileUtil.withExtension(fontName, "ttf");
            fontNames = listFiles(settings.getPath("Fonts"));
            for (int index = 0; index < fontNames.length; index++) {
                if (fontNames[index].equalsIgnoreCase(fontName)) {
                    FileInputStream tff = new FileInputStream(settings.getPath("Fonts", fontNames[index]));
                    Font ttf = Font.createFont(Font.TRUETYPE_FONT, tff);
                    tff.close();
                    symbolFont = ttf.deriveFont(style, (float) size);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Falls back in steps: first the requested font, then the 3D viewer font when the request
     * matches either configured 3D font name, and last a plain AWT Font of the requested name.
     * symbolFont is therefore always set when this returns.
     */
    private void applyFont(String fontName, int style, int size) {
        if (tryLoadFont(fontName, style, size)) {
            return;
        } // font found so done
        // try the 3D viewer font as a replacement
        if (fontName.equalsIgnoreCase(settings.getString("SPECIAL_3D_FONTNAME"))) {
            if (tryLoadFont(settings.getString("SPECIAL_3D_VIEWER_FONTNAME"), style, size)) {
                return;
            }
        }
        if (fontName.equalsIgnoreCase(settings.getString("PYWARE_3D_FONTNAME"))) {
            if (tryLoadFont(settings.getString("SPECIAL_3D_VIEWER_FONTNAME"), style, size)) {
                return;
            }
        }
        symbolFont = new Font(fontName, style, size);
    }

    void readPreferences(DataInputStream stream) throws IOException {
        // PREF chunk: an unused int, then the symbol font (one-byte name length, one byte per
        // char, style int, size int), the label font (name, enabled short, style short, size int,
        // spacing float) and the drill name.
        stream.readInt(); // not used

        // Symbol font selection

        byte length = stream.readByte();
        StringBuffer text = new StringBuffer(length);
        for (int n = 0; n < length; n++) {
            text.append((char) stream.readUnsignedByte());
        }
        // Java evaluates arguments left to right, so the style int is read before the size int.
        applyFont(text.toString(), stream.readInt(), stream.readInt());

        // Label font selection

        length = stream.readByte();
        text = new StringBuffer(length);
        for (int n = 0; n < length; n++) {
            text.append((char) stream.readUnsignedByte());
        }
        String fontFace = text.toString();
        short labelEnabledValue = stream.readShort();
        short fontStyle = stream.readShort();
        // Any nonzero value enables labels.
        labelEnabled = (labelEnabledValue == 0) ? false : true;
        int fontSize = stream.readInt();
        labelFont = new Font(fontFace, fontStyle, fontSize);
        labelSpacing = stream.readFloat();

        // Drill Name selection

        drillName = null;
        length = stream.readByte();
        text = new StringBuffer(length);
        for (int n = 0; n < length; n++) {
            text.append((char) stream.readUnsignedByte());
        }
        // A zero-length name is stored as an empty string, which isUntitled treats like null.
        drillName = text.toString();
    }

    public boolean isUntitled() {
        if (drillName == null) {
            return true;
        }
        if (drillName.equalsIgnoreCase("untitled")) {
            return true;
        }
        if (drillName.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the PREF drill name. When that is untitled, it falls back to the base name of the
     * file path, or to Untitled when hasTitle is false.
     */
    public String getDisplayName() {
        if (isUntitled()) {
            if (!hasTitle()) {
                return "Untitled";
            } else {
                return FileUtil.baseName(getDrillName());
            }
        }
        return drillName;
    }

    /**
     * Derive a font with new point size from the current symbol font, using the
     * style established when loading or creating the drill file.
     */
    public Font symbolFontOfSize(float newSize) {
        // Compares the float request with the int size; at size 12, a request for 12.0 returns the
        // same Font object, while 12.5 derives a new one.
        if (newSize == symbolFont.getSize()) {
            return symbolFont;
        } else {
            return symbolFont.deriveFont(symbolFont.getStyle(), newSize);
        }
    }

    /**
     * Derive a font with new point size from the current label font, using the
     * style established when loading or creating the drill file.
     */
    public Font labelFontOfSize(float newSize) {
        if (newSize == labelFont.getSize()) {
            return labelFont;
        } else {
            return labelFont.deriveFont(labelFont.getStyle(), newSize);
        }
    }

    public Font scaledSymbolFont(float scale) {
        // For example, a 12-point symbol font scaled by 1.5 gives 18.0, which is then derived.
        return symbolFontOfSize(symbolFont.getSize() * scale);
    }

    public Font scaledLabelFont(float scale) {
        return labelFontOfSize(labelFont.getSize() * scale);
    }

    // second PREF chunk: each check stops when the chunk has no room for the next field
    void readPreferencesV2(DataInputStream stream) throws IOException {
        // Field sizes are: version short 2, encoding byte 1, stride float 4, showProps 1, then two
        // shorts 4, for 12 bytes in all. Any bytes past these are skipped.
        int size = stream.readInt();

        secondaryVersion = stream.readShort();
        // Each test runs after the field it follows has been read. For example, size 8 reads the
        // version, encoding, stride and showProps, then remaining is -4 and the method returns;
        // size 16 reads every field and skips the last 4 bytes.
        if (size - 3 < 0) {
            return;
        }

        fileEncodingCode = stream.readByte();
        if (size - 7 < 0) {
            return;
        }

        maxStrideInches = stream.readFloat();
        if (size - 8 < 0) {
            return;
        }

        showProps = stream.readBoolean();
        int remaining = size - 12; // bytes left after the known fields
        if (remaining < 0) {
            return;
        }

        viewWidth = stream.readShort();
        viewHeight = stream.readShort();
        stream.skipBytes(remaining);
    }

    public RowList getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void setPageCount(int newSize) {
        // Grows by appending new empty pages and shrinks by dropping pages from the end. Either
        // way, even when the size is unchanged, it marks the file dirty and fires a resize event.
        if (newSize > pages.size()) {
            while (pages.size() < newSize) {
                pages.addElement(new Page(this));
            }
        } else if (newSize < pages.size()) {
            while (pages.size() > newSize) {
                pages.removeElement(pages.lastElement());
            }
        }
        dirty = true;
        notifyPagesResized();
    }

    public void applyTransform(ViewTransform transform) {
        pages.refreshAll(transform);
    }

    public int getCachedCount() {
        return cachedCount;
    }

    public Page getPage(int pageNumber) {
        return pages.getRow(pageNumber);
    }

    public void refreshPages() {
        int lastPage = getPageCount();
        // Refreshes every page in index order.
        for (int pageNumber = 0; pageNumber < lastPage; pageNumber++) {
            getPage(pageNumber).refresh();
        }
    }

    public Cell getSymbolAt(short id, int page) {
        return getPage(page).binarySearch(id);
    }

    /**
     * -1 clears the selection. Listeners are told only when the stored group actually changes, so
     * selecting 3 while 3 is selected does nothing; the page event is sent before the selection
     * event.
     */
    public void setSelectedGroup(short group, int page) {
        if (group == -1) { // clear selection
            if (selectedGroup != -1) {
                selectedGroup = -1;
                notifyPageChanged(page);
                notifySelectionChanged();
            }
        } else if (group != selectedGroup) {
            selectedGroup = group;
            notifyPageChanged(page);
            notifySelectionChanged();
        }
    }

    public boolean isInSelectedGroup(Cell cell) {
        // Matches when the cell's performer id equals the selected group; with no selection,
        // nothing matches.
        if (selectedGroup == -1) {
            return false;
        } else {
            return (cell.getPerformerId() == selectedGroup);
        }
    }

    public short getSelectedGroup() {
        return selectedGroup;
    }

    public boolean hasSelectedGroup() {
        if (selectedGroup != -1) {
            return true;
        } else {
            return false;
        }
    }

    public PropImageList getPlotSetup() {
        return plotSetup;
    }

    public ItemList2 getCastList() {
        return castList;
    }

    public Label getLabel(short id) {
        return castList.lookup(id);
    }

    /**
     * Remove casts that are not used by any cell on any page.
     */
    public void pruneUnusedCasts() {
        // Three passes: mark every cast hidden, mark those found through some cell's performer id,
        // then delete the unmarked ones from the end so indexes stay valid. The visible flag is
        // reused as the mark, so afterwards every remaining cast has visible set to true.
        castList.sort();
        for (int pos = 0; pos < castList.size(); pos++) {
            castList.getAt(pos).visible = false;
        }
        for (int pageNumber = 0; pageNumber < getPageCount(); pageNumber++) {
            Page page = getPage(pageNumber);
            for (int pos = 0; pos < page.size(); pos++) {
                Cell cell = page.getShape(pos);
                Label label = castList.lookup(cell.getPerformerId());
                if (label != null) {
                    label.visible = true;
                }
            }
        }
        boolean removedItems = false;
        for (int index = castList.size() - 1; index >= 0; index--) {
            if (!castList.getAt(index).visible) {
                removedItems = true;
                castList.removeElementAt(index);
            }
        }
        // dirty and the pruned event (delivered as onDataSaved) happen only when something was
        // removed.
        if (removedItems) {
            dirty = true;
            notifyCastsPruned();
        }
    }

    public char getCharAt(int castId) {
        // Searches pages from the first; the symbol on the first page that holds the id wins, and
        // '?' is returned when no page has it.
        for (int pageNumber = 0; pageNumber < getPageCount(); pageNumber++) {
            Cell cell = getPage(pageNumber).binarySearch(castId);
            if (cell != null) {
                return cell.symbol;
            }
        }
        return '?';
    }

    public void refreshCasts() {
        getCastList().refreshValues(this);
    }

    public Range getSyncInfo() {
        return syncInfo;
    }

    public SheetRows getTabSet() {
        return tabSet;
    }

    public Reference getActiveReference() {
        return activeReference;
    }

    public String mapSymbol(char symbol) {
        return fontMap.lookup(symbol);
    }

    public Color getColor(int index) {
        return colors.colorAt(index);
    }

    private void applyColors() {
        colors.removeUnusedColors();
    }

    // read the unit code from the grid's UNIT lines
    private void applyUnitSetting() {
        // Every grid line is checked, so when several start with UNIT the last one sets unitCode;
        // with none, unitCode keeps its previous value.
        Iterator iter = grid.iterator();
        while (iter.hasNext()) {
            String line = (String) iter.next();
            if (line.startsWith("UNIT")) {
                unitCode = GridModel.getIntToken(line, 1);
            }
        }
    }

    public GridModel getGrid() {
        return grid;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasTitle() {
        // Returns false when no file name is set or when the name equals, ignoring case, the
        // resource string for the default name.
        if (fileName == null) {
            return false;
        }
        if (fileName.equalsIgnoreCase(ResourceStrings.lookup("drill.Drill.177"))) {
            return false;
        } else {
            return true;
        }
    }

    public String getDrillName() {
        return fileName;
    }

    public void setDrillName(String name) {
        // Notifies only when the name changes, ignoring case; a change from null always notifies.
        if (fileName == null ? true : !fileName.equalsIgnoreCase(name)) {
            fileName = name;
            notifyNameChanged();
        }
    }

    /**
     * Return next available marker serial#. Successive calls to this method
     * return a new ID for every marker generated.
     */
    public short nextSerial() {
        // Marks the file dirty. The pre-increment returns the new value and keeps it, so a counter
        // of 41 returns 42 and then 43 on the next call; the short wraps from 32767 to -32768.
        dirty = true;
        return ++serialCounter;
    }

    public Preferences getSettings() {
        return settings;
    }

    public void setOverlay(TempPackage newOverlay) {
        this.overlay = newOverlay;
        // Sends a name-change event, which listeners receive as onDataLoaded.
        notifyNameChanged();
    }

    public int indexOfPage(Page search) {
        return pages.indexOf(search);
    }

    // -------------------------------------------------
    // Listener notification
    // -------------------------------------------------
    public void addListener(SceneListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per event.
        listeners.addElement(listener);
    }

    public void notifyClosed() {
        // Delivered to each listener as onSelectionChanged with a plain event; loadFile calls this
        // after a failed read.
        SceneEvent event = new SceneEvent(this);
        // Vector's iterator is fail-fast, so adding a listener from inside a callback ends the
        // loop with a ConcurrentModificationException.
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onSelectionChanged(event);
        }
    }

    public void notifyPageChanged(int page) {
        // Delivered as onCellEdited, with the page index set on the event.
        SceneEvent event = new SceneEvent(this);
        event.setIndex(page);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onCellEdited(event);
        }
    }

    public void notifyCountChanged(int page) {
        // Delivered as onPageAdded, with the page index set on the event.
        SceneEvent event = new SceneEvent(this);
        event.setIndex(page);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPageAdded(event);
        }
    }

    void notifyPagesResized() {
        // Delivered as onPageMoved with the new count. When limitCount is set, the row is the
        // COUNT_RESTRICTION_LIMIT setting, not the 80 that loadFromStream applies to the tab set.
        SceneEvent event = new SceneEvent(this);
        event.setCount(getPageCount());
        if (limitCount) {
            event.setRow(settings.getInt("COUNT_RESTRICTION_LIMIT"));
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPageMoved(event);
        }
    }

    public void notifyStyleChanged(SheetRows tabs) {
        SceneEvent event = new SceneEvent(this, tabs);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onStyleChanged(event);
        }
    }

    public void notifyModeChanged(Range info) {
        SceneEvent event = new SceneEvent(this, info);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onModeChanged(event);
        }
    }

    void notifyNameChanged() {
        // Delivered as onDataLoaded; setDrillName and setOverlay call this.
        SceneEvent event = new SceneEvent(this);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onDataLoaded(event);
        }
    }

    void notifyCastsPruned() {
        // Delivered as onDataSaved; pruneUnusedCasts calls this only after removing casts.
        SceneEvent event = new SceneEvent(this);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onDataSaved(event);
        }
    }

    void notifySelectionChanged() {
        // Delivered as onClosed, with the selected group in the event flags (-1 after a clear).
        SceneEvent event = new SceneEvent(this);
        event.setFlags(selectedGroup);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onClosed(event);
        }
    }

    // ---- palette events

    public void notifyPaletteAdded(Reference ref) {
        // Palette events carry the reference rather than this file, and each goes to the listener
        // method with the same suffix.
        PaletteEvent event = new PaletteEvent(ref);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPaletteAdded(event);
        }
    }

    public void notifyPaletteEdited(Reference ref, String fromName) {
        // fromName travels with the event alongside the reference.
        PaletteEvent event = new PaletteEvent(ref, fromName);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPaletteEdited(event);
        }
    }

    public void notifyPaletteRemoved(Reference ref) {
        PaletteEvent event = new PaletteEvent(ref);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPaletteRemoved(event);
        }
    }

    public void notifyPaletteReset(Reference ref) {
        PaletteEvent event = new PaletteEvent(ref);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPaletteReset(event);
        }
    }

    public void notifyPaletteSelected(Reference ref) {
        PaletteEvent event = new PaletteEvent(ref);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPaletteSelected(event);
        }
    }

    public void notifyPageRemoved(int page, ItemList list) {
        // Delivered as onPageRemoved, with the page index and the removed items on the event.
        SceneEvent event = new SceneEvent(this);
        event.setIndex(page);
        event.setItems(list);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SceneListener listener = (SceneListener) iter.next();
            listener.onPageRemoved(event);
        }
    }

    public void notifyCleared() {
        // Sends a removal for page 0 with no item list; loadFromStream sends it last after a load.
        notifyPageRemoved(0, null);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type parameter is not checked at run time, so the checked exception is
        // thrown as is. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

/*
 * Hosts a canvas that draws drill pages and ties it to a ControlPanel and a PlaybackTimer2 for
 * stepping and animated playback. Control events reach handleAction through ActionForwarder, and
 * key events reach handleKeyCommand. Both end in updateViewport, which places the canvas on a
 * count and frame and recenters it when zoomed. The view and the timer share state through package
 * fields: playing marks a pause, playbackActive marks a running timer, and currentFrame is the
 * frame within the current count. refresh must run before zooming, because it records the base
 * scale that applyZoom scales from.
 */
package app.perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.PlaybackController;
import app.SkinDecorator;
import app.chart.view.ViewTransform;
import app.config.MediaPlayer;
import app.config.Point2;
import app.drill.Cell;
import app.drill.DrillFile;
import app.drill.Page;
import jalmeren.MoleculePanel;

public class PerspectiveView extends JPanel {
    DrillFile viewer;
    MediaPlayer controller;
    private MoleculePanel canvas; /* Perspective pane rendering surface */
    private ViewTransform viewTransform=null; /* Viewport display transformation */
    /**
     * Set true by pause and false by play and resume; while it is true the timer skips its ticks,
     * and a play command resumes instead of restarting.
     */
    boolean playing = false;
    ControlPanel player; /* Assignment player */
    private PlaybackTimer2 playbackTimer = new PlaybackTimer2(this); /* Animation timer */
    boolean playbackActive = false;
    /**
     * Count to return to on stop: the count at which play began, or the range start when a range
     * is selected.
     */
    private int savedPosition=0;
    /**
     * Frame within the current count; it is -1 while stopped, so the first advancing tick lands on
     * frame 0.
     */
    int currentFrame =-1;
    /**
     * Base scale recorded by refresh; applyZoom derives every new scale from it, so it stays 0
     * until refresh runs.
     */
    private int zoomLevel;
    private BorderLayout layout = new BorderLayout();

    public PerspectiveView(PlaybackController controller_, DrillFile viewer_,
                           MediaPlayer controller) {
        // Any exception while building the view shows a dialog instead of propagating, and the
        // fields assigned before the failure stay as they are.
        try {
            viewTransform = new ViewTransform();
            viewer = viewer_;
            this.controller = controller;
            canvas = new MoleculePanel(viewTransform, viewer);

            player = new ControlPanel(controller_, viewer, this, new ActionForwarder(this));

            // configure layout
            initLayout();
            viewer.refreshPages();
            playing = false;
            // Audio selection follows whether a media player was supplied, and the count starts at
            // the player's start time.
            player.setAudioSelected(controller != null);
            player.setCount(player.getStartTime());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Unable to create Perspective View.");
        }
    }

    private void initLayout() {
        setLayout(layout);
        setBackground(Color.black);
        add(canvas, BorderLayout.CENTER);
    }

    /**
     * Restarts from the saved position so that a changed audio or range setting takes effect, and
     * resumes only if the timer was running; it does nothing while the player reports counting.
     */
    private void resetPlayback() {
        if (!player.isCounting()) {
            boolean run = playbackActive;
            this.stop();
            if (run) {
                play();
            }
        }
    }

    /**
     * Recenters only when zoomed and when the selected group's cell falls outside the middle two
     * thirds of the canvas; for a 600 by 600 canvas the bounds are 100 and 500 on each axis, so a
     * cell at x 520 triggers recentering.
     */
    private void recenterView() {
        if (player.isZoomed()) {
            Page currentPage = viewer.getPage(player.getCount());
            Cell currentCell = currentPage.binarySearch(viewer.getSelectedGroup());
            // A page with no cell for the selected group leaves the view where it is.
            if (currentCell == null)
                return;
            Point center = currentCell.getScreenPoint(viewTransform);
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // Integer division means a width of 601 still gives bounds of 100 and 500.
            int xLeftBound = ((int) (w / 6));
            int xRightBound = ((int) ((w / 6) * 5));
            int yLowerBound = ((int) (h / 6));
            int yUpperBound = ((int) ((h / 6) * 5));
            boolean offscreen = false;
            if (center.x < xLeftBound)
                offscreen = true;
            if (center.x > xRightBound)
                offscreen = true;
            if (center.y < yLowerBound)
                offscreen = true;
            if (center.y > yUpperBound)
                offscreen = true;

            if (offscreen) {
                Point2 offset = currentCell.position;
                // The offset is the negated, rounded cell position, so a cell at (12.6, -3.2)
                // gives an offset of (-13, 3); all pages are then re-transformed and the canvas is
                // redrawn.
                viewTransform.setOffset(-((int) (Math.round(offset.x))), -((int) (Math.round(offset.y))));
                viewer.applyTransform(viewTransform);
                canvas.redraw();
            }
        }
    }

    /**
     * The scale is zoomLevel minus zoomLevel times factor: with zoomLevel 10 and factor 0.3 it
     * becomes 10 - 3 = 7. A factor of exactly 0 keeps the base scale and resets the offset to 0,0,
     * and any other factor centers on the selected group's cell.
     */
    private void applyZoom(float factor) {
        viewTransform.setScale(zoomLevel - ((int) Math.round(zoomLevel * factor)));
        Page page = viewer.getPage(player.getCount());
        Cell cell = page.binarySearch(viewer.getSelectedGroup());
        // A page with no cell for the selected group puts the offset at the origin.
        Point2 offset = (cell == null) ? new Point2() : cell.position;
        int dx = -((int) (Math.round(offset.x)));
        int dy = -((int) (Math.round(offset.y)));

        if (factor == 0.0f) {
            viewTransform.setOffset(0, 0);
        } else {
            viewTransform.setOffset((int) dx, (int) dy);
        }
        // Only the current page is refreshed while the slider moves; zoomSliderFinished refreshes
        // all pages and reapplies the transform.
        page.refresh();
        canvas.redraw();
    }

    /**
     * Compares the command case-insensitively against each known name; the checks are independent,
     * and unknown commands are ignored.
     */
    final void handleAction(ActionEvent e) {
        if (e.getActionCommand().equalsIgnoreCase("play")) {
            // playing is true only after pause, so play then resumes the media player rather than
            // restarting from the current count.
            if (playing) {
                resume();
            } else {
                play();
            }
        }
        if (e.getActionCommand().equalsIgnoreCase("stop")) {
            this.stop();
        }
        if (e.getActionCommand().equalsIgnoreCase("pause")) {
            this.pause();
        }
        if (e.getActionCommand().equalsIgnoreCase("audio")) {
            resetPlayback();
        }
        if (e.getActionCommand().equalsIgnoreCase("startRange")) {
            resetPlayback();
        }
        // Moving the count slider repositions the canvas and seeks the media to the matching sync
        // time.
        if (e.getActionCommand().equalsIgnoreCase("countSlider")) {
            updateViewport(player.getCount(), currentFrame);
            playbackTimer.seekTo(player.getCount());
        }
        if (e.getActionCommand().equalsIgnoreCase("zoomSlider")) {
            applyZoom(player.getZoomFactor());
        }
        if (e.getActionCommand().equalsIgnoreCase("zoomSliderFinished")) {
            viewer.refreshPages();
            viewer.applyTransform(viewTransform);
        }
        // Each of the three overlay toggles reapplies the current checkbox selections.
        if (e.getActionCommand().equalsIgnoreCase("labels")) {
            setControlsEnabled(false);
        }
        if (e.getActionCommand().equalsIgnoreCase("props")) {
            setControlsEnabled(false);
        }
        if (e.getActionCommand().equalsIgnoreCase("text")) {
            setControlsEnabled(false);
        }
    }

    /**
     * Passing true hides labels, annotations and bonds, as play does. Passing false shows each one
     * according to the player's labels, props and text selections. In both cases the canvas mode
     * is then set to 1.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            canvas.setShowLabels(false);
            canvas.setShowAnnotations(false);
            canvas.setShowBonds(false);
        } else {
            canvas.setShowLabels(player.isLabelsSelected() | enabled);
            canvas.setShowAnnotations(player.isPropsSelected() | enabled);
            canvas.setShowBonds(player.isTextSelected() | enabled);
        }

        canvas.setMode(1);
    }

    /**
     * Called by controls, keys and every advancing timer tick; recentering follows so that a
     * zoomed view tracks the selected group.
     */
    final void updateViewport(int count_, int frame) {
        canvas.setPosition(count_, frame, viewer.getCachedCount());
        recenterView();
    }

    /**
     * Left and right step the count by one, and up and down skip a range; the viewport then moves
     * to frame 0 of the new count, and the media is seeked to match.
     */
    public void handleKeyCommand(ActionEvent event) {
        String actionName = event.getActionCommand();

        if (actionName.equalsIgnoreCase("LEFT")) {
            player.moveCount(-1, false);
        }
        if (actionName.equalsIgnoreCase("RIGHT")) {
            player.moveCount(1, false);
        }
        if (actionName.equalsIgnoreCase("UP")) {
            player.skipRange(1);
        }
        if (actionName.equalsIgnoreCase("DOWN")) {
            player.skipRange(-1);
        }
        updateViewport(player.getCount(), 0);
        playbackTimer.seekTo(player.getCount());
    }

    public void setSize(int width_, int height_) {
        super.setSize(width_, height_);
    }

    /**
     * Remembers the count where play began so that stop can return to it, and hides the overlays
     * while animating.
     */
    public void play() {
        playing = false;
        savedPosition = player.getCount();
        playbackTimer.startPlayback(player.getCount());
        setControlsEnabled(true);
    }

    /**
     * Stops the timer and the media, then returns the view and the player's count to
     * savedPosition, or to the range start when a range is selected, and restores the overlays.
     */
    public void stop() {
        playbackTimer.stopPlayback();
        playing = false;
        if (player.isRangeSelected()) {
            savedPosition = player.getStartTime();
        }
        updateViewport((int) savedPosition, 0);
        player.setCount((int) savedPosition);
        setControlsEnabled(false);
    }

    /**
     * Only marks the view as paused and pauses the media player; the timer keeps running, but its
     * ticks do nothing while playing is true.
     */
    public void pause() {
        playing = true;
        if ((controller != null) && controller.isPlaying()) {
            controller.pause();
        }
    }

    /**
     * Clears the pause flag so that ticks advance again, and restarts the media player only if it
     * reports ready.
     */
    public void resume() {
        playing = false;
        if ((controller != null) && controller.isReady()) {
            controller.start();
        }
    }

    public boolean isPlaybackActive() {
        return playbackActive;
    }

    public ControlPanel getPlayer() {
        return player;
    }

    public void setPlaybackSource(SkinDecorator controlPanel_) {
        player.applyTheme(controlPanel_);
    }

    /**
     * Sizes the canvas to the panel, loads the grid settings and rebuilds the buffer, then records
     * the transform's scale as the base for applyZoom.
     */
    public synchronized void refresh() {
        canvas.setViewSize(getWidth(), getHeight());
        canvas.loadSettings(viewer.getGrid(), true);
        canvas.updateBuffer();
        viewer.applyTransform(viewTransform);
        zoomLevel = viewTransform.getScale();
        setControlsEnabled(false);
    }

    /**
     * Stops playback before releasing the canvas buffer, since stop itself still draws through
     * updateViewport.
     */
    public synchronized void dispose() {
        stop();
        canvas.releaseBuffer();
    }

}

/*
 * While the level meter is dragged, seeks the recorder to the meter's current percent on each drag
 * event.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class VolumeDragListener extends MouseMotionAdapter {
    final RecorderPanel owner;

    VolumeDragListener(RecorderPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        owner.audioRecorder.seek(owner.levelMeter.getPercent());
    }
}

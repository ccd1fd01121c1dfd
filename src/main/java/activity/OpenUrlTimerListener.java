/*
 * When the five-second close timer fires, it ends the owning OpenUrlActivity and then refreshes
 * it.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenUrlTimerListener implements ActionListener {
    final OpenUrlActivity owner;

    OpenUrlTimerListener(OpenUrlActivity openUrlActivity) {
        this.owner = openUrlActivity;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        owner.deactivate();
        owner.refresh();
    }

}

package app.perspective;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.drill.Label;
import app.widgets.FlatButton;

/** Job 3: the cast pick the 3D_DRILL step shows for a guest contest. */
class PerformerPickPanelTest {

    private static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    void pickingACastMemberReportsIt() throws Exception {
        Label ann = new Label((short) 1, "A1", "Ann");
        Label bob = new Label((short) 2, "B2", "Bob");
        List<String> commands = new ArrayList<>();
        PerformerPickPanel[] panel = new PerformerPickPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PerformerPickPanel(
                e -> commands.add(e.getActionCommand()), null, null, new Label[] {ann, bob}));
        FlatButton pick = find(panel[0], FlatButton.class);
        JList list = find(panel[0], JList.class);

        // nothing chosen yet: the button stays off
        assertFalse(pick.isEnabled());
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        assertTrue(pick.isEnabled());
        assertTrue(pick.getText().contains("Bob"));

        SwingUtilities.invokeAndWait(pick::doClick);
        assertEquals(List.of("performerPicked"), commands);
        assertSame(bob, panel[0].getSelectedPerformer());
        SwingUtilities.invokeAndWait(panel[0]::refresh);
    }
}

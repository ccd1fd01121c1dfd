package lansaRo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseGeneratorFrameTest {

    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    private static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    @Test
    void makeFileWritesNumberedCodesOnceTheFormIsComplete(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("codes.txt");
        LicenseGeneratorFrame[] frame = new LicenseGeneratorFrame[1];
        boolean[] enabled = new boolean[3];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new LicenseGeneratorFrame();
            // prefix, suffix, start, count, save path, in the order the form shows them
            List<JTextField> fields = find(frame[0].getContentPane(), JTextField.class);
            AbstractButton make = button(frame[0].getContentPane(), "Make File");
            fields.get(0).setText("ABC");
            fields.get(1).setText("xyz");
            fields.get(2).setText("5");
            fields.get(3).setText("3");
            fields.get(4).setText(out.toString());
            frame[0].refresh();
            enabled[0] = make.isEnabled();
            fields.get(0).setText("abcd");
            fields.get(3).setText("0");
            frame[0].refresh();
            enabled[1] = make.isEnabled();
            fields.get(3).setText("3");
            frame[0].refresh();
            enabled[2] = make.isEnabled();
            make.doClick();
        });
        assertFalse(enabled[0], "a 3-character prefix keeps the button disabled");
        assertFalse(enabled[1], "a count of 0 keeps the button disabled");
        assertTrue(enabled[2]);

        AbstractButton make = button(frame[0].getContentPane(), "Make File");
        for (int i = 0; i < 100 && !make.isEnabled(); i++) Thread.sleep(50);
        String[] lines = new String(Files.readAllBytes(out), StandardCharsets.US_ASCII).split("\r");
        // 5 is 0000005; the characters of 0000005, ABCD and XYZ1 add up to 923 = 0x39b
        assertArrayEquals(new String[] {"5,ABCD-0000-005B-XYZ1", "6,ABCD-0000-006C-XYZ1",
                "7,ABCD-0000-007D-XYZ1"}, lines);

        SwingUtilities.invokeAndWait(() -> {
            find(frame[0].getContentPane(), JCheckBox.class).get(0).setSelected(true);
            frame[0].refresh();
            make.doClick();
        });
        for (int i = 0; i < 100 && !make.isEnabled(); i++) Thread.sleep(50);
        lines = new String(Files.readAllBytes(out), StandardCharsets.US_ASCII).split("\r");
        assertTrue(lines[0].equals("5,ABCD-0000-005C-XYZ2"), lines[0]);
        frame[0].dispose();
    }
}

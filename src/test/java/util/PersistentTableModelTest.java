/*
 * Checks that a PersistentTableModel reads rows back from its file. It also checks that disposing
 * a window with a PersistentTableModelWindowListener deletes that file, and that the listener
 * accepts a null model and event.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentTableModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void closingTheWindowDeletesTheRowsFile() throws Exception {
        File file = tmp.newFile();
        PersistentVector<Object[]> rows = new PersistentVector<>(file);
        rows.add(new Object[] {"bias", 1});
        rows.add(new Object[] {"flat", 2});
        PersistentTableModel model = new PersistentTableModel(rows, "name", "count");
        JFrame frame = new JFrame();
        frame.add(new JTable(model));
        frame.addWindowListener(new PersistentTableModelWindowListener(model));
        frame.setVisible(true);
        // Row 1 is deserialized from the file at this point, not held in memory.
        assertEquals("flat", model.getValueAt(1, 0));
        assertEquals(2, model.getValueAt(1, 1));
        frame.dispose();
        // Lets the event queue handle the window-closed event from dispose before the file is
        // checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(file.exists());
    }

    @Test
    public void closingGoesOnWithoutAModel() {
        new PersistentTableModelWindowListener(null).windowClosed(null);
    }
}

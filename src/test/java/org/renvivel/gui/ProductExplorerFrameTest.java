/*
 * Drives a ProductExplorerFrame built from a four-line provenance file. Each test sends a
 * popup-trigger press to the tree table and clicks the named menu item on the event thread. It
 * then checks clipboard text, created files, running processes or dialog titles. Dialogs are
 * answered by a Swing Timer started before the click, and launched commands are polled with await
 * under the 20-second timeout.
 */
package org.renvivel.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class ProductExplorerFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public Timeout timeout = Timeout.seconds(20);
    AutoResizeToContentTreeTable table;
    File dir;
    String dialogTitle;

    // 0 a, with every field; 1 b, made from a; 2 c; 3 d, made from c
    void open(String viewer) throws Exception {
	File file = tmp.newFile();
	// The folder name holds a space and an apostrophe; the inspect tests check that files at such
	// paths still get created.
	dir = tmp.newFolder("it's a");
	Files.write(file.toPath(), (dir + "/a\tpipe a\t" + dir + "\ttouch " + tmp.getRoot() + "/shown\n  " + dir + "/b\t\t\tx\n" + dir + "/c\n  " + dir + "/d").getBytes());
	ProductExplorerFrame frame = new ProductExplorerFrame(file.getPath(), viewer);
	frame.setVisible(true);
	table = (AutoResizeToContentTreeTable) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
    }

    JPopupMenu popup(int row, int... selected) {
	table.clearSelection();
	for (int idx : selected) {
	    table.addRowSelectionInterval(idx, idx);
	}
	int y = table.getCellRect(row, 0, true).y + 5;
	// A press flagged as popup trigger, at x 40 inside the row; the popup it opens is then the
	// first element of the menu selection path.
	table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 40, y, 1, true));
	return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    void click(String item, int row, int... selected) throws Exception {
	for (Object menuItem : popup(row, selected).getComponents()) {
	    if (((JMenuItem) menuItem).getText().equals(item)) {
		// Runs on the event thread and waits, so effects are in place before assertions; a modal
		// dialog blocks here until answerDialog closes it.
		SwingUtilities.invokeAndWait(((JMenuItem) menuItem)::doClick);
	    }
	}
    }

    void answerDialog(String input) {
	// The timer fires on the event thread, which keeps dispatching while a modal dialog is open.
	// So it can find the dialog, record its title, set the input and close it, stopping after the
	// first showing dialog.
	new Timer(100, e -> {
	    for (Window window : Window.getWindows()) {
		if (window instanceof JDialog && window.isShowing()) {
		    dialogTitle = ((JDialog) window).getTitle();
		    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
		    pane.setInputValue(input);
		    pane.setValue(0);
		    ((Timer) e.getSource()).stop();
		}
	    }
	}).start();
    }

    static void await(Callable<Boolean> done) throws Exception {
	while (!done.call()) {
	    Thread.sleep(100);
	}
    }

    static Object clipboard() throws Exception {
	return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    public void fileNestingAndItemsPerNode() throws Exception {
	open("touch");
	assertEquals("[, a, b]", table.getPathForRow(1).toString());
	assertEquals("[, c, d]", table.getPathForRow(3).toString());
	assertEquals(4, popup(1).getComponentCount());
    }

    @Test
    public void copyFullPathsAndCommandLine() throws Exception {
	open("touch");
	click("Copy full path(s)", 0, 0, 2);
	assertEquals(dir + "/a " + dir + "/c", clipboard());
	click("Copy command line", 0);
	assertEquals("pipe a", clipboard());
    }

    @Test
    public void inspectRunsTheViewerOnTheSelection() throws Exception {
	open("touch");
	click("Inspect, generic", 0, 1, 2);
	// With touch as the viewer, selected rows 1 and 2 (b and c) each get an empty file.
	await(() -> new File(dir, "b").exists() && new File(dir, "c").exists());
	answerDialog(null);
	click("Inspect, generic", 0);
	assertEquals("No data selected", dialogTitle);
    }

    @Test
    public void inspectWithRemembersTheViewer() throws Exception {
	open("false");
	answerDialog("touch");
	// The default viewer false creates nothing, so c appears only if the answered touch is run.
	click("Inspect with... ", 2, 2);
	await(() -> new File(dir, "c").exists());
	answerDialog("");
	// An empty answer the second time still leaves touch as the remembered viewer.
	click("Inspect with... ", 2, 2);
	assertEquals("touch", ProductExplorerFrame.lastFitsViewer);
    }

    @Test
    public void displayPipelineResultsRunsTheCommand() throws Exception {
	open("touch");
	click("Display pipeline results", 0);
	await(() -> new File(tmp.getRoot(), "shown").exists());
    }

    @Test
    public void openXtermInTheWorkingDir() throws Exception {
	open("touch");
	click("Open xterm", 0);
	await(() -> {
	    // Linux only: looks for a process whose /proc cwd link resolves to product a's working
	    // directory.
	    for (File process : new File("/proc").listFiles()) {
		if (new File(process, "cwd").getCanonicalFile().equals(dir)) {
		    return true;
		}
	    }
	    return false;
	});
    }

    @Test
    public void aViewerThatCannotStartIsARuntimeError() throws Exception {
	open("no-such-viewer");
	answerDialog(null);
	click("Inspect, generic", 0, 0);
	assertEquals("Runtime error", dialogTitle);
    }
}

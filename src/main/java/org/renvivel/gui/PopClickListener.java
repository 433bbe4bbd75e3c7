/*
 * Shows a right-click menu over a product tree table and runs the chosen action on the selected
 * rows. On each press or release that the platform reports as a popup trigger, the listener takes
 * the command line, working directory and visualization command from the node under the pointer,
 * then gathers the full names of the selected rows. A new menu is built from these values on every
 * trigger, and items for optional values appear only when the value is non-null. Choosing an item
 * either copies text to the system clipboard or starts an external process, and launch failures
 * are shown in a dialog.
 */
package org.renvivel.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.renvivel.service.ProvenanceNode;
import org.renvivel.util.Util;
import org.jdesktop.swingx.JXTreeTable;

class PopClickListener extends MouseAdapter {
    JXTreeTable table;
    String fitsViewer;

    class PopUpMenu extends JPopupMenu implements ActionListener {

	/**
	 * A JMenuItem's action command defaults to its label, so actionPerformed matches on these
	 * strings; changing one changes both the shown text and the dispatch key.
	 */
	public static final String COPY_ACTION = "Copy full path(s)";
	public static final String OPEN_ACTION = "Inspect, generic";
	public static final String VISUALIZE_ACTION = "Display pipeline results";
	public static final String OPEN_WITH_ACTION = "Inspect with... ";
	public static final String CMDLINE_ACTION = "Copy command line";
	public static final String OPENDIR_ACTION = "Open xterm";

	JMenuItem copyItem;
	JMenuItem openItem;
	JMenuItem openWithItem;
	JMenuItem cmdLineItem;
	JMenuItem openDirItem;
	JMenuItem visualizeItem;

	/**
	 * May be empty when no selected row holds a ProvenanceNode; the open actions check for this,
	 * but copy does not.
	 */
	List<String> fullPaths;
	String fitsViewer;

	String cmdLine;
	String dir;
	String visualizeCommand;

	public PopUpMenu(List<String> fullPaths, String cmdLine, String dir, String fitsViewer, String visualizeCommand) {
	    this.fullPaths = fullPaths;
	    this.fitsViewer = fitsViewer;

	    // Copy
	    copyItem = new JMenuItem(COPY_ACTION);
	    copyItem.addActionListener(this);
	    this.add(copyItem);

	    // Open
	    openItem = new JMenuItem(OPEN_ACTION);
	    openItem.addActionListener(this);
	    this.add(openItem);

	    // Visualize
	    if (visualizeCommand != null) {
		// Stays null when no command was given, and then no item exists to trigger the branch that
		// reads it.
		this.visualizeCommand = visualizeCommand;
		visualizeItem = new JMenuItem(VISUALIZE_ACTION);
		visualizeItem.addActionListener(this);
		this.add(visualizeItem);
	    }

	    // Open with
	    openWithItem = new JMenuItem(OPEN_WITH_ACTION);
	    openWithItem.addActionListener(this);
	    this.add(openWithItem);

	    // Command line
	    if (cmdLine != null) {
		this.cmdLine = cmdLine;
		cmdLineItem = new JMenuItem(CMDLINE_ACTION);
		cmdLineItem.addActionListener(this);
		this.add(cmdLineItem);
	    }

	    // Open directory
	    if (dir != null) {
		this.dir = dir;
		openDirItem = new JMenuItem(OPENDIR_ACTION);
		openDirItem.addActionListener(this);
		this.add(openDirItem);
	    }
	}

	@Override
	public void actionPerformed(ActionEvent ev) {

	    List<String> command;

	    // Paths are joined with single spaces, so ["/a/x.fits", "/a/y.fits"] becomes "/a/x.fits
	    // /a/y.fits", and an empty selection copies an empty string.
	    if (ev.getActionCommand().equals(COPY_ACTION)) {
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(new StringSelection(StringUtils.join(fullPaths, " ")), null);
	    } 

	    else if (ev.getActionCommand().equals(OPEN_ACTION)) {
		if (fullPaths.size() == 0) {
		    Util.showMessageDialog(this, "Please highlight at least a frame", "No data selected", JOptionPane.WARNING_MESSAGE);
		    return;
		}
		command = new ArrayList<String>(fullPaths);
		// The viewer becomes the program and each path a separate argument, for example [viewer,
		// "/a/x.fits", "/a/y.fits"], with no shell parsing in between.
		command.add(0, fitsViewer);
		try {
		    new ProcessBuilder(command).start();
		} catch (IOException ex) {
		    Util.showMessageDialog(this, ex.getMessage(), "Runtime error", JOptionPane.ERROR_MESSAGE);
		}
	    } 

	    else if (ev.getActionCommand().equals(OPEN_WITH_ACTION)) {
		if (fullPaths.size() == 0) {
		    Util.showMessageDialog(this, "Please highlight at least a frame", "No data selected", JOptionPane.WARNING_MESSAGE);
		    return;
		}
		// The last viewer entered is offered as the default; Cancel returns null and an empty
		// entry also aborts.
		String viewer = JOptionPane.showInputDialog("Enter a FITS viewer", ProductExplorerFrame.lastFitsViewer);
		if ((viewer == null) || (viewer.length() == 0)) {
		    return;
		}
		command = new ArrayList<String>(fullPaths);
		command.add(0, viewer);
		// Remembered before the launch, so a viewer that fails to start is still offered next
		// time.
		ProductExplorerFrame.lastFitsViewer = viewer;
		try {
		    new ProcessBuilder(command).start();
		} catch (IOException ex) {
		    Util.showMessageDialog(this, ex.getMessage(), "Runtime error", JOptionPane.ERROR_MESSAGE);
		}
	    } 

	    else if (ev.getActionCommand().equals(CMDLINE_ACTION)) {
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(new StringSelection(this.cmdLine), null);
	    }

	    else if (ev.getActionCommand().equals(OPENDIR_ACTION)) {
		// Single-quote the directory so the shell treats it as one literal argument
		String quotedDir = "'" + dir.replace("'", "'\\''") + "'";
		try {
		    // With dir /data/run1 the xterm argument is "cd '/data/run1'; bash", and bash then
		    // keeps the terminal open in that directory.
		    Runtime.getRuntime().exec(new String[] {"xterm", "-e", "cd " + quotedDir + "; bash"});
		} catch (IOException ex) {
		    Util.showMessageDialog(this, ex.getMessage(), "Runtime error", JOptionPane.ERROR_MESSAGE);
		}
	    }

	    else if (ev.getActionCommand().equals(VISUALIZE_ACTION)) {
		try {
		    // The stored command is passed to xterm as one argument, unchanged.
		    Runtime.getRuntime().exec(new String[] {"xterm", "-e", this.visualizeCommand});
		} catch (IOException ex) {
		    Util.showMessageDialog(this, ex.getMessage(), "Runtime error", JOptionPane.ERROR_MESSAGE);
		}
	    }

	    else {
		// Only fails when assertions are enabled; otherwise an unmatched command does nothing.
		assert(false);
	    }

	}
    }

    public PopClickListener(JXTreeTable productsTable, String fitsViewer) {
	table = productsTable;
	this.fitsViewer = fitsViewer;
    }

    /**
     * Both press and release are handled because platforms differ in which of the two reports
     * isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
	maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
	maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
	if (e.isPopupTrigger()) {

	    String cmdLine = null;
	    String workingDir = null;
	    String visualizeCommand = null;
	    
	    // For any other table type the three values stay null, so the command line, terminal and
	    // visualize items are left out.
	    if (table instanceof AutoResizeToContentTreeTable) {
		ProvenanceNode node = ((AutoResizeToContentTreeTable) table).getNode(e);
		if (node != null) {
		    cmdLine = node.getCmdLine();
		    workingDir = node.getWorkingDir();
		    visualizeCommand = node.getVisualizationCommand();
		}
	    }
	
	    doPop(e, cmdLine, workingDir, visualizeCommand);    
	}
    }

    private void doPop(MouseEvent e, String cmdLine, String dir, String visualizeCommand) {

	// Build the list of full paths for selected nodes
	List<String> fullPaths = new ArrayList<String>();
	// Uses the current selection, not the clicked row, so right-clicking an unselected row does
	// not add its path; rows whose node is not a ProvenanceNode are skipped.
	for (int idx: table.getSelectedRows()) {
	    TreePath path = table.getPathForRow(idx);
	    Object node = path.getLastPathComponent();
	    if (node instanceof ProvenanceNode) {
		fullPaths.add(((ProvenanceNode) node).getFullName());
	    }
	}
	PopUpMenu menu = new PopUpMenu(fullPaths, cmdLine, dir, fitsViewer, visualizeCommand);
	// Coordinates are relative to the component that received the event, so the menu appears at
	// the pointer.
	menu.show(e.getComponent(), e.getX(), e.getY());
    }
}

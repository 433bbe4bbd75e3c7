/*
 * Shows a tree table whose columns are refitted to their content whenever a branch expands or
 * collapses; the table registers itself as its own expansion listener.
 */
package org.renvivel.gui;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.renvivel.service.ProvenanceNode;

public class AutoResizeToContentTreeTable extends JXTreeTable implements TreeExpansionListener {

    public AutoResizeToContentTreeTable(TreeTableModel model) {
	super(model);
	// Columns may then grow wider than the viewport and scroll instead of being squeezed.
	setHorizontalScrollEnabled(true);
	addTreeExpansionListener(this);
    }

    public ProvenanceNode getNode(MouseEvent e) {
	TreePath path = getPathForLocation(e.getX(), e.getY());
	// Null when no row lies under the point; otherwise the row's node is expected to be a
	// ProvenanceNode.
	return path == null ? null : (ProvenanceNode) path.getLastPathComponent();
    }

    // The rows change after this runs
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
	SwingUtilities.invokeLater(this::packAll);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
	SwingUtilities.invokeLater(this::packAll);
    }
}

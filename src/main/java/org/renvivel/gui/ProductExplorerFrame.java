/*
 * Builds a window listing products as a tree read from a provenance file, one product per line and
 * nested by leading spaces. The tree table is fully expanded and gets a PopClickListener carrying
 * the viewer command.
 */
package org.renvivel.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.renvivel.service.ProvenanceNode;

public class ProductExplorerFrame extends JFrame {
    static String lastFitsViewer;

    public ProductExplorerFrame(String provenanceFile, String fitsViewer) throws IOException {
	// parents.get(n): the last node at level n; 0 is the hidden root
	ArrayList<DefaultMutableTreeTableNode> parents = new ArrayList<>();
	parents.add(new DefaultMutableTreeTableNode());
	for (String line : Files.readAllLines(Paths.get(provenanceFile))) {
	    String product = line.replaceFirst("^ *", "");
	    // Two leading spaces per level: a line with two spaces gets level 2 and goes under
	    // parents.get(1), the latest top-level product. Indentation may deepen by only one level
	    // per line, or parents.get throws.
	    int level = (line.length() - product.length()) / 2 + 1;
	    ProvenanceNode node = new ProvenanceNode(product);
	    parents.get(level - 1).add(node);
	    // Drops deeper entries so that later lines cannot attach to a branch that has ended.
	    parents.subList(level, parents.size()).clear();
	    parents.add(node);
	}
	AutoResizeToContentTreeTable table = new AutoResizeToContentTreeTable(new DefaultTreeTableModel(parents.get(0), Arrays.asList("Product")));
	table.expandAll();
	table.addMouseListener(new PopClickListener(table, fitsViewer));
	add(new JScrollPane(table));
	setDefaultCloseOperation(EXIT_ON_CLOSE);
	pack();
    }

    public static void main(String[] args) throws IOException {
	new ProductExplorerFrame(args[0], args.length > 1 ? args[1] : "fv").setVisible(true);
    }
}

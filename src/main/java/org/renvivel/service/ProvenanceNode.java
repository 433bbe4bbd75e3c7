/*
 * Wraps one tab-separated provenance line as a tree node that shows the file name of its first
 * field and returns the other fields by position.
 */
package org.renvivel.service;

import java.io.File;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * A product; its children are the products it was made from.
 */
public class ProvenanceNode extends DefaultMutableTreeTableNode {
    String[] fields;

    public ProvenanceNode(String tabSeparatedFields) {
	fields = tabSeparatedFields.split("\t");
	setUserObject(new File(fields[0]).getName());
    }

    private String field(int idx) {
	// Missing and empty fields both give null; split drops trailing empty fields, so a name
	// followed by two tabs yields one field.
	return (idx < fields.length && fields[idx].length() > 0) ? fields[idx] : null;
    }

    public String getFullName() {
	return fields[0];
    }

    public String getCmdLine() {
	return field(1);
    }

    public String getWorkingDir() {
	return field(2);
    }

    public String getVisualizationCommand() {
	return field(3);
    }
}

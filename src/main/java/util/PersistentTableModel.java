/*
 * Adapts a PersistentVector of Object arrays to a Swing table model: each vector element is one
 * row, and each array slot is one column under names fixed at construction. Cells are read
 * straight from the vector, so every getValueAt deserializes that row from the file again.
 */
package util;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the elements of a PersistentVector.
 */
public class PersistentTableModel extends AbstractTableModel {
    //--------------------------- class data members -------------------------
    private final PersistentVector<Object[]> rows;
    private final String[] columnNames;
    //--------------------------- constructors -------------------------------
    public PersistentTableModel(PersistentVector<Object[]> theRows, String... theColumnNames) {
        rows = theRows;
        columnNames = theColumnNames;
    }
    //------------------------- TableModel methods ---------------------------
    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Throws if the stored array is shorter than the column index; storage failures arrive as
        // IllegalStateException from get.
        return rows.get(row)[column];
    }
    //--------------------------- methods ------------------------------------
    public PersistentVector<Object[]> getPersistentVector() {
        return rows;
    }
}

/*
 * Deletes the persistent vector behind a table model once the watched window has closed,
 * discarding any exception the delete throws.
 */
package util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PersistentTableModelWindowListener extends WindowAdapter {
    //--------------------------- class data members -------------------------
    public PersistentTableModel model = null;
    //--------------------------- constructors -------------------------------
    public PersistentTableModelWindowListener(PersistentTableModel theModel) {
        model = theModel;
    }
    //------------------------ WindowListener methods ------------------------
    @Override
    public void windowClosed(WindowEvent e) {
        try {
            // Runs on windowClosed, which fires after disposal rather than on the close request; a
            // null model throws NullPointerException here, which the catch also swallows.
            model.getPersistentVector().delete();
        } catch (Exception exc) {
            // deleting the backing storage on close is best-effort
        }
    }
}

/*
 * Shows a modal JOptionPane message dialog, passing every argument through unchanged.
 */
package org.renvivel.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Util {

    public static void showMessageDialog(Component parent, String message, String title, int messageType) {
	JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}

/*
 * Wraps a DetailWindow with a Close button and works either as a tab of a tabbed pane or as a
 * dialog's content. doClose asks the detail window first; if it agrees, a tabbed parent loses this
 * tab, otherwise the enclosing window is disposed. activate brings the panel forward the same way,
 * by selecting its tab or raising its window.
 */
package com.dorritix.panels;

import addressbook.DetailWindow;

import java.awt.BorderLayout;

import javax.swing.*;

public class WindowPanel extends JPanel {

    private final DetailWindow window;

    public WindowPanel(DetailWindow window) {
        super(new BorderLayout());
        this.window = window;
        // Links back so the detail window can reach the panel that shows it.
        window.setWindowPanel(this);
        add(window);
        JButton close = new JButton("Close");
        close.addActionListener(e -> doClose(false));
        add(close, BorderLayout.SOUTH);
    }

    public void doClose(boolean ok) {
        if (window.componentClosing(ok)) {
            if (getParent() instanceof JTabbedPane) {
                getParent().remove(this);
            } else {
                SwingUtilities.getWindowAncestor(this).dispose();
            }
        }
    }

    public void activate() {
        if (getParent() instanceof JTabbedPane) {
            ((JTabbedPane) getParent()).setSelectedComponent(this);
        } else {
            SwingUtilities.getWindowAncestor(this).toFront();
        }
    }
}

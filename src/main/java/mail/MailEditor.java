/*
 * Form for a new mail with To, Subject and text fields; Save hands them to the mail module to be
 * written as a file, then closes the dialog.
 */
package mail;

import com.dorritix.MainApplication;
import com.dorritix.module.PluggableModuleInterface;

import java.awt.*;

import javax.swing.*;

public class MailEditor extends JDialog {

    public MailEditor(Frame frame, boolean modal, MainApplication application, final PluggableModuleInterface module) {
        super(frame, "New Mail", modal);
        final JTextField to = new JTextField(30), subject = new JTextField(30);
        final JTextArea text = new JTextArea(10, 30);
        // Zero rows and two columns put each label to the left of its field.
        JPanel headers = new JPanel(new GridLayout(0, 2));
        headers.add(new JLabel("To"));
        headers.add(to);
        headers.add(new JLabel("Subject"));
        headers.add(subject);
        add(headers, BorderLayout.NORTH);
        add(new JScrollPane(text));
        JButton save = new JButton("Save");
        // The module must be a MailModule; closing the window without Save writes nothing.
        save.addActionListener(e -> {
            ((MailModule) module).saveMail(to.getText(), subject.getText(), text.getText());
            dispose();
        });
        add(save, BorderLayout.SOUTH);
        pack();
    }
}

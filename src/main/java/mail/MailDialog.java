/*
 * Lists the mail module's items in a window; it looks up module type 4 and shares that module's
 * live list model, so new mail appears while the window is open.
 */
package mail;

import com.dorritix.MainApplication;
import com.dorritix.services.GlobalPoolInterface;

import java.awt.Frame;

import javax.swing.*;

public class MailDialog extends JDialog {

    public MailDialog(Frame frame, boolean modal, GlobalPoolInterface globalPool, MainApplication application) {
        super(frame, "Mail", modal);
        add(new JScrollPane(new JList<>(((MailModule) globalPool.getModules().getModuleByType(4)).getItems())));
        pack();
    }
}

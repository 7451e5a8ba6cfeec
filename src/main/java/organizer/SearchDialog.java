/*
 * Searches the current user's contacts by name or, when byEmail is set, by e-mail address, listing
 * each hit as a name and an address.
 */
package organizer;

import com.dorritix.MainApplication;
import com.dorritix.UnloadableModules.UnloadableModulesInterface;
import com.dorritix.data.ContactInfoData;
import com.dorritix.services.GlobalPoolInterface;

import java.awt.*;

import javax.swing.*;

public class SearchDialog extends JDialog {

    public SearchDialog(Frame frame, boolean modal, final boolean byEmail, final GlobalPoolInterface globalPool,
                        MainApplication application) {
        super(frame, byEmail ? "Search e-mail addresses" : "Search names", modal);
        final JTextField text = new JTextField(20);
        final DefaultListModel<String> results = new DefaultListModel<>();
        JButton search = new JButton("Search");
        search.addActionListener(e -> {
            results.clear();
            UnloadableModulesInterface modules = globalPool.getModules();
            for (ContactInfoData c : modules.searchContacts(byEmail ? 2 : 1, globalPool.getUserIDCode(),
                    text.getText(), null)) {
                results.addElement(modules.formatContactInfo(c, "%n <%e>"));
            }
        });
        JPanel top = new JPanel();
        top.add(text);
        top.add(search);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JList<>(results)));
        pack();
    }
}

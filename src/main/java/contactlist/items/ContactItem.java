/*
 * Immutable list entry for a contact or a group; isGroup decides the drop rules, and details pick
 * either the name or the e-mail.
 */
package contactlist.items;

public class ContactItem {

    private final String name, email;
    private final boolean group;

    public ContactItem(String name, String email, boolean group) {
        this.name = name;
        this.email = email;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isGroup() {
        return group;
    }
}

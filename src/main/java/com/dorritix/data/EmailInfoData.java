/*
 * Pairs an e-mail address with the name to show for it; AddressBookModule builds these from
 * contacts and from mailto links.
 */
package com.dorritix.data;

public class EmailInfoData {

    private final String email, contactName;

    public EmailInfoData(String email, String contactName) {
        this.email = email;
        this.contactName = contactName;
    }

    public String getEmail() {
        return email;
    }

    public String getContactName() {
        return contactName;
    }
}

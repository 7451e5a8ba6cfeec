/*
 * Holds one text taken from a contact, either its name or its e-mail; only the text is kept.
 */
package com.dorritix.data;

public class ContactInfoNodeData {

    public enum ContactInfoNodeType { NAME, EMAIL }

    private final String value;

    public ContactInfoNodeData(ContactInfoNodeType type, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Names the places where modules can add panels; the main window fills SIDEBAR.
 */
package com.dorritix.core;

public interface ApplicationInterface {

    enum PluggablePanelType { SIDEBAR }
}

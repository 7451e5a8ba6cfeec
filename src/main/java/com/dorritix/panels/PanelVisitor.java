/*
 * Callback that receives one module entry per call.
 */
package com.dorritix.panels;

import com.dorritix.entries.ModuleEntry;

public interface PanelVisitor {

    void visit(ModuleEntry entry);
}

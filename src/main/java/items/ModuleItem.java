/*
 * Immutable entry of a module list, keyed by code; mail uses module type 4 and a file-name hash as
 * the code.
 */
package items;

public class ModuleItem {

    private final int moduleType, code;
    private final String title;

    public ModuleItem(int moduleType, int code, String title) {
        this.moduleType = moduleType;
        this.code = code;
        this.title = title;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The default JList renderer uses toString, so the list shows the title.
     */
    @Override
    public String toString() {
        return title;
    }
}

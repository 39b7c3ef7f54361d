package sdk.core.ui.menu;

/**
 * The reading screen's menu: groups of entries, each group under its id.
 */
public interface MenuPanel {
    MenuEntryGroup getGroup(int groupId);

    void addGroup(MenuEntryGroup group);

    void addEntry(int groupId, MenuEntry entry);
}

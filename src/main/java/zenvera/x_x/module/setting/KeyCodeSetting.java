/*
 * Stores a mutable key code under a fixed name; the key is read and written as a plain int, and
 * setKey accepts any value without checking it against the key encoding.
 */
package zenvera.x_x.module.setting;

/**
 * A key binding setting. Keys share the module key space: Module.KEY_NONE is unbound, keyboard
 * keys are GLFW codes and mouse buttons are encoded by KeyHelper.
 */
public class KeyCodeSetting extends Setting {
    private final String name;
    private int key;

    /**
     * Creates a new key setting.
     *
     * @param name       the name shown in the UI
     * @param defaultKey the starting key
     */
    public KeyCodeSetting(String name, int defaultKey) {
        this.name = name;
        this.key = defaultKey;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * {@inheritDoc}
     *
     * @return the setting name
     */
    @Override
    public String getName() {
        return name;
    }
}

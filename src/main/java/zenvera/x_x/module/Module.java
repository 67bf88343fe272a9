/*
 * Base for toggleable features. Each instance registers with the ModuleManager singleton during
 * construction. It then reports every change of its enabled state or key binding to that
 * singleton, which keeps the manager's lists in step. enable, disable and toggle run the
 * onEnable/onDisable hooks. The silent setters only update the state and the lists, and
 * applyStartupHook can run the enable hook afterwards.
 */
package zenvera.x_x.module;

import zenvera.x_x.module.setting.Setting;

import java.util.stream.Stream;

import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_332;

public abstract class Module {
    /**
     * Sentinel meaning no key is bound. The manager compares keys against it to decide whether a
     * module belongs in its bound-key list.
     */
    public static final int KEY_NONE = -1481058891;
    protected static final class_310 mc = class_310.method_1551();

    private final String name;
    private final Category category;
    private int key;
    private boolean enabled;
    private boolean keyReady = true;

    private Setting[] settings = new Setting[0];

    protected Module(String name, Category category, int defaultKey) {
        this.name = name;
        this.category = category;
        this.key = defaultKey;
        this.enabled = false;
        // Registration happens inside the super call, before any subclass field initializers run.
        // Since enabled is still false here, the manager records only a default key that is not
        // KEY_NONE.
        ModuleManager.INSTANCE.register(this);
    }

    public void enable() {
        if (enabled) return;
        // The flag is set before the manager is notified and onEnable runs, so the hook already
        // sees isEnabled() as true. The early return above keeps a repeated call from running the
        // hook again.
        enabled = true;
        ModuleManager.INSTANCE.onModuleEnabled(this);
        onEnable();
    }

    public void disable() {
        if (!enabled) return;
        enabled = false;
        ModuleManager.INSTANCE.onModuleDisabled(this);
        onDisable();
    }

    public void toggle() {
        if (enabled) disable();
        else enable();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    public void onTick() {
    }

    public void onRender(class_332 context, float tickDelta) {
    }

    public boolean isInGame() {
        return mc.field_1724 != null && mc.field_1687 != null;
    }

    // ─── Packet sending ───────────────────────────────────────────────────────

    public void sendPacket(class_2596<?> packet) {
        if (packet == null || mc.method_1562() == null) return;
        mc.method_1562().method_48296().method_10743(packet);
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        int old = this.key;
        this.key = key;
        if (old != key) {
            ModuleManager.INSTANCE.onModuleKeyChanged(this, old, key);
        }
    }

    /**
     * Unlike enable and disable, this skips onEnable and onDisable. Only the manager's enabled
     * list is updated, and only when the value actually changes.
     */
    public void setEnabledSilently(boolean enabled) {
        boolean was = this.enabled;
        this.enabled = enabled;
        if (was != enabled) {
            if (enabled) ModuleManager.INSTANCE.onModuleEnabled(this);
            else ModuleManager.INSTANCE.onModuleDisabled(this);
        }
    }

    public void setKeySilently(int key) {
        int old = this.key;
        this.key = key;
        if (old != key) {
            ModuleManager.INSTANCE.onModuleKeyChanged(this, old, key);
        }
    }

    /**
     * Pairs with setEnabledSilently. A module that was set enabled silently gets its enable hook
     * here, because calling enable() would return early.
     */
    public void applyStartupHook() {
        if (enabled) onEnable();
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isKeyReady() {
        return keyReady;
    }

    public void setKeyReady(boolean keyReady) {
        this.keyReady = keyReady;
    }

    public Setting[] getSettings() {
        return settings;
    }

    public void addSetting(Setting setting) {
        int len = settings.length;
        Setting[] newArr = new Setting[len + 1];
        if (len > 0) System.arraycopy(settings, 0, newArr, 0, len);
        newArr[len] = setting;
        settings = newArr;
    }

    /**
     * Collects all {@link Setting} fields via reflection. Call once in the
     * constructor after all settings are declared as fields.
     */
    protected void collectSettings() {
        // Replaces the whole array, dropping anything added earlier through addSetting. Only
        // fields declared on the concrete class are scanned, not inherited ones, and fields that
        // are still null are skipped.
        settings = Stream.of(getClass().getDeclaredFields())
                .filter(f -> Setting.class.isAssignableFrom(f.getType()))
                .map(f -> {
                    f.setAccessible(true);
                    try {
                        return (Setting) f.get(this);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                })
                .filter(s -> s != null)
                .toArray(Setting[]::new);
    }
}

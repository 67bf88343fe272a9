/*
 * Enum singleton that holds every registered module plus two derived lists: enabled modules and
 * modules with a key bound. Contains checks keep duplicates out of both lists. The getters return
 * cached arrays that are rebuilt only after a dirty flag is set, so repeated queries allocate
 * nothing while nothing changes.
 */
package zenvera.x_x.module;

import java.util.ArrayList;
import java.util.List;

public enum ModuleManager {

    INSTANCE;

    private final List<Module> modules = new ArrayList<>();
    private final List<Module> enabledModules = new ArrayList<>();
    private final List<Module> boundKeyModules = new ArrayList<>();

    private Module[] enabledSnapshot = new Module[0];
    private Module[] boundKeySnapshot = new Module[0];
    private boolean enabledDirty = true;
    private boolean boundKeyDirty = true;

    public void register(Module m) {
        modules.add(m);
        if (m.isEnabled()) onModuleEnabled(m);
        if (m.getKey() != Module.KEY_NONE) onModuleKeyChanged(m, Module.KEY_NONE, m.getKey());
    }

    public void onModuleEnabled(Module m) {
        if (!enabledModules.contains(m)) {
            enabledModules.add(m);
            enabledDirty = true;
        }
    }

    public void onModuleDisabled(Module m) {
        if (enabledModules.remove(m)) {
            enabledDirty = true;
        }
    }

    public void onModuleKeyChanged(Module m, int oldKey, int newKey) {
        boolean wasBound = oldKey != Module.KEY_NONE;
        boolean nowBound = newKey != Module.KEY_NONE;
        // Only crossing the KEY_NONE boundary matters. Rebinding from one real key to another
        // leaves both wasBound and nowBound true, so nothing changes.
        if (wasBound == nowBound) return;
        if (nowBound) {
            if (!boundKeyModules.contains(m)) {
                boundKeyModules.add(m);
                boundKeyDirty = true;
            }
        } else {
            if (boundKeyModules.remove(m)) boundKeyDirty = true;
        }
    }

    public List<Module> getModules() {
        return modules;
    }

    public Module[] getEnabledModules() {
        if (enabledDirty) {
            // A fresh array replaces the old snapshot instead of being filled in place, so a
            // caller still iterating an earlier result is not disturbed by later toggles.
            enabledSnapshot = enabledModules.isEmpty() ? new Module[0] : enabledModules.toArray(new Module[0]);
            enabledDirty = false;
        }
        return enabledSnapshot;
    }

    public Module[] getBoundKeyModules() {
        if (boundKeyDirty) {
            boundKeySnapshot = boundKeyModules.isEmpty() ? new Module[0] : boundKeyModules.toArray(new Module[0]);
            boundKeyDirty = false;
        }
        return boundKeySnapshot;
    }
}

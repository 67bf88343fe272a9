/*
 * Registers a MISC-category module named Particles with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Particles toggle; holds only its enabled state and key binding.
 */
public final class ParticlesModule extends zenvera.x_x.module.Module {
    private static ParticlesModule instance;

    public ParticlesModule() {
        super("Particles", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ParticlesModule get() {
        return instance;
    }
}

/*
 * Builds a test class from a mixin's bytecode. define reads the mixin class file with ASM, drops
 * its shadow members and constructors, makes the target its superclass, renames it and defines it
 * in the target's package. weave caches that class per pair and allocates an instance, and call
 * invokes a handler on it reflectively. Because the shadows are removed, the handlers' references
 * to them resolve through the superclass to the target's real members.
 */
package zenvera.x_x;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Shadow;
import sun.misc.Unsafe;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Mixin does to a target in the game, for tests: a subclass of the target that holds the mixin's
 * handlers, whose shadows resolve to the target's own members, so a handler runs with the target object
 * as {@code this}. The instance is made without running a constructor.
 */
public final class Woven {
    /**
     * Keyed by the mixin name followed by the target name, so each pair is defined once; defining
     * the same class name a second time would fail.
     */
    private static final Map<String, Class<?>> WOVEN = new HashMap<>();

    private Woven() {
    }

    public static <T> T weave(Class<?> mixin, Class<T> target) throws Exception {
        Class<?> woven = WOVEN.get(mixin.getName() + target.getName());
        if (woven == null) {
            woven = define(mixin, target);
            WOVEN.put(mixin.getName() + target.getName(), woven);
        }
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance skips every constructor, including the target's, so all fields start at
        // their default values.
        return target.cast(((Unsafe) unsafe.get(null)).allocateInstance(woven));
    }

    private static Class<?> define(Class<?> mixin, Class<?> target) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        // Dropping shadow fields makes field lookups fall through to the target's fields of the
        // same name.
        node.fields.removeIf(f -> isShadow(f.visibleAnnotations) || isShadow(f.invisibleAnnotations));
        // Constructors go as well, since their super call names the mixin's old superclass, which
        // no longer matches.
        node.methods.removeIf(m -> m.name.equals("<init>") || isShadow(m.visibleAnnotations)
                || isShadow(m.invisibleAnnotations));
        node.superName = Type.getInternalName(target);
        // Clears the abstract flag and sets public, so that allocateInstance can create an
        // instance.
        node.access = node.access & ~0x0400 | 0x0001;
        // The new name is the target's internal name plus $Woven plus the mixin's simple name,
        // which keeps it in the target's package.
        String name = node.superName + "$Woven" + mixin.getSimpleName();
        ClassWriter writer = new ClassWriter(0);
        // ClassRemapper rewrites every reference to the mixin's own name, the class name included,
        // to the new one; flag 0 makes the writer keep the frames and sizes it read instead of
        // recomputing them.
        node.accept(new ClassRemapper(writer, new SimpleRemapper(node.name, name)));
        // A private lookup in the target defines the class in the target's package and class
        // loader, which defineClass requires.
        return MethodHandles.privateLookupIn(target, MethodHandles.lookup()).defineClass(writer.toByteArray());
    }

    /** Runs a handler, by name, on an object {@link #weave} made. */
    public static Object call(Object woven, String handler, Object... args) throws Exception {
        // The first declared method with that name wins; overloads are not told apart and
        // inherited methods are not searched.
        for (Method m : woven.getClass().getDeclaredMethods()) {
            if (m.getName().equals(handler)) {
                m.setAccessible(true);
                return m.invoke(woven, args);
            }
        }
        throw new NoSuchMethodException(handler);
    }

    private static boolean isShadow(List<AnnotationNode> annotations) {
        // Matches on the annotation descriptor; a null list, which ASM leaves when a member has no
        // annotations of that visibility, counts as no shadow.
        return annotations != null && annotations.stream().anyMatch(a -> a.desc.equals(Type.getDescriptor(Shadow.class)));
    }
}

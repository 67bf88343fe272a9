// Stand-in for Minecraft's class_1087 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.List;

public interface class_1087 {
    class_809 method_4709();

    boolean method_4712();

    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);

    boolean method_4708();

    boolean method_24304();

    boolean method_4713();

    class_1058 method_4711();

    class_806 method_4710();
}

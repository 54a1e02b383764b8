// Stand-in for the host (Minecraft): a buffer that collects what is drawn until its batch ends.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexConsumer {
    public final List<String> pending = new ArrayList<>();
}

// Stand-in for NeoForge: only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean useItem;
        private final InteractionHand hand;

        /**
         * The use-item flag is given directly, while NeoForge derives it from the event's
         * KeyMapping.
         */
        public InteractionKeyMappingTriggered(boolean useItem, InteractionHand hand) {
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isUseItem() {
            return useItem;
        }

        public InteractionHand getHand() {
            return hand;
        }
    }
}

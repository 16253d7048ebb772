// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item): normal or advanced (F3+H) tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** isAdvanced */
    boolean m_7050_();

    class Default implements TooltipFlag {
        /** NORMAL */
        public static final Default f_256752_ = new Default(false);
        /** ADVANCED */
        public static final Default f_256730_ = new Default(true);

        private final boolean advanced;

        public Default(boolean advanced) {
            this.advanced = advanced;
        }

        @Override
        public boolean m_7050_() {
            return advanced;
        }
    }
}

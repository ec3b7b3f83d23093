package com.talvenia.voicerecordingvisualizer;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int anim_wave = 2130771980;

        private anim() {
        }
    }

    public static final class attr {
        public static final int numColumns = 2130903637;
        public static final int renderColor = 2130903689;
        public static final int renderRange = 2130903690;
        public static final int renderType = 2130903691;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int spacing_large = 2131099969;
        public static final int spacing_medium = 2131099970;
        public static final int spacing_small = 2131099971;
        public static final int spacing_xlarge = 2131099972;
        public static final int spacing_xsmall = 2131099973;

        private dimen() {
        }
    }

    public static final class id {
        public static final int bar = 2131230806;
        public static final int both = 2131230817;
        public static final int bottom = 2131230818;
        public static final int fade = 2131231035;
        public static final int pixel = 2131231214;
        public static final int top = 2131231587;

        private id() {
        }
    }

    public static final class styleable {
        public static final int visualizerView_numColumns;
        public static final int visualizerView_renderColor;
        public static final int visualizerView_renderRange;
        public static final int visualizerView_renderType;
        public static final int[] visualizerView = new int[] {
                2130903637, 2130903689, 2130903690, 2130903691
        };

        static {
            visualizerView_numColumns = 0;
            visualizerView_renderColor = 1;
            visualizerView_renderRange = 2;
            visualizerView_renderType = 3;
        }

        private styleable() {
        }
    }
}

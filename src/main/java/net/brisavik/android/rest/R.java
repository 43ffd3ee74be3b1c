package net.brisavik.android.rest;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int noimage = 2130969554;
        public static final int velravikProgressBarStyle = 2130969555;
        public static final int progressDrawable = 2130969632;
        public static final int scaleType = 2130969707;
        public static final int text = 2130969876;
    }

    public static final class id_2 {
        private id_2() {}

        public static final int async = 2131296647;
        public static final int center = 2131297077;
        public static final int centerCrop = 2131297078;
        public static final int centerInside = 2131297079;
        public static final int fitCenter = 2131297792;
        public static final int fitEnd = 2131297793;
        public static final int fitStart = 2131297794;
        public static final int fitXY = 2131297796;
        public static final int large = 2131298269;
        public static final int medium = 2131298556;
        public static final int none = 2131298712;
        public static final int small = 2131299717;
    }

    public static final class layout {
        private layout() {}

        public static final int settings = 2131493703;
    }

    public static final class string {
        private string() {}

        public static final int jws_api_key_release = 2131953491;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] jp_co_velravik_rs1_androidlib_view_LoadingView = new int[] {2130969876};
        public static final int jp_co_velravik_rs1_androidlib_view_LoadingView_text = 0x00000000;
        public static final int[] jp_co_velravik_rs1_androidlib_view_WebImageView = new int[] {2130969554, 2130969555, 2130969632, 2130969707};
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_noimage = 0x00000000;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_velravikProgressBarStyle = 0x00000001;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_progressDrawable = 0x00000002;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_scaleType = 0x00000003;
    }

}

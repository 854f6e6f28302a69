package com.teltetix.likeview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int ksg_curve_duration = 2130969088;
        public static final int ksg_default_image = 2130969089;
        public static final int ksg_enter_duration = 2130969090;
    }

    public static final class drawable {
        private drawable() {}

        public static final int default_favor = 2131230878;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755053;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] KsgLikeView = { 2130969088, 2130969089,
                2130969090 };
        public static final int KsgLikeView_ksg_curve_duration = 0;
        public static final int KsgLikeView_ksg_default_image = 1;
        public static final int KsgLikeView_ksg_enter_duration = 2;
    }
}

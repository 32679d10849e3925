package com.startapp.startappsdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int io_start_banner_description=0x7f09010d;
        public static final int io_start_banner_download=0x7f09010e;
        public static final int io_start_banner_photo=0x7f09010f;
        public static final int io_start_banner_rating=0x7f090110;
        public static final int io_start_banner_title=0x7f090111;
        public static final int io_start_fullscreen_info=0x7f090112;
        public static final int io_start_fullscreen_main=0x7f090113;
        public static final int io_start_list3d_close=0x7f090114;
        public static final int io_start_list3d_description=0x7f090115;
        public static final int io_start_list3d_download=0x7f090116;
        public static final int io_start_list3d_photo=0x7f090117;
        public static final int io_start_list3d_rating=0x7f090118;
        public static final int io_start_list3d_title=0x7f090119;
        public static final int io_start_navigation_bar=0x7f09011a;
        public static final int io_start_navigation_bar_back=0x7f09011b;
        public static final int io_start_navigation_bar_close=0x7f09011c;
        public static final int io_start_navigation_bar_external=0x7f09011d;
        public static final int io_start_navigation_bar_forward=0x7f09011e;
        public static final int io_start_navigation_bar_progress=0x7f09011f;
        public static final int io_start_navigation_bar_title=0x7f090120;
        public static final int io_start_navigation_bar_title_url=0x7f090121;
        public static final int io_start_video_main=0x7f090122;
        public static final int io_start_video_view=0x7f090123;

        private id() {}

    }
}

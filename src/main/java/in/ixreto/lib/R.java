package in.ixreto.lib;

/** Resource class to be used by library project */
public final class R {
    private R() {}

    public static final class ViewIds {
        private ViewIds() {}
        public static final int container = 2131362165;
        public static final int errorImage = 2131362319;
        public static final int errorLayout = 2131362320;
        public static final int errorView = 2131362322;
        public static final int progressBar = 2131362966;
        public static final int webview = 2131363461;
    }


    public static final class string {
        private string() {}
        public static final int error_images = 2131951935;
        public static final int error_message = 2131951936;

    }

    public static final class drawable {
        private drawable() {}
        public static final int error = 2131230945;
    }

    public static final class xml {
        private xml() {}
        public static final int pg_file_paths = 2132148230;
    }

    public static final class layout{
        private layout() {}
        public static final int activity_payment_webview = 2131558488;
    }
}

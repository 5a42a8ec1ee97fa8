package no.fenvavex.android.ds;

public final class R {
    public static final class raw {
        public static final int linearcolorshader_fs = 0x7f06000b;
        public static final int linearcolorshader_vs = 0x7f06000c;
        public static final int solidcolorshader_fs = 0x7f06000d;
        public static final int solidcolorshader_vs = 0x7f06000e;
        public static final int solidtextureshader_fs = 0x7f06000f;
        public static final int solidtextureshader_vs = 0x7f060010;
    }
}

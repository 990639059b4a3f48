package calvelia.widget;

public final class R {
    public static final class drawable {
        public static final int blue=0x7f010000;
        public static final int bridge=0x7f010001;
        public static final int e0=0x7f010002;
        public static final int icon=0x7f010003;
        public static final int red=0x7f010004;
        public static final int tos=0x7f010005;
        public static final int widget_labfunc_background=0x7f010006;
        public static final int widget_labrandom_background=0x7f010007;
        public static final int widget_labsound_background=0x7f010008;
        public static final int widget_panel1_background=0x7f010009;
    }
    public static final class id {
        public static final int widget_imvbg=0x7f020000;
        public static final int widget_imvfunc=0x7f020001;
        public static final int widget_imvrand=0x7f020002;
        public static final int widget_imvscreen=0x7f020003;
        public static final int widget_imvsound=0x7f020004;
        public static final int widget_labclk=0x7f020005;
        public static final int widget_labeps=0x7f020006;
        public static final int widget_labfunc=0x7f020007;
        public static final int widget_labnext=0x7f020008;
        public static final int widget_labprev=0x7f020009;
        public static final int widget_labrandom=0x7f02000a;
        public static final int widget_labsound=0x7f02000b;
        public static final int widget_panel1=0x7f02000c;
        public static final int widget_pgbar=0x7f02000d;
    }
    public static final class layout {
        public static final int widget_layout=0x7f030000;
    }
    public static final class xml {
        public static final int widget_info=0x7f040000;
    }
}

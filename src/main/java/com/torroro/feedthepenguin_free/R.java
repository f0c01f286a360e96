package com.torroro.feedthepenguin_free;

public final class R {
    public static final class anim {
        public static final int rotate=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_laun=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int push_icon=0x7f020002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int background=0x7f050000;
        public static final int background_game=0x7f050001;
        public static final int book=0x7f050002;
        public static final int boot=0x7f050003;
        public static final int button_click=0x7f050004;
        public static final int cockroach=0x7f050005;
        public static final int eat=0x7f050006;
        public static final int fork_knife=0x7f050007;
        public static final int kettle_new=0x7f050008;
        public static final int lamp=0x7f050009;
        public static final int level_complete=0x7f05000a;
        public static final int level_complete_lamp=0x7f05000b;
        public static final int level_failed=0x7f05000c;
        public static final int picture=0x7f05000d;
        public static final int snore_zzz=0x7f05000e;
        public static final int soap=0x7f05000f;
        public static final int sock=0x7f050010;
        public static final int spider_attack=0x7f050011;
        public static final int towel_new=0x7f050012;
        public static final int umbrella=0x7f050013;
        public static final int wisp=0x7f050014;
        public static final int zap=0x7f050015;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}

package velrato.virtuagym.client.android;

public final class R {

    public static final class anim {
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class font {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {

        public static final int[] hideShadowAttrs = {2130969347};

        public static final int[] contentAttrs = {2130969352};

        public static final int[] roundedImageAttrs = {2130969319, 2130969395, 2130970235};

        public static final int[] progressBarAttrs = {2130968616, 2130968630, 2130968791, 2130969261, 2130969329, 2130969584, 2130970059};

        public static final int[] parallaxAttrs = {2130969997};

        public static final int[] drawerAttrs = {2130969030};
    }

    public static final class transition {
    }

    public static final class xml {
    }
}

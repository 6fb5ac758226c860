package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130903184;
        public static final int fastScrollHorizontalThumbDrawable = 2130903185;
        public static final int fastScrollHorizontalTrackDrawable = 2130903186;
        public static final int fastScrollVerticalThumbDrawable = 2130903187;
        public static final int fastScrollVerticalTrackDrawable = 2130903188;
        public static final int layoutManager = 2130903236;
        public static final int recyclerViewStyle = 2130903303;
        public static final int reverseLayout = 2130903316;
        public static final int spanCount = 2130903347;
        public static final int stackFromEnd = 2130903353;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131100546;
        public static final int fastscroll_margin = 2131100547;
        public static final int fastscroll_minimum_range = 2131100548;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100557;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100558;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100559;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296478;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903236, 2130903316, 2130903347, 2130903353};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}

package android.support.v7.a;

/**
 * Int resource ids; each value has to equal the id in the packaged resource table, or a lookup
 * returns another resource or throws Resources.NotFoundException.
 */
public final class d
{
    /**
     * These are static final compile-time constants, so javac copies the values into every class
     * that reads them; a changed value takes effect only after those classes are rebuilt.
     */
    public static final int abc_input_method_navigation_guard = 0x7f060003;
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06003b;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f06003c;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06003d;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06003e;
    public static final int abc_primary_text_material_dark = 0x7f06003f;
    public static final int abc_primary_text_material_light = 0x7f060040;
    public static final int abc_search_url_text = 0x7f060041;
    /**
     * Ids do not follow declaration order: normal, selected and pressed are 0x7f060000, 0x7f060001
     * and 0x7f060002, while abc_search_url_text above is 0x7f060041.
     */
    public static final int abc_search_url_text_normal = 0x7f060000;
    public static final int abc_search_url_text_pressed = 0x7f060002;
    public static final int abc_search_url_text_selected = 0x7f060001;
    public static final int abc_secondary_text_material_dark = 0x7f060042;
    public static final int abc_secondary_text_material_light = 0x7f060043;
    /**
     * Light can come before dark: accent light is 0x7f06000e and dark is 0x7f06000f.
     */
    public static final int accent_material_dark = 0x7f06000f;
    public static final int accent_material_light = 0x7f06000e;
    public static final int background_floating_material_dark = 0x7f060006;
    public static final int background_floating_material_light = 0x7f060007;
    public static final int background_material_dark = 0x7f060004;
    public static final int background_material_light = 0x7f060005;
    public static final int bright_foreground_disabled_material_dark = 0x7f060018;
    public static final int bright_foreground_disabled_material_light = 0x7f060019;
    public static final int bright_foreground_inverse_material_dark = 0x7f06001a;
    public static final int bright_foreground_inverse_material_light = 0x7f06001b;
    public static final int bright_foreground_material_dark = 0x7f060016;
    public static final int bright_foreground_material_light = 0x7f060017;
    public static final int button_material_dark = 0x7f060010;
    public static final int button_material_light = 0x7f060011;
    public static final int dim_foreground_disabled_material_dark = 0x7f06001e;
    public static final int dim_foreground_disabled_material_light = 0x7f06001f;
    public static final int dim_foreground_material_dark = 0x7f06001c;
    public static final int dim_foreground_material_light = 0x7f06001d;
    public static final int highlighted_text_material_dark = 0x7f060022;
    public static final int highlighted_text_material_light = 0x7f060023;
    public static final int hint_foreground_material_dark = 0x7f060020;
    public static final int hint_foreground_material_light = 0x7f060021;
    public static final int link_text_material_dark = 0x7f060024;
    public static final int link_text_material_light = 0x7f060025;
    public static final int material_blue_grey_800 = 0x7f060030;
    public static final int material_blue_grey_900 = 0x7f060031;
    public static final int material_blue_grey_950 = 0x7f060032;
    public static final int material_deep_teal_200 = 0x7f06002e;
    public static final int material_deep_teal_500 = 0x7f06002f;
    public static final int primary_dark_material_dark = 0x7f06000a;
    public static final int primary_dark_material_light = 0x7f06000b;
    public static final int primary_material_dark = 0x7f060008;
    public static final int primary_material_light = 0x7f060009;
    /**
     * Paired dark and light ids are not always one apart: default dark is 0x7f060028 and light is
     * 0x7f060026, so never derive one from the other by arithmetic.
     */
    public static final int primary_text_default_material_dark = 0x7f060028;
    public static final int primary_text_default_material_light = 0x7f060026;
    public static final int primary_text_disabled_material_dark = 0x7f06002c;
    public static final int primary_text_disabled_material_light = 0x7f06002a;
    public static final int ripple_material_dark = 0x7f06000c;
    public static final int ripple_material_light = 0x7f06000d;
    public static final int secondary_text_default_material_dark = 0x7f060029;
    public static final int secondary_text_default_material_light = 0x7f060027;
    public static final int secondary_text_disabled_material_dark = 0x7f06002d;
    public static final int secondary_text_disabled_material_light = 0x7f06002b;
    public static final int switch_thumb_disabled_material_dark = 0x7f060014;
    public static final int switch_thumb_disabled_material_light = 0x7f060015;
    /**
     * The switch_thumb dark and light ids, 0x7f060044 and 0x7f060045, sit far from their normal
     * and disabled variants at 0x7f060012 to 0x7f060015.
     */
    public static final int switch_thumb_material_dark = 0x7f060044;
    public static final int switch_thumb_material_light = 0x7f060045;
    public static final int switch_thumb_normal_material_dark = 0x7f060012;
    public static final int switch_thumb_normal_material_light = 0x7f060013;
}

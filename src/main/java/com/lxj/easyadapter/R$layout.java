/*
 * Maps layout names to fixed int IDs that code passes wherever a layout resource ID is expected,
 * such as when inflating a view. Each constant is public static final with a literal value, so the
 * Java compiler inlines it into every class that reads it. The class holds no state and has no
 * methods, so there is no call order to keep.
 */
package com.lxj.easyadapter;

public final class R$layout {

	/**
	 * Every value here shares the upper half 0x7f0c, and the lower half rises with the field
	 * order, so each name gets a distinct ID. A duplicated value would make two layouts impossible
	 * to tell apart.
	 */
	public final static int abc_action_bar_title_item=0x7f0c000e;

	public final static int abc_action_bar_up_container=0x7f0c000f;

	public final static int abc_action_menu_item_layout=0x7f0c0010;

	public final static int abc_action_menu_layout=0x7f0c0011;

	public final static int abc_action_mode_bar=0x7f0c0012;

	public final static int abc_action_mode_close_item_material=0x7f0c0013;

	public final static int abc_activity_chooser_view=0x7f0c0014;

	public final static int abc_activity_chooser_view_list_item=0x7f0c0015;

	public final static int abc_alert_dialog_button_bar_material=0x7f0c0016;

	public final static int abc_alert_dialog_material=0x7f0c0017;

	public final static int abc_alert_dialog_title_material=0x7f0c0018;

	public final static int abc_cascading_menu_item_layout=0x7f0c0019;

	public final static int abc_dialog_title_material=0x7f0c001a;

	public final static int abc_expanded_menu_layout=0x7f0c001b;

	public final static int abc_list_menu_item_checkbox=0x7f0c001c;

	public final static int abc_list_menu_item_icon=0x7f0c001d;

	public final static int abc_list_menu_item_layout=0x7f0c001e;

	public final static int abc_list_menu_item_radio=0x7f0c001f;

	public final static int abc_popup_menu_header_item_layout=0x7f0c0020;

	public final static int abc_popup_menu_item_layout=0x7f0c0021;

	public final static int abc_screen_content_include=0x7f0c0022;

	public final static int abc_screen_simple=0x7f0c0023;

	public final static int abc_screen_simple_overlay_action_mode=0x7f0c0024;

	public final static int abc_screen_toolbar=0x7f0c0025;

	public final static int abc_search_dropdown_item_icons_2line=0x7f0c0026;

	public final static int abc_search_view=0x7f0c0027;

	public final static int abc_select_dialog_material=0x7f0c0028;

	public final static int abc_tooltip=0x7f0c0029;

	/**
	 * The jump from 0x7f0c0029 to 0x7f0c0057 shows that IDs are not contiguous. Code must refer to
	 * each layout by its field name rather than compute an ID from an offset.
	 */
	public final static int custom_dialog=0x7f0c0057;

	public final static int notification_action=0x7f0c00b8;

	public final static int notification_action_tombstone=0x7f0c00b9;

	public final static int notification_template_custom_big=0x7f0c00ba;

	public final static int notification_template_icon_group=0x7f0c00bb;

	public final static int notification_template_part_chronometer=0x7f0c00bc;

	public final static int notification_template_part_time=0x7f0c00bd;

	public final static int select_dialog_item_material=0x7f0c00be;

	public final static int select_dialog_multichoice_material=0x7f0c00bf;

	public final static int select_dialog_singlechoice_material=0x7f0c00c0;

	public final static int support_simple_spinner_dropdown_item=0x7f0c00c4;


	/**
	 * The private constructor prevents instances, so the constants can only be reached statically.
	 */
	private R$layout(){}
}

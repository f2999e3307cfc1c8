/*
 * Holds shared string keys and reported event names, each value equal to its field name, plus two
 * mutable static fields any class can change.
 */
package com.sm.applock.utils;

import com.sm.applock.bean.PriceDetail;

import java.util.List;

/**
 * Intent-extra and preference keys, and the names of the reported events (each name is its own value).
 */
public class Contants {
    /**
     * A value written under one of these keys is found again only while the string stays the same,
     * so renaming a field is harmless but changing its value is not.
     */
    public static final String KEY_FROM_WIDGET = "KEY_FROM_WIDGET";
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    public static final String KEY_IS_WIDGETACTIVITY = "KEY_IS_WIDGETACTIVITY";
    public static final String KEY_ADD_WIDGET = "KEY_ADD_WIDGET";
    public static final String KEY_PWD = "KEY_PWD";
    public static final String sp_channelId = "sp_channelId";

    /** Set when an interstitial should show on the next HomeActivity resume. */
    public static boolean showInsertAd = false;
    /** The latest price list from the server. */
    public static List<PriceDetail> PERICEDETAIL;

    /**
     * Event names from here on are kept in alphabetical order of their values, so a new one goes
     * where its value sorts; this first value has two underscores after report_event, which is why
     * it sorts ahead of report_event_about.
     */
    public static final String report_event__convertcode_pay_success = "report_event__convertcode_pay_success";
    /**
     * The two about_dialog_login events differ only in the last word, shortcut or vip.
     */
    public static final String report_event_about_dialog_login_shortcut = "report_event_about_dialog_login_shortcut";
    public static final String report_event_about_dialog_login_vip = "report_event_about_dialog_login_vip";
    public static final String report_event_act_permission_overlay_success = "report_event_act_permission_overlay_success";
    public static final String report_event_act_permission_success = "report_event_act_permission_success";
    public static final String report_event_add_widget = "report_event_add_widget";
    public static final String report_event_button_contact_img = "report_event_button_contact_img";
    public static final String report_event_button_delay_cancle = "report_event_button_delay_cancle";
    public static final String report_event_button_delay_click = "report_event_button_delay_click";
    public static final String report_event_button_delay_ok = "report_event_button_delay_ok";
    public static final String report_event_button_delay_time = "report_event_button_delay_time";
    public static final String report_event_button_feedback = "report_event_button_feedback";
    /**
     * report_event_button_home and report_event_button_home_btn are separate events; the whole
     * string is the identity, not a prefix.
     */
    public static final String report_event_button_home = "report_event_button_home";
    public static final String report_event_button_home_btn = "report_event_button_home_btn";
    public static final String report_event_button_my = "report_event_button_my";
    /**
     * The two new_file events differ only in the trailing digit, so each must be kept as written.
     */
    public static final String report_event_button_new_file0 = "report_event_button_new_file0";
    public static final String report_event_button_new_file1 = "report_event_button_new_file1";
    /**
     * The pay events below differ only in their last word (fail, open, quit, success), and success
     * has a further _service variant.
     */
    public static final String report_event_button_pay_fail = "report_event_button_pay_fail";
    public static final String report_event_button_pay_open = "report_event_button_pay_open";
    public static final String report_event_button_pay_quit = "report_event_button_pay_quit";
    public static final String report_event_button_pay_success = "report_event_button_pay_success";
    public static final String report_event_button_pay_success_service = "report_event_button_pay_success_service";
    /**
     * The phone login and register pairs spell success as "sucess"; that spelling is the event
     * name and must be kept.
     */
    public static final String report_event_button_phone_login_fail = "report_event_button_phone_login_fail";
    public static final String report_event_button_phone_login_sucess = "report_event_button_phone_login_sucess";
    public static final String report_event_button_phone_register_fail = "report_event_button_phone_register_fail";
    public static final String report_event_button_phone_register_sucess = "report_event_button_phone_register_sucess";
    public static final String report_event_button_qq_img = "report_event_button_qq_img";
    public static final String report_event_button_quit_login = "report_event_button_quit_login";
    public static final String report_event_button_snap_click = "report_event_button_snap_click";
    public static final String report_event_button_snap_img_list = "report_event_button_snap_img_list";
    public static final String report_event_button_tip_click = "report_event_button_tip_click";
    public static final String report_event_button_vip = "report_event_button_vip";
    public static final String report_event_button_weibo_img = "report_event_button_weibo_img";
    /**
     * Four wx_login events, ending auth_denied, cancel, fail and sucess; as above, the spelling is
     * part of the name.
     */
    public static final String report_event_button_wx_login_auth_denied = "report_event_button_wx_login_auth_denied";
    public static final String report_event_button_wx_login_cancel = "report_event_button_wx_login_cancel";
    public static final String report_event_button_wx_login_fail = "report_event_button_wx_login_fail";
    public static final String report_event_button_wx_login_sucess = "report_event_button_wx_login_sucess";
    public static final String report_event_button_yys_img = "report_event_button_yys_img";
    public static final String report_event_click_widget = "report_event_click_widget";
    /**
     * Separate from the double-underscore convertcode_pay_success at the top; both keep
     * convertcode and expir as written.
     */
    public static final String report_event_convertcode_expir_success = "report_event_convertcode_expir_success";
    public static final String report_event_first_home = "report_event_first_home";
    /**
     * This value is a prefix of the next one, so these names must be compared whole, never by
     * prefix.
     */
    public static final String report_event_forget_pwd_self_unlock = "report_event_forget_pwd_self_unlock";
    public static final String report_event_forget_pwd_self_unlock_bottom = "report_event_forget_pwd_self_unlock_bottom";
    public static final String report_event_forget_pwd_setting = "report_event_forget_pwd_setting";
    public static final String report_event_help = "report_event_help";
    /**
     * The login_ events share one prefix, and login_my is itself a prefix of login_my_convertcode
     * and login_my_invitecode.
     */
    public static final String report_event_login_about_shortcut = "report_event_login_about_shortcut";
    public static final String report_event_login_my = "report_event_login_my";
    public static final String report_event_login_my_convertcode = "report_event_login_my_convertcode";
    public static final String report_event_login_my_invitecode = "report_event_login_my_invitecode";
    public static final String report_event_login_pay = "report_event_login_pay";
    public static final String report_event_login_vip = "report_event_login_vip";
    public static final String report_event_main_sys_app = "report_event_main_sys_app";
    /**
     * The page_ events share this prefix; suffixes such as sanpset and wxlogn are used as they
     * stand.
     */
    public static final String report_event_page_about_dialog_shortcut = "report_event_page_about_dialog_shortcut";
    public static final String report_event_page_about_shortcut = "report_event_page_about_shortcut";
    public static final String report_event_page_delayset = "report_event_page_delayset";
    public static final String report_event_page_iconset = "report_event_page_iconset";
    public static final String report_event_page_my = "report_event_page_my";
    public static final String report_event_page_sanpset = "report_event_page_sanpset";
    public static final String report_event_page_tipset = "report_event_page_tipset";
    public static final String report_event_page_vip = "report_event_page_vip";
    public static final String report_event_page_wxlogn = "report_event_page_wxlogn";
    public static final String report_event_page_wxpay = "report_event_page_wxpay";
    public static final String report_event_quanxian_help = "report_event_quanxian_help";
    public static final String report_event_tip_pretent = "report_event_tip_pretent";
    public static final String report_event_unlock_success_act_self = "report_event_unlock_success_act_self";
    public static final String report_event_update = "report_event_update";
    /**
     * Each vip_order stage (fail, start, success) comes as a plain event and a twin ending in
     * _ali.
     */
    public static final String report_event_vip_order_fail = "report_event_vip_order_fail";
    public static final String report_event_vip_order_fail_ali = "report_event_vip_order_fail_ali";
    public static final String report_event_vip_order_start = "report_event_vip_order_start";
    public static final String report_event_vip_order_start_ali = "report_event_vip_order_start_ali";
    public static final String report_event_vip_order_success = "report_event_vip_order_success";
    public static final String report_event_vip_order_success_ali = "report_event_vip_order_success_ali";
    public static final String report_event_vip_pay_has_login = "report_event_vip_pay_has_login";
    /**
     * The three wxpay_other values differ only in their suffix; the bare one is a prefix of the
     * other two.
     */
    public static final String report_event_wxpay_other = "report_event_wxpay_other";
    public static final String report_event_wxpay_other_error = "report_event_wxpay_other_error";
    public static final String report_event_wxpay_other_info = "report_event_wxpay_other_info";
}

package tallaria.android.finderbase;

/**
 * The resource ids that the code uses, under the names it uses them by; each equals R's id of
 * that name.
 */
public final class AppResources {
    public static final class Strings {
        public static final int about_version = R.string.about_version;
        public static final int acode = R.string.acode;
        public static final int ad_check_other_app = R.string.ad_check_other_app;
        public static final int app_name = R.string.app_name;
        public static final int apps_url = R.string.apps_url;
        public static final int bumpy_toast = R.string.bumpy_toast;
        public static final int connection_error = R.string.connection_error;
        public static final int corrections_body = R.string.corrections_body;
        public static final int corrections_subject = R.string.corrections_subject;
        public static final int dbv = R.string.dbv;
        public static final int factory = R.string.factory;
        public static final int feedback_subject = R.string.feedback_subject;
        public static final int feedback_text = R.string.feedback_text;
        public static final int link_app = R.string.link_app;
        public static final int missing_record = R.string.missing_record;
        public static final int no_results = R.string.no_results;
        public static final int ok = R.string.ok;
        public static final int our_url = R.string.our_url;
        public static final int prefs = R.string.prefs;
        public static final int pro_url = R.string.pro_url;
        public static final int provider_authority = R.string.provider_authority;
        public static final int search_invalid = R.string.search_invalid;
        public static final int send_email = R.string.send_email;
        public static final int shake_phone = R.string.shake_phone;
        public static final int share = R.string.share;
        public static final int share_detail_message = R.string.share_detail_message;
        public static final int share_detail_title = R.string.share_detail_title;
        public static final int share_message = R.string.share_message;
        public static final int share_title = R.string.share_title;
        public static final int track = R.string.track;
        public static final int twitter_url = R.string.twitter_url;
        public static final int type0 = R.string.type0;
        public static final int type1 = R.string.type1;
        public static final int type2 = R.string.type2;
        public static final int unknown = R.string.unknown;
    }

    public static final class Ids {
        public static final int FeedbackText = R.id.FeedbackText;
        public static final int MarketButton = R.id.MarketButton;
        public static final int RemindButton = R.id.RemindButton;
        public static final int SuggestionButton = R.id.SuggestionButton;
        public static final int about_contactus = R.id.about_contactus;
        public static final int about_faq = R.id.about_faq;
        public static final int about_moreapps = R.id.about_moreapps;
        public static final int about_share = R.id.about_share;
        public static final int about_title = R.id.about_title;
        public static final int about_twitter = R.id.about_twitter;
        public static final int about_visitus = R.id.about_visitus;
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_text = R.id.ad_text;
        public static final int ad_text2 = R.id.ad_text2;
        public static final int detail_adCont = R.id.detail_adCont;
        public static final int detail_address = R.id.detail_address;
        public static final int detail_bumpy_check_box = R.id.detail_bumpy_check_box;
        public static final int detail_bumpy_ride = R.id.detail_bumpy_ride;
        public static final int detail_bumpy_ride_pre = R.id.detail_bumpy_ride_pre;
        public static final int detail_contact_phone = R.id.detail_contact_phone;
        public static final int detail_contact_phone_row = R.id.detail_contact_phone_row;
        public static final int detail_contact_phone_row_post = R.id.detail_contact_phone_row_post;
        public static final int detail_desc = R.id.detail_desc;
        public static final int detail_itemDistance = R.id.detail_itemDistance;
        public static final int detail_itemType = R.id.detail_itemType;
        public static final int detail_name = R.id.detail_name;
        public static final int detail_share_row = R.id.detail_share_row;
        public static final int directions_button = R.id.directions_button;
        public static final int feedback_NoButton = R.id.feedback_NoButton;
        public static final int listDistance = R.id.listDistance;
        public static final int listItemAddress = R.id.listItemAddress;
        public static final int listItemTitle = R.id.listItemTitle;
        public static final int listItemType = R.id.listItemType;
        public static final int list_adCont = R.id.list_adCont;
        public static final int list_view = R.id.list_view;
        public static final int map = R.id.map;
        public static final int map_adCont = R.id.map_adCont;
        public static final int menu_detail_directions = R.id.menu_detail_directions;
        public static final int menu_info = R.id.menu_info;
        public static final int menu_list = R.id.menu_list;
        public static final int menu_map = R.id.menu_map;
        public static final int menu_mylocation = R.id.menu_mylocation;
        public static final int menu_nearest = R.id.menu_nearest;
        public static final int menu_search = R.id.menu_search;
        public static final int my_toolbar = R.id.my_toolbar;
        public static final int no_ads_okButton = R.id.no_ads_okButton;
        public static final int non_free = R.id.non_free;
        public static final int streetview_button = R.id.streetview_button;
        public static final int toolbar = R.id.toolbar;
        public static final int update_button = R.id.update_button;
        public static final int warning_uncofirmed = R.id.warning_uncofirmed;
    }

    public static final class Layouts {
        public static final int activity_about = R.layout.activity_about;
        public static final int activity_feedback = R.layout.activity_feedback;
        public static final int activity_items_list_view = R.layout.activity_items_list_view;
        public static final int activity_no_ads_dialog = R.layout.activity_no_ads_dialog;
        public static final int activity_splash_screen = R.layout.activity_splash_screen;
        public static final int ad_view = R.layout.ad_view;
        public static final int details_view = R.layout.details_view;
        public static final int faq = R.layout.faq;
        public static final int feedback = R.layout.feedback;
        public static final int fragment_splash_screen = R.layout.fragment_splash_screen;
        public static final int item_row = R.layout.item_row;
        public static final int main = R.layout.main;
    }

    public static final class Menus {
        public static final int about_menu = R.menu.about_menu;
        public static final int detail_menu = R.menu.detail_menu;
        public static final int list_menu = R.menu.list_menu;
        public static final int map_menu = R.menu.map_menu;
    }

    public static final class Colors {
        public static final int map_cluster = R.color.map_cluster;
    }

    public static final class Drawables {
        public static final int actionbar_gradient = R.drawable.actionbar_gradient;
        public static final int pin = R.drawable.pin;
        public static final int pin2 = R.drawable.pin2;
        public static final int pin3 = R.drawable.pin3;
    }
}

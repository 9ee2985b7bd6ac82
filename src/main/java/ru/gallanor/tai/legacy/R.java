package ru.gallanor.tai.legacy;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131623963;
        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131689480;
        private style() {}
    }

    public static final class layout {
        public static int activity_character_detail = 2131427356;
        public static int activity_chat = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_profile = 2131427360;
        public static int activity_splash = 2131427361;
        public static int item_character = 2131427378;
        public static int item_message_assistant = 2131427379;
        public static int item_message_user = 2131427380;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
        private mipmap() {}
    }

    public static final class color {
        public static int primary = 2131034300;
        public static int primary_variant = 2131034309;
        public static int accent = 2131034137;
        public static int background = 2131034142;
        public static int surface = 2131034317;
        public static int surface_variant = 2131034318;
        public static int on_primary = 2131034297;
        public static int on_background = 2131034296;
        public static int on_surface = 2131034298;
        public static int on_surface_secondary = 2131034299;
        public static int divider = 2131034202;
        private color() {}
    }

    public static final class drawable {
        public static int bg_card_dark = 2131165273;
        public static int bg_user_bubble = 2131165275;
        public static int bg_assistant_bubble = 2131165271;
        public static int bg_badge = 2131165272;
        public static int bg_input_field = 2131165274;
        public static int ic_stat_tai = 2131165298;
        public static int ic_launcher_background = 2131165291;
        public static int ic_launcher_foreground = 2131165292;
        public static int ic_placeholder_avatar = 2131165297;
        private drawable() {}
    }

    public static final class id {
        public static int tvSubscriptionBadge = 2131231173;
        public static int tvRCoinsBadge = 2131231172;
        public static int btnCharacterInfo = 2131230810;
        public static int ivChatAvatar = 2131230932;
        public static int ivAvatar = 2131230931;
        public static int tvChatName = 2131231160;
        public static int tvChatStatus = 2131231161;
        public static int tvTypingText = 2131231174;
        public static int llTypingIndicator = 2131230945;
        public static int tvUserContent = 2131231175;
        public static int tvUserTime = 2131231176;
        public static int tvAssistantName = 2131231155;
        public static int tvAssistantContent = 2131231154;
        public static int tvAssistantTime = 2131231156;
        public static int tvCharacterName = 2131231159;
        public static int tvCharacterDesc = 2131231158;
        public static int tvCategoryBadge = 2131231157;
        public static int tvDetailName = 2131231165;
        public static int tvDetailAuthor = 2131231163;
        public static int tvDetailDescription = 2131231164;
        public static int ivDetailAvatar = 2131230933;
        public static int etSearch = 2131230891;
        public static int rvMessages = 2131231045;
        public static int swipeRefresh = 2131231103;
        public static int rvCharacters = 2131231044;
        public static int tvEmptyState = 2131231166;
        public static int btnTabCatalog = 2131230819;
        public static int btnTabRecents = 2131230820;
        public static int btnProfile = 2131230814;
        public static int chatLoadingBar = 2131230829;
        public static int mainProgressBar = 2131230947;
        public static int etMessageInput = 2131230890;
        public static int btnSend = 2131230817;
        public static int etTelegramId = 2131230892;
        public static int etAuthCode = 2131230889;
        public static int tvCodeHint = 2131231162;
        public static int btnRequestCode = 2131230816;
        public static int btnOpenTelegramBot = 2131230813;
        public static int btnVerifyCode = 2131230821;
        public static int btnBackToStep1 = 2131230809;
        public static int tvLoginError = 2131231167;
        public static int loginProgressBar = 2131230946;
        public static int step1Layout = 2131231097;
        public static int step2Layout = 2131231098;
        public static int btnStartChat = 2131230818;
        public static int btnDetailBack = 2131230811;
        public static int btnBack = 2131230808;
        public static int btnProfileBack = 2131230815;
        public static int btnLogout = 2131230812;
        public static int tvProfileUsername = 2131231171;
        public static int tvProfileUserId = 2131231170;
        public static int tvProfileRCoins = 2131231168;
        public static int tvProfileTickets = 2131231169;
        private id() {}
    }

    public static final class xml {
        public static int provider_paths = 2131820544;
        private xml() {}
    }
}

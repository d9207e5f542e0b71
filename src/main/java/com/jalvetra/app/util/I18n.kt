/*
 * Looks up UI text by key in Chinese, Uyghur or Kazakh, and converts city names between the
 * Chinese list in AreaData.xinjiangCities and two Uyghur and Kazakh lists kept in the same order.
 * Every lookup reads Prefs.lang at call time, and nothing is cached, so a language switch shows up
 * on the next call without any reset. Text lookups go through t, which splits a pipe-delimited
 * entry in locales and falls back to the Chinese part; tr adds format arguments on top of t. City
 * conversion relies on index alignment: getCityOption maps an index to the current language, and
 * getDisplayCity and normalizeCity turn a name in any of the three languages back into that index
 * or the Chinese name. Job-type helpers pass text through, and the scale properties pick text
 * sizes by language.
 */
package com.jalvetra.app.util

import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs

/**
 * Holds only immutable tables; no field here is written after initialization, so every method's
 * result depends only on its argument, these tables, AreaData.xinjiangCities and Prefs.lang.
 */
object I18n {

    /**
     * Position i must name the same city as AreaData.xinjiangCities[i], because getCityOption,
     * getDisplayCity and normalizeCity all convert between the lists by index alone. There are 32
     * entries. Inserting or reordering one here without the same change in the Chinese list
     * silently maps names to the wrong city.
     */
    private val cityOptionsUg = listOf(
        "غۇلجا", "ئۈرۈمچى", "كورلا", "قەشقەر", "ئاقسۇ", "سانجى", "شىخەنزە", "قاراماي", "خوتەن", "كۈيتۈن",
        "تارباغاتاي", "ئوس", "ساۋەن", "ئالتاي", "قومۇل", "تۇرپان", "فۇكاڭ", "بۆرتالا", "قورغاس", "ئالاتاۋ",
        "كۇچا", "ئاتۇش", "ئارال", "تۇمشۇق", "ۋۇجياچۈ", "شۇاڭخې", "كۆكدالا", "قۇنيۈ", "خۇياڭخې", "شىنشىڭ",
        "بېيتۈن", "تېمېنگۈەن"
    )

    /**
     * Kazakh counterpart of cityOptionsUg, with the same 32-entry index alignment to
     * AreaData.xinjiangCities. Any change to the order must be mirrored in the other two lists.
     */
    private val cityOptionsKk = listOf(
        "عۇلجا", "ۇرىمجى", "كورلا", "قاشقار", "اقسۋ", "سانجى", "شيحەنزە", "قاراماي", "حوتان", "كۇيتۇن",
        "تارباعاتاي", "وس", "ساۋان", "التاي", "قومۇل", "تۇرپان", "فۇكاڭ", "بورتالا", "قورعاس", "الاتاۋ",
        "كۇچا", "اتۇش", "ارال", "تۇمشۇق", "ۋۇجياچۇ", "شۇاڭحې", "كوكتالا", "قۇنيۇ", "حۇياڭحې", "شىنشىڭ",
        "بەيتۇن", "تەمەنگۇان"
    )

    /**
     * Each value is "Chinese|Uyghur|Kazakh", split by t on every "|", so no translation may itself
     * contain that character. Spaces around each part are trimmed, so padding such as in
     * please_fill has no effect. Entries with %s, such as upload_failed, are meant to be read
     * through tr so the placeholder is filled.
     */
    private val locales = mapOf(
        "tab_home" to "首页|باش بەت|باس بەت",
        "tab_chat" to "聊天|پاراڭ|سويلەسۋ",
        "tab_my" to "我的|مېنىڭ|مەنىڭ",
        "login_title" to "登录|كىرىش|كىرۋ",
        "login_welcome" to "欢迎使用 كەپتەرداش|كەپتەرداش غا خۇش كەلدىڭىز|شارۋاداش",
        "login_tips" to "登录后即可使用完整功能|كىرگەندىن كېيىن تولۇق ئىقتىدارنى ئىشلىتەلەيسىز|كىرگەننەن كەيىن تولىق فۋنكسيا قولدانۋعا بولادى",
        "login_agreement" to "同意《用户协议》和《隐私政策》|ئىشلەتكۈچى كېلىشىمى گە قوشۇلىمەن|«پايدالانۋشى كەلىسىمى» مەن «قۇپىيا ساقتاۋ ساياساتىنا» كەلىسەمىن",
        "login_phone_btn" to "登录|كىرىش|كىرۋ",
        "login_phone_hint" to "请输入手机号|يانفون نومۇرىڭىزنى كىرگۈزۈڭ|تەلەفون نومىرىڭىزدى ەنگىزىڭىز",
        "login_password_hint" to "请输入密码|پارولنى كىرگۈزۈڭ|قۇپياسوزدى ەنگىزىڭىز",
        "login_phone_invalid" to "手机号需为11位数字|يانفون نومۇرى 11 خانە سان بولۇشى كېرەك|تەلەفون نومىرى 11 سان بولۋى كەرەك",
        "login_password_invalid" to "密码需与手机号一致|پارول يانفون نومۇرى بىلەن ئوخشاش بولۇشى كېرەك|قۇپياسوز تەلەفون نومىرىمەن ۇقساۋى كەرەك",
        "login_admin_tip" to "管理员账号：admin / admin|باشقۇرغۇچى ھېسابى：admin / admin|اكىمشى ەسەپجوت: admin / admin",
        "login_loading" to "登录中...|كىرىۋاتىدۇ...|كىرىپ جاتىر...",
        "login_success" to "登录成功|كىرىلدى|كىرۋ ساتتى",
        "home_tab_location_all" to "全部城市|ھەممە شەھەر|بارلىق قالالار",
        "home_pull_refresh" to "下拉刷新|تۆۋەنگە تارتىپ يېڭىلاڭ|تومەن تارتىپ جاڭالاڭىز",
        "home_refreshing" to "刷新中...|يېڭىلانماقتا...|جاڭالانىپ جاتىر...",
        "home_refresh_done" to "刷新完成|يېڭىلاندى|جاڭالاندى",
        "product_title_label" to "标题|ماۋزۇ|تاقىرىپ",
        "product_desc_label" to "详细描述|تەپسىلىي چۈشەندۈرۈش|تولىق سيپاتتاما",
        "product_price_label" to "价格 (元)|باھاسى (يۈەن)|باعاسى (يۋان)",
        "product_city_label" to "所在城市|شەھەر|قالاسى",
        "product_contact_label" to "联系人|ئالاقىلاشقۇچى|بايلانىسادى اعا",
        "product_phone_label" to "联系电话|ئالاقە تېلېفونى|تەلەفون نومىرى",
        "product_images_label" to "上传图片 (点击添加)|رەسىم قوشۇش|سۋرەت قوسۋ (باسىپ قوسىڭىز)",
        "product_publish_btn" to "发布|چىقىرىش|جارىيالاۋ",
        "product_publish_success" to "发布成功|چىقىرىلدى|جارىيالاندى",
        "pending_review_msg" to "您的内容通过审核之后会展示在首页|مەزمۇنىڭىز تەكشۈرۈلگەندىن كېيىن باش بەتتە كۆرسىتىلىدۇ|مازمۇنىڭىز تەكسەرىلگەننەن كەيىن باس بەتتە كورسەتىلەدى",
        "product_publish_title" to "发布物品|مەزمۇن چىقىرىش|مال جارىيالاۋ",
        "msg_title" to "全部消息|ھەممە ئۇچۇر|بارلىق حابار",
        "msg_empty_title" to "暂无消息|ئۇچۇر يوق|حابار جوق",
        "msg_empty_hint" to "去首页浏览物品，与发布者聊天即可开始对话|باش بەتتىكى بۇيۇملارنى كۆرۈپ، چىقارغۇچى بىلەن ئالاقىلىشىڭ|باس بەتتەگى بۇيىمداردى كورىپ، جارىيالاۋشىمەن بايلانىسىڭىز",
        "my_title" to "我的|مېنىڭ|مەنىڭ",
        "my_login_tip" to "登录/注册|كىرىش|كىرۋ / تىركەلۋ",
        "my_favorite" to "收藏|ساقلاش|ساقتاۋ",
        "my_likes" to "我的点赞|مېنىڭ ياقتۇرغىنىم|مەنىڭ ۇناتقانىم",
        "my_published" to "我发布的|چىقارغىنىم|مەن جارىيالاعان",
        "my_info" to "个人信息|ئىسمىڭىزنى كىرگۈزۈڭ|جەكە اقپاراتىڭىزدى ەنگىزىڭىز",
        "my_avatar_hint" to "点击头像更换|رەسىمنى ئالماشتۇرۇش ئۈچۈن چېكىڭ|سۋرەتتى اۋىستىرۋ ٷشىن باسىڭىز",
        "my_contact_service" to "联系客服|بىز بىلەن ئالاقىلىشىڭ |بىزبەن بايلانىسىڭىز",
        "my_logout" to "退出登录|چېكىنىش|شىعۋ",
        "my_confirm" to "确定|جەزملەش|راستاۋ",
        "my_service_content" to " تېلېفون : 10000000000| تېلېفون : 10000000000| تەلەفون : 10000000000",
        "my_lang_zh" to "中文|خەنزۇچە|حانزۋ تىلى",
        "my_lang_ug" to "维吾尔文|ئۇيغۇرچە|ۇيعىر تىلى",
        "my_lang_kk" to "哈萨克文|قازاقچە|قازاقشا",
        "my_lang_switch" to "切换语言|تىل ئالماشتۇرۇش|تىل اۋىستىرۋ",
        "detail_title" to "详情|تەپسىلات|تولىق",
        "detail_cancel" to "取消|قايتىش|قايتۋ",
        "detail_chat" to "聊天|پاراڭ|سويلەسۋ",
        "detail_price" to "价格|باھاسى|باعاسى",
        "detail_city" to "城市|شەھەر|قالاسى",
        "detail_contact" to "联系人|ئالاقىلاشقۇچى|بايلانىسادى اعا",
        "detail_phone" to "联系电话|ئالاقە تېلېفونى|تەلەفون نومىرى",
        "detail_description" to "详细描述|تەپسىلىي چۈشەندۈرۈش|تولىق سيپاتتاما",
        "detail_empty_value" to "未填写|يېزىلمىغان|جازىلماعان",
        "my_logout_confirm" to "确认退出|چېكىنىش|شىعۋ",
        "my_logout_confirm_title" to "确认退出登录？|چېكىنىشنى جەزملەشتۈرەمسىز؟|شىعۋدى راستاۋ كەرەك پە؟",
        "my_logout_content" to "确定要退出登录吗|چېكىنىشنى جەزملەشتۈرۈەمسىز|شىنىمەن شىعۋدى قالايسىز با",
        "my_logout_btn" to "退出|چېكىنىش|شىعۋ",
        "my_cancel" to "取消|قايتىش|قايتۋ",
        "my_logout_done" to "已退出|چېكىندى|شىقتى",
        "release_title" to "发布物品|بۇيۇم چىقىرىش|بۇيىم جارىيالاۋ",
        "release_upload_tip" to "上传图片|رەسىم تاللاش|سۋرەت تالداۋ",
        "release_city" to "城市|شەھەر|قالاسى",
        "release_city_placeholder" to "请选择城市|شەھەر تاللاڭ|قالا تالداڭىز",
        "release_contact" to "联系人|ئالاقىلاشقۇچى|بايلانىسادى اعا",
        "release_contact_placeholder" to "请输入联系人|ئالاقە قىلىدىغان ئىسمىنى كىرگۈزۈڭ|بايلانىساتىن ەسىمدى ەنگىزىڭىز",
        "release_phone" to "电话|تېلېفون|تەلەفون",
        "release_phone_placeholder" to "请输入电话|تېلېفون كىرگۈزۈڭ|تەلەفون ەنگىزىڭىز",
        "release_btn_cancel" to "取消|قايتىش|قايتۋ",
        "release_btn_publish" to "发布|چىقىرىش|جارىيالاۋ",
        "release_success" to "发布成功|چىقىرىلدى|جارىيالاندى",
        "toast_save_success" to "保存成功|ساقلاندى|ساقتالدى",
        "published_empty" to "暂无发布内容|چىقارما يوق|جارىيالانىم جوق",
        "pending_text" to "审核中|تەكشۈرۈلۈۋاتىدۇ|تەكسەرىلۋدە",
        "user_default_name" to "用户|ئىشلەتكۈچى|پايدالانۋشى",
        "chat_me" to "我|مەن|مەن",
        "signup_name_placeholder" to "请输入姓名|ئىسىم كىرگۈزۈڭ|ەسىم ەنگىزىڭىز",
        "publisher_default" to "发布者|چىقارغۇچى|جارىيالاۋشى",
        "admin_entry" to "进入管理后台|باشقۇرۇش بېتى|اكىمشى بەتىنە كىرۋ",
        "admin_title" to "管理后台|باشقۇرۇش|اكىمشى",
        "admin_total_users" to "总注册人数|تىزىم سانى|تىركەلگەندەر سانى",
        "admin_total_posts" to "总发布信息数|ئۇچۇر سانى|حابار سانى",
        "admin_empty" to "暂无待审核信息|تەكشۈرۈلىدىغان ئۇچۇر يوق|تەكسەرىلەتىن حابار جوق",
        "admin_delete_title" to "删除确认|ئۆچۈرۈش|وشىرۋ",
        "admin_delete_confirm" to "删除|ئۆچۈرۈش|وشىرۋ",
        "admin_delete_success" to "删除成功|ئۆچۈرۈلدى|وشىرىلدى",
        "admin_no_permission" to "无权限访问|زىيارەت ھوقۇقى يوق|كىرۋ قۇقىعى جوق",
        "admin_delete_confirm_title" to "确认删除？|ئۆچۈرۈشنى جەزملەشتۈرەمسىز؟|وشىرۋدى راستاۋ كەرەك پە؟",
        "admin_delete_confirm_message" to "此操作不可撤销，该信息将从公共列表中移除。|بۇ مەشغۇلات قايتۇرۇلمايدۇ، بۇ ئۇچۇر ئاممىۋى تىزىمدىن ئۆچۈرۈلىدۇ.|بۇل وپەراتسيا قايتارىلمايدى، بۇل حابار جارىيالانىمدار تىزىمىنەن وشىرىلەدى.",
        "admin_removed_success" to "已成功移除|مۇۋەپپەقىيەتلىك ئۆچۈرۈلدى|مۇۋاپىقەتتى وشىرىلدى",
        "admin_undo" to "撤销|قايتۇرۇش|قايتارۋ",
        "call_title" to "拨打电话|تېلېفون قىلىش|تەلەفون سوعۋ",
        "call_message" to "确定拨打电话给|تېلېفون قىلىشنى جەزملەشتۈرۈڭ|تەلەفون سوعۋدى راستاۋ",
        "call_action" to "拨打电话|تېلېفون قىلىش|تەلەفون سوعۋ",
        "edit_info" to "编辑修改|تەھرىرلەش|تۇزەتۋ",
        "chat_placeholder" to "输入消息...|ئۇچۇر كىرگۈزۈڭ...|حابار ەنگىزىڭىز...",
        "chat_send" to "发送|ئەۋەتىش|جولداۋ",
        "chat_empty" to "暂无消息，发送第一条吧|ھازىرچە ئۇچۇر يوق|ازىرگە حابار جوق",
        "chat_send_failed" to "发送失败，请检查网络|ئەۋەتىلمىدى، تورنى تەكشۈرۈڭ|جولدانبادى، جەلىنى تەكسەرىڭىز",
        "chat_load_failed" to "加载消息失败|ئۇچۇر يۈكلەنمىدى|حابار جۇكتەلمەدى",
        "chat_error" to "聊天参数错误|پاراڭ پارامېتىرى خاتا|سويلەسۋ پارامەترى قاتە",
        "chat_image_label" to "[图片]|[رەسىم]|[سۋرەت]",
        "msg_delete" to "删除|ئۆچۈرۈش|وشىرۋ",
        "msg_pin" to "置顶|ئۈستىگە قويۇش|ٷستىنە قويۋ",
        "msg_unread" to "条未读|ئوقۇلمىغان|وقىلماعان",
        "job_limit_reached" to "今天您已发布三个物品 请您明天再发布|بۈگۈن ئۈچ بۇيۇم چىقاردىڭىز ئەتە قايتا چىقىرىڭ|بۇگىن ٷش بۇيىم جارىيالادىڭىز، ەرتەڭ قايتا جارىيالاڭىز",
        "please_fill" to "请填写| تولۇقلاڭ  | تولتىرىڭىز",
        "field_title" to "标题|ماۋزۇ|تاقىرىپ",
        "field_description" to "描述|چۈشەندۈرۈش|سيپاتتاما",
        "field_price" to "价格|باھاسى|باعاسى",
        "field_city" to "城市|شەھەر|قالاسى",
        "field_contact" to "联系人|ئالاقىلاشقۇچى|بايلانىسادى اعا",
        "field_phone" to "电话|تېلېفون|تەلەفون",
        "field_name" to "姓名|ئىسىم|ەسىم",
        "visit_count" to "访问量|زىيارەت سانى|كىرۋ سانى",
        "visit_today" to "今日访问|بۈگۈنكى زىيارەت|بۇگىنگى كىرۋ",
        "visit_detail" to "访问统计|زىيارەت ستاتىستىكىسى|كىرۋ ستاتيستيكاسى",
        "visit_day" to "今日|بۈگۈن|بۇگىن",
        "visit_week" to "本周|ھەپتە|اپتا",
        "visit_month" to "本月|ئاي|اي",
        "visit_year" to "年度|يىل|جىل",
        "update_title" to "有新版本|يېڭى نەشرى|جاڭا نۇسقا",
        "update_msg" to "发现新版本|يېڭى نەشرى بايقالدى|جاڭا نۇسقا تابىلدى",
        "update_later" to "以后|كېيىن|كەيىن",
        "update_now" to "现在更新|ھازىر يېڭىلاي|قازىر جاڭالاۋ",
        "download_title" to "正在下载|چۈشۈرۈۋاتىدۇ|جۇكتەلۋدە",
        "download_progress" to "下载中|چۈشۈرۈۋاتىدۇ|جۇكتەلۋدە",
        "download_cancel" to "取消|قايتىش|قايتۋ",
        "pick_from_gallery" to "从相册选择|سۈرەتلىكتىن تاللاش|گالەرەيادان تالداۋ",
        "livestock_record" to "记录|خاتىرىلەش|جازبا",
        "livestock_cage" to "圈舍|قوتان|قورا",
        "livestock_ring_number" to "耳标号|قۇلاق بەلگە نومۇرى|قۇلاق بەلگى نومىرى",
        "livestock_cage_number" to "圈舍号|قوتان نومۇرى|قورا نومىرى",
        "livestock_age" to "年龄|يېشى|جاسى",
        "livestock_breed" to "品种|سورت|تۇقىمى",
        "livestock_record_time" to "录入时间|خاتىرىلەش ۋاقتى|جازۋ ۋاقىتى",
        "livestock_add_image" to "添加图片|رەسىم قوشۇش|سۋرەت قوسۋ",
        "livestock_save" to "保存|ساقلاش|ساقتاۋ",
        "livestock_back" to "返回|قايتىش|قايتۋ",
        "livestock_save_success" to "保存成功|ساقلاندى|ساقتالدى",
        "livestock_no_records" to "暂无记录|خاتىرە يوق|جازبا جوق",
        "livestock_ring_hint" to "请输入耳标号|قۇلاق بەلگە نومۇرىنى كىرگۈزۈڭ|قۇلاق بەلگى نومىرىن ەنگىزىڭىز",
        "livestock_cage_hint" to "请输入圈舍号|قوتان نومۇرىنى كىرگۈزۈڭ|قورا نومىرىن ەنگىزىڭىز",
        "livestock_age_hint" to "请输入年龄|يېشىنى كىرگۈزۈڭ|جاسىن ەنگىزىڭىز",
        "livestock_breed_hint" to "请输入品种|سورتىنى كىرگۈزۈڭ|تۇقىمىن ەنگىزىڭىز",
        "livestock_delete_confirm" to "确认删除该记录？|بۇ خاتىرىنى ئۆچۈرۈشنى جەزملەشتۈرەمسىز؟|بۇل جازبانى وشىرۋدى راستايسىز با؟",
        "livestock_delete" to "删除|ئۆچۈرۈش|وشىرۋ",
        "livestock_detail" to "牲畜详情|مال تەپسىلاتى|مال سيپاتتاماسى",
        "livestock_add_record" to "添加记录|خاتىرە قېتىش|جازبا قوسۋ",
        "livestock_count" to "数牲畜|مال ساناش|مال ساناۋ",
        "livestock_type_label" to "牲畜类型|مال تۈرى|مال تۇرى",
        "livestock_type_all" to "全部|ھەممىسى|بارلىعى",
        "livestock_take_photo" to "拍照|رەسىم تارتىش|سۋرەت تارتۋ",
        "livestock_pick_gallery" to "相册|ئالبوم|گالەرەيا",
        "livestock_start_detect" to "开始识别|ساناش|تانۋدى باستاۋ",
        "livestock_count_result" to "检测到牲畜数量|مال سانى|انىقتالعان مال سانى",
        "livestock_detecting" to "识别中...|تۇنۇۋاتىدۇ...|تانىپ جاتىر...",
        "livestock_model_loading" to "模型加载中...|مودېل يۈكلىنىۋاتىدۇ...|مودەل جۇكتەلىپ جاتىر...",
        "livestock_model_load_fail" to "模型加载失败|مودېل يۈكلەنمىدى|مودەل جۇكتەلمەدى",
        "livestock_detect_fail" to "检测失败|تونۇش مەغلۇپ|تانۋ ساتسىز",
        "livestock_no_bird_detected" to "未检测到，请换角度重试|مال بايقالمىدى،  قايتا سىناڭ|بايقالمادى، باسقا بۇرىشتان قايتا كورىڭىز",
        "livestock_no_target_detected" to "未检测，请换角度重试|قايتا سىناڭ|تانىلمادى، قايتا تالداڭىز",
        "livestock_count_bird" to "牲畜|مال|مال",
        "livestock_label_bird" to "牲畜|مال|مال",
        "livestock_label_person" to "人|ئادەم|ادام",
        "livestock_camera_fail" to "无法打开摄像头|كامېرا ئېچىلمىدى|كامەرا اشىلمادى",
        "livestock_save_image" to "保存图片|رەسىمنى ساقلاش|سۋرەتتى ساقتاۋ",
        "livestock_save_success_image" to "图片已保存|رەسىم ساقلاندى|سۋرەت ساقتالدى",
        "livestock_hint_camera" to "请点击拍照或从相册选择图片|رەسىم تارتىش ياكى ئالبومدىن تاللاڭ|سۋرەت تارتىڭىز نەمەسە گالەرەيادان تالداڭىز",
        "livestock_permission_camera" to "需要摄像头权限才能拍照|رەسىم تارتىش ئۈچۈن كامېرا ئىجازىتى كېرەك|سۋرەت تارتۋ ٷشىن كامەرا رۇقساتى كەرەك",
        "livestock_permission_gallery" to "需要相册权限才能选择图片|رەسىم تاللاش ئۈچۈن ئالبوم ئىجازىتى كېرەك|سۋرەت تالداۋ ٷشىن گالەرەيا رۇقساتى كەرەك",
        "livestock_gender" to "性别|جىنسى|جىنىسى",
        "livestock_gender_male" to "公|ئەركەك|ەركەك",
        "livestock_gender_female" to "母|چىشى|ۇرعاشى",
        "livestock_gender_unknown" to "未知|نامەلۇم|بەلگىسىز",
        "livestock_color" to "颜色/毛色|رەڭگى|تۇسى",
        "livestock_color_hint" to "请输入颜色/毛色|رەڭگىنى كىرگۈزۈڭ|تۇسىن ەنگىزىڭىز",
        "livestock_note" to "备注|ئىزاھات|ەسكەرتپە",
        "livestock_note_hint" to "请输入备注|ئىزاھات كىرگۈزۈڭ|ەسكەرتپە ەنگىزىڭىز",
        "livestock_export_pdf" to "导出PDF|PDF چىقىرىش|PDF شىعارۋ",
        "livestock_exporting" to "正在导出...|چىقىرىۋاتىدۇ...|شىعارىلىپ جاتىر...",
        "livestock_export_success" to "导出成功|چىقىرىلدى|شىعارىلدى",
        "livestock_export_fail" to "导出失败|چىقىرىش مەغلۇپ|شىعارۋ ساتسىز",
        "livestock_stats_total" to "总数|جەمئىي|جالپى",
        "livestock_stats_breed" to "品种统计|سورت ستاتىستىكىسى|تۇقىم ستاتيستيكاسى",
        "tab_publish" to "发布|چىقىرىش|جارىيالاۋ",
        "download_fail" to "下载失败|چۈشۈرۈش مەغلۇپ|جۇكتەۋ ٴساتسىز",
        "myinfo_save_btn" to "保存|ساقلاش|ساقتاۋ",
        "pen" to "圈舍|قوتان|قورا",
        "livestock_sell" to "卖|ساتاي|ساتۋ",
        "livestock_sell_title" to "发布售卖|سېتىش ئېلانى|ساتۋ جارىياسى",
        "livestock_sell_success" to "发布成功|ئېلان قىلىندى|جارىيالاندى",
        "livestock_unsell_title" to "确定不卖吗|سېتىشنى توختىتىشنى جەزملەشتۈرەمسىز|ساتۋدى باس تارتۋدى راستايسىز با",
        "livestock_selling" to "售卖中|سېتېلىۋاتىدۇ|ساتىلىپ جاتىر",
        "comment_hint" to "输入评论...|ئىنكاس يېزىڭ...|پىكىر جازىڭىز...",
        "comment_send" to "发送|ئەۋەتىش|جىبەرۋ",
        "comment_empty" to "暂无评论|ئىنكاس يوق|پىكىر جوق",
        "sort_time" to "按时间|ۋاقىت تەرتىپى|ۋاقىت تەرتىبى",
        "sort_popular" to "按受欢迎|ئالقىشلىق|تالاۋمەن",
        "published_to_marketplace" to "已发布到市场|بازارغا چىقىرىلدى|بازارعا جارىيالاندى",
        "upload_failed" to "上传失败 %s|يوللاش مەغلۇپ بولدى %s|جۇكتەۋ ساتسىز %s",
        "network_error" to "网络错误|تور خاتالىقى|جەلى قاتەسى"
    )

    /**
     * Returns the text for key in the current language. If the Uyghur or Kazakh part is missing or
     * blank, it returns the Chinese part.
     */
    fun t(key: String): String {
        // An unknown key comes back unchanged, so a missing entry shows its key on screen instead
        // of throwing.
        val raw = locales[key] ?: return key
        // Parts after the third are ignored. Fewer than three parts is allowed and handled by the
        // getOrNull calls below.
        val parts = raw.split("|")
        // split always returns at least one element, so the Chinese part is always present, even
        // if empty.
        val zh = parts.getOrNull(0)?.trim() ?: key
        // A missing Uyghur or Kazakh part becomes "", which the isNotEmpty checks below treat like
        // a blank translation.
        val ug = parts.getOrNull(1)?.trim() ?: ""
        val kk = parts.getOrNull(2)?.trim() ?: ""
        // Read on each call, so the returned text follows the latest language setting.
        val lang = Prefs.lang
        // Example: with lang "kk" and the entry "A|B| ", the Kazakh part trims to "", so the
        // result is "A". With lang "ug", it is "B". Any language value other than ug or kk yields
        // the Chinese part.
        return when {
            lang == "ug" && ug.isNotEmpty() -> ug
            lang == "kk" && kk.isNotEmpty() -> kk
            else -> zh
        }
    }

    /** t(key) with its %s placeholders filled from args, in order. */
    fun tr(key: String, vararg args: Any): String = if (args.isEmpty()) t(key) else t(key).format(*args)

    /** 获取按语言显示的城市选项；index 为 AreaData.xinjiangCities 下标，越界返回空串 */
    fun getCityOption(index: Int): String {
        // The bound is the Chinese list's size, not the localized lists' size. An index outside
        // the Chinese list yields "" in every language.
        if (index < 0 || index >= AreaData.xinjiangCities.size) return ""
        // If a localized list is shorter than the Chinese one, getOrNull falls back to the Chinese
        // name for the missing positions instead of failing.
        return when (Prefs.lang) {
            "ug" -> cityOptionsUg.getOrNull(index) ?: AreaData.xinjiangCities[index]
            "kk" -> cityOptionsKk.getOrNull(index) ?: AreaData.xinjiangCities[index]
            else -> AreaData.xinjiangCities[index]
        }
    }

    /** 按当前语言返回城市显示名；输入可为中文、维文或哈文城市名 */
    fun getDisplayCity(cityZh: String): String {
        // The first check uses the input untrimmed, so a Chinese name with surrounding spaces
        // misses here. It is picked up later through normalizeCity.
        val idx = AreaData.xinjiangCities.indexOf(cityZh)
        // The result is trimmed because the localized entries could carry spaces, which the lists
        // themselves do not rule out.
        if (idx >= 0) return getCityOption(idx).trim()
        // A Uyghur name is accepted as input too, and its index in cityOptionsUg is reused as the
        // index into the Chinese list. Shown in Kazakh mode, for example, a Uyghur name at
        // position 3 comes back as the Kazakh name at position 3.
        val ugIdx = cityOptionsUg.indexOf(cityZh.trim())
        // getCityOption checks this index against the Chinese list, so an index with no Chinese
        // counterpart produces "".
        if (ugIdx >= 0) return getCityOption(ugIdx).trim()
        val kkIdx = cityOptionsKk.indexOf(cityZh.trim())
        if (kkIdx >= 0) return getCityOption(kkIdx).trim()
        // The last resort allows trimmed input and prefix matches, which the exact lookups above
        // do not.
        val norm = normalizeCity(cityZh)
        // The recursion ends after at most one extra call. normalizeCity returns either a Chinese
        // list entry, which the first check then finds, or the trimmed input, which normalizes to
        // itself.
        if (norm != cityZh) return getDisplayCity(norm)
        // Unmatched names are returned untouched, untrimmed, so free-text cities still display.
        return cityZh  // 未匹配的城市名原样返回
    }

    /** 将可能为维文/哈文的城市名转为中文 */
    fun normalizeCity(cityInput: String): String {
        // Matching is done on the trimmed input, and an unmatched result is also trimmed.
        val t = cityInput.trim()
        // The early return for blank input matters, because every string starts with "". Without
        // it, the prefix test below would map blank input to the first Uyghur city.
        if (t.isEmpty()) return t
        // A Chinese name that is already in the list, after trimming, is returned as the list's
        // own entry.
        AreaData.xinjiangCities.indexOf(t).takeIf { it >= 0 }?.let { return AreaData.xinjiangCities[it] }
        // An entry matches when it equals the input or either one is a prefix of the other. The
        // first match in list order wins. For example, input "XY" would match an entry "XYZ", and
        // input "XYZW" would match an entry "XYZ". All Uyghur entries are tried before any Kazakh
        // entry.
        cityOptionsUg.forEachIndexed { i, ug -> if (ug.trim() == t || ug.trim().startsWith(t) || t.startsWith(ug.trim())) return AreaData.xinjiangCities[i] }
        // Reached only when no Uyghur entry matched, so an input resembling both lists resolves
        // through the Uyghur list.
        cityOptionsKk.forEachIndexed { i, kk -> if (kk.trim() == t || kk.trim().startsWith(t) || t.startsWith(kk.trim())) return AreaData.xinjiangCities[i] }
        // Unknown names are not rejected. Callers get the trimmed input back and cannot tell it
        // apart from a Chinese list entry without checking the list themselves.
        return t  // 未知城市名保持原样（已去除首尾空白）
    }

    /** 工种名原样返回 */
    fun getDisplayJobType(jobTypeZh: String): String {
        // Identity mapping: job types are shown exactly as stored, in every language.
        return jobTypeZh
    }

    /** 技能名原样返回 */
    fun getDisplaySkills(skillsZh: String): String {
        // Identity mapping: skill text is shown exactly as stored, in every language.
        return skillsZh
    }

    /** 去除工种输入首尾空白 */
    fun normalizeJobType(jobTypeInput: String): String {
        // Only surrounding whitespace is removed. No language conversion takes place, unlike
        // normalizeCity.
        return jobTypeInput.trim()
    }

    /**
     * Returns "" for every index, including negative ones, so no job-type option has display text.
     */
    fun getJobTypeOption(index: Int): String = ""

    /** ug/kk 时文字放大倍数；其它语言 1 */
    val textScale: Float
        get() = if (Prefs.lang == "ug" || Prefs.lang == "kk") 1.8f else 1f

    /** ug/kk 时首页栏文字缩放 0.9；其它语言 1 */
    val homeBarTextScale: Float
        get() = if (Prefs.lang == "ug" || Prefs.lang == "kk") 0.9f else 1f

    /** 表单文字大小(sp)，ug/kk 时稍小 */
    val formTextSize: Float
        get() = if (Prefs.lang == "ug" || Prefs.lang == "kk") 14f else 15f

    /** 首页栏文字 sp：baseSp * homeBarTextScale */
    fun homeBarTextSize(baseSp: Float): Float = baseSp * homeBarTextScale
}

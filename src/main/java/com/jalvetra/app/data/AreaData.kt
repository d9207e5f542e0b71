package com.jalvetra.app.data

object AreaData {
    /** The cities in Chinese, the stored form. I18n's Uyghur and Kazakh lists follow this order. */
    val xinjiangCities = listOf(
        "伊宁", "乌鲁木齐", "库尔勒", "喀什", "阿克苏", "昌吉", "石河子", "克拉玛依", "和田", "奎屯",
        "塔城", "乌苏", "沙湾", "阿勒泰", "哈密", "吐鲁番", "阜康", "博乐", "霍尔果斯", "阿拉山口",
        "库车", "阿图什", "阿拉尔", "图木舒克", "五家渠", "双河", "可克达拉", "昆玉", "胡杨河", "新星",
        "北屯", "铁门关"
    )
}

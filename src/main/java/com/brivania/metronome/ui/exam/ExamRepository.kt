/*
 * Holds a fixed, in-memory catalogue of pieces grouped into titled tabs, built once when the
 * repository is created. Each tab is an ExamTabListValue that pairs a title with its ordered
 * ExamValue entries. Each entry pairs a display name with a .mid file name. ExamViewModel reads
 * examTabList and splits it into parallel lists of titles and per-tab entries, so a tab's position
 * in this list is the index both derived lists share. No code shown here changes the list after
 * construction.
 */
package com.brivania.metronome.ui.exam

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hilt provides a single instance within its singleton component, so every ExamViewModel reads the
 * same list object rather than rebuilding the catalogue.
 */
@Singleton
class ExamRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Order is significant here. Tab order becomes the order of ExamViewModel.tabList, and entry
     * order becomes the order inside the matching examPageList element. The list comes from
     * listOf, so it is read-only through this reference. There are five tabs: the first four hold
     * sixteen entries each and the last holds fourteen. Each file name is stored exactly as
     * written, including spaces and any numeric suffix. The display name is a separate string, so
     * editing one leaves the other unchanged.
     */
    val examTabList = listOf(
        ExamTabListValue(
            "热门",
            listOf(
                ExamValue("小星星", "小星星-0015.mid"),
                ExamValue("茉莉花", "茉莉花.mid"),
                ExamValue("梁祝", "梁祝-0303.mid"),
                ExamValue("送别", "送别-中-0104.mid"),
                ExamValue("蓝色的爱", "蓝色的爱.mid"),
                ExamValue("爱的致意", "爱的致意.mid"),
                ExamValue("花纹", "花纹.mid"),
                ExamValue("跃动的心", "跃动的心.mid"),
                ExamValue("圣洁女神", "圣洁女神.mid"),
                ExamValue("孤独的旅行者", "孤独的旅行者.mid"),
                ExamValue("卡农", "卡农-0115.mid"),
                ExamValue("致爱丽丝", "致爱丽丝-0254.mid"),
                ExamValue("天空之城", "天空之城-0236.mid"),
                ExamValue("绿袖子", "绿袖子.mid"),
                ExamValue("梦的传说", "梦的传说.mid"),
                ExamValue("丹尼少年", "丹尼少年.mid")
            )
        ),
        ExamTabListValue(
            "儿歌",
            listOf(
                ExamValue("新年好", "新年好-0016.mid"),
                ExamValue("粉刷匠", "粉刷匠-0020.mid"),
                ExamValue("三只小熊", "三只小熊-0026.mid"),
                ExamValue("雪绒花", "雪绒花-0100.mid"),
                ExamValue("剪羊毛", "剪羊毛-中-0033.mid"),
                ExamValue("红莓花儿开", "红莓花儿开.mid"),
                ExamValue("多年以前", "多年以前.mid"),
                ExamValue("天鹅湖", "天鹅湖.mid"),
                ExamValue("摇篮曲", "摇篮曲.mid"),
                ExamValue("月光", "月光.mid"),
                ExamValue("白龙马", "白龙马-中-0044.mid"),
                ExamValue("找朋友", "找朋友-中-0021.mid"),
                ExamValue("小红帽", "小红帽-中-0030.mid"),
                ExamValue("卖报歌", "卖报歌-中-0033.mid"),
                ExamValue("天鹅", "天鹅.mid"),
                ExamValue("亚麻色头发的少女", "亚麻色头发的少女.mid")
            )
        ),
        ExamTabListValue(
            "经典",
            listOf(
                ExamValue("兰花草", "兰花草-0113.mid"),
                ExamValue("离别", "离别.mid"),
                ExamValue("我爱北京天安门", "我爱北京天安门.mid"),
                ExamValue("友谊地久天长", "友谊地久天长-0259.mid"),
                ExamValue("黄河愤", "黄河愤.mid"),
                ExamValue("黄水谣", "黄水谣.mid"),
                ExamValue("圣母颂", "圣母颂.mid"),
                ExamValue("在太行山上", "在太行山上.mid"),
                ExamValue("回家", "回家.mid"),
                ExamValue("拉德斯基进行曲", "拉德斯基进行曲.mid"),
                ExamValue("婚礼进行曲", "婚礼进行曲-0056.mid"),
                ExamValue("南泥湾", "南泥湾.mid"),
                ExamValue("恭喜恭喜", "恭喜恭喜-0105.mid"),
                ExamValue("我的太阳", "我的太阳.mid"),
                ExamValue("红梅赞", "红梅赞.mid"),
                ExamValue("喀秋莎", "喀秋莎.mid")
            )
        ),
        ExamTabListValue(
            "舞曲",
            listOf(
                ExamValue("小狗圆舞曲", "小狗圆舞曲.mid"),
                ExamValue("阿勒曼德舞曲", "阿勒曼德舞曲.mid"),
                ExamValue("波罗涅兹舞曲", "波罗涅兹舞曲.mid"),
                ExamValue("布列舞曲", "布列舞曲.mid"),
                ExamValue("萤火虫之舞", "萤火虫之舞.mid"),
                ExamValue("野地里有牧羊人", "野地里有牧羊人.mid"),
                ExamValue("致野玫瑰", "致野玫瑰.mid"),
                ExamValue("雨滴前奏曲", "雨滴前奏曲.mid"),
                ExamValue("小回旋曲", "小回旋曲.mid"),
                ExamValue("幻想曲", "幻想曲.mid"),
                ExamValue("精灵之舞", "精灵之舞.mid"),
                ExamValue("木偶的步态舞", "木偶的步态舞.mid"),
                ExamValue("康康舞曲", "康康舞曲.mid"),
                ExamValue("小步舞曲", "小步舞曲.mid"),
                ExamValue("爱之梦", "爱之梦.mid"),
                ExamValue("恰空舞曲", "恰空舞曲.mid")
            )
        ),
        ExamTabListValue(
            "更多",
            listOf(
                ExamValue("寂静之声", "寂静之声-0220.mid"),
                ExamValue("香槟", "香槟-0020.mid"),
                ExamValue("Bach street prelude", "Bach street prelude.mid"),
                ExamValue("平安夜.mid", "平安夜.mid"),
                ExamValue("广板", "广板.mid"),
                ExamValue("问候", "问候.mid"),
                ExamValue("惊慌", "惊慌.mid"),
                ExamValue("忧伤", "忧伤.mid"),
                ExamValue("鳟鱼", "鳟鱼.mid"),
                ExamValue("猎人合唱", "猎人合唱.mid"),
                ExamValue("Four Swans", "Four Swans-0040.mid"),
                ExamValue("Kiss The Rain", "Kiss The Rain-0424.mid"),
                ExamValue("always with me", "always with me.mid"),
                ExamValue("四小天鹅", "四小天鹅.mid")
            )
        )
    )


}

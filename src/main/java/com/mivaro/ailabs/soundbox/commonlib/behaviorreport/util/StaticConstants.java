/*
 * Groups tracking ids as String constants, with one nested interface per screen or feature, most
 * of them split into PageNum for the page id and ClickNum for element ids. Fields in an interface
 * are implicitly public static final, and nested interfaces are implicitly static, so callers
 * reach a value as StaticConstants.Login.ClickNum.ELEMENT_NO_001001001 without creating anything.
 * Keeping the ids as strings keeps their leading zeros; an int literal such as 014 would not,
 * since Java reads a leading zero as octal. Some values repeat across groups, so a received id
 * alone does not show which constant produced it.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.util;

/**
 * 埋点ID集合
 */
public interface StaticConstants {

    //自定义弹框
    interface Ringing {
        interface PageNum{
            /**
             * Every ClickNum id in Ringing begins with this page id.
             */
            String PAG_NO_014 = "014";
        }
        interface ClickNum{
            /**
             * The values 014001001 to 014001003 recur in EShopping.ClickNum, with different
             * comments there.
             */
            String ELEMENT_NO_014001001 = "014001001";    //点击黑色区域
            String ELEMENT_NO_014001002 = "014001002";    //点击白色区域
            String ELEMENT_NO_014001003 = "014001003";        //点击确定按钮
            String ELEMENT_NO_014001004 = "014001004";      //取消
            /**
             * 014001004 and 014001005 appear only in Ringing; no other group in this file declares
             * them.
             */
            String ELEMENT_NO_014001005 = "014001005";        //点击X号
        }
    }

    //相册模块
    interface Album {
        interface PageNum{
            /**
             * Album's one element id also begins with this page id.
             */
            String PAG_NO_013 = "013";
        }
        interface ClickNum{
            /**
             * The same string is also declared as EShopping.ClickNum.ELEMENT_NO_013001001.
             */
            String ELEMENT_NO_013001001 = "013001001";    //删除
        }
    }

    //壁纸模块
    interface Wallpaper {
        interface PageNum{
            /**
             * Wallpaper page id; EShopping.ClickNum holds 012001002, the next id under this
             * prefix, not this one.
             */
            String PAG_NO_012 = "012";
        }
        interface ClickNum{
            String ELEMENT_NO_012001001 = "012001001";      //更多按钮
        }
    }

    //语音留言模块
    interface LeaveMessage {
        interface PageNum{
            String PAG_NO_011 = "011";
        }
        interface ClickNum{
            /**
             * 011001001 is declared again in EShopping.ClickNum, where its comment describes a
             * record button.
             */
            String ELEMENT_NO_011001001 = "011001001";      //删除全部
            String ELEMENT_NO_011001002 = "011001002";      //删除一个
        }
    }

    //device_manager模块
    interface DeviceManager {
        /**
         * DeviceManager has no PageNum or ClickNum split; its ids sit directly in the interface
         * and in DisplayAndLight.
         */
        String ELEMENT_NO_002001 = "002001"; // 手机显示/音量管理

        //显示和亮度页面入口
        interface DisplayAndLight {
            /**
             * Equal to Register.ClickNum.ELEMENT_NO_002001001, so the two cannot be told apart by
             * value.
             */
            String ELEMENT_NO_002001001 = "002001001"; // 手机显示/音量管理-显示与亮度
            /**
             * Twelve digits, against nine for most element ids elsewhere; every id in
             * DisplayAndLight extends the 002001 of the enclosing group.
             */
            String ELEMENT_NO_002001001001 = "002001001001"; // 上报页面次数
            String ELEMENT_NO_002001001002 = "002001001002"; // 手机显示/音量管理-显示与亮度， 滑动亮度条次数
        }

    }

    //首页下个人设置模块
    interface Mine {
        interface PageNum{
            /**
             * Mine has two page ids; 010004 is also the prefix of ELEMENT_NO_010004001 to
             * ELEMENT_NO_010004004.
             */
            String PAG_NO_010 = "010";
            String PAG_NO_010004 = "010004";
        }
        interface ClickNum{
            /**
             * A six-digit id among nine-digit ones; all ClickNum ids in Mine begin with 010.
             */
            String ELEMENT_NO_010001 = "010001";      // 开机后-显示设置(设置/我的/设置/设置页/001-设备3页？？)
            String ELEMENT_NO_010001001 = "010001001";      // 名称
            String ELEMENT_NO_010001002 = "010001002";      // 语音
            String ELEMENT_NO_010001003 = "010001003";      // 音量
            String ELEMENT_NO_010001004 = "010001004";      // 智能设备（未绑定）link到webview绑定第三方
            String ELEMENT_NO_010001005 = "010001005";      // wifi名称（404
            String ELEMENT_NO_010001006 = "010001006";      // 解绑

            String ELEMENT_NO_010002001 = "010002001";      // 魔方标识 记录用户个性化内容 埋点关系：个人页的埋点（011-003001-010004002）
            String ELEMENT_NO_010002002 = "010002002";      // 设备运营入口 埋点关系：个人页的埋点（011-003001-010004001）
            String ELEMENT_NO_010002003 = "010002003";      // 喇叭icon 播放状态记录，音量调高和调低都记录 埋点关系：个人页的埋点（011-003001-010004003）
            String ELEMENT_NO_010003001 = "010003001";      // 修改名称
            String ELEMENT_NO_010003002 = "010003002";      // 男声
            String ELEMENT_NO_010003003 = "010003003";      // 女声
            String ELEMENT_NO_010003004 = "010003004";      // 女童声
            String ELEMENT_NO_010003005 = "010003005";      // 自动尝试重连
            String ELEMENT_NO_010003006 = "010003006";      // 立即解绑
            String ELEMENT_NO_010004001 = "010004001";      // 连接网络
            String ELEMENT_NO_010004002 = "010004002";      // 上传日志
            String ELEMENT_NO_010004003 = "010004003";      // 解绑设备
            /**
             * Its comment names 010004, the second Mine page id, which this id extends.
             */
            String ELEMENT_NO_010004004 = "010004004";      // 更多设置（010004
            String ELEMENT_NO_010005001 = "010005001";      // 联系我们
            String ELEMENT_NO_010005002 = "010005002";      // 关于我们
            String ELEMENT_NO_010006001 = "010006001";      // 连接蓝牙
            String ELEMENT_NO_010006002 = "010006002";      // 连接状态无触发事件/繁忙重试
            String ELEMENT_NO_010006003 = "010006003";      // 选择稿件
        }
    }

    //首页下消息模块
    interface Message {
        interface PageNum{
            /**
             * All three Message element ids begin with 009.
             */
            String PAG_NO_009 = "009";
        }
        interface ClickNum{
            String ELEMENT_NO_009001001 = "009001001";        // 消息分享
            String ELEMENT_NO_009001002 = "009001002";        // 我的账单
            String ELEMENT_NO_009001003 = "009001003";        // 语音订阅
        }
    }

    //首页下技能模块
    interface Skill {
        interface PageNum{
            /**
             * Skill ids use two sub-prefixes under 008: 008001 for the first four and 008002 for
             * the last.
             */
            String PAG_NO_008 = "008";
        }

        interface ClickNum{
            String ELEMENT_NO_008001001 = "008001001";      //精品故事
            String ELEMENT_NO_008001002 = "008001002";      //专题域已绑定按钮
            String ELEMENT_NO_008001003 = "008001003";      //专题域未绑定按钮
            String ELEMENT_NO_008001004 = "008001004";      //广东话
            String ELEMENT_NO_008002001 = "008002001";      //四川话
        }
    }
    //首页下Home绑定模块
    interface DeviceBind {
        interface PageNum{
            /**
             * DeviceBind element ids span the sub-prefixes 007001 to 007004 under this page id.
             */
            String PAG_NO_007 = "007";
        }

        interface ClickNum{
            String ELEMENT_NO_007001001 = "007001001";      //绑定设备按钮
            String ELEMENT_NO_007001002 = "007001002";      //查看wifi密码
            String ELEMENT_NO_007001003 = "007001003";      //复制wifi名称
            String ELEMENT_NO_007001004 = "007001004";      //复制wifi密码
            String ELEMENT_NO_007002001 = "007002001";      //设置wifi网络
            String ELEMENT_NO_007002002 = "007002002";      //切换设备
            String ELEMENT_NO_007003001 = "007003001";      //看看可以这么问
            String ELEMENT_NO_007004001 = "007004001";      //首页Home的专题切换
            String ELEMENT_NO_007004002 = "007004002";      //首页Home的专题内容上传
        }
    }

    /*首页下主题模块*/
    interface Topic {
        interface PageNum{
            /**
             * Topic element ids fall under 006001, 006002 and 006003.
             */
            String PAG_NO_006 = "006";
        }
        interface ClickNum{
            String ELEMENT_NO_006001001 = "006001001";      // 添加主题
            String ELEMENT_NO_006001002 = "006001002";      // 主题更多
            String ELEMENT_NO_006002001 = "006002001";      // 唐诗
            String ELEMENT_NO_006002002 = "006002002";      // 宋词
            String ELEMENT_NO_006002003 = "006002003";      // 成语
            String ELEMENT_NO_006002004 = "006002004";      // 励志
            String ELEMENT_NO_006002005 = "006002005";      // 百科
            String ELEMENT_NO_006002006 = "006002006";      // 笑话
            String ELEMENT_NO_006002007 = "006002007";      // 古诗词
            String ELEMENT_NO_006002008 = "006002008";      // 音乐
            String ELEMENT_NO_006002009 = "006002009";      // 导购
            String ELEMENT_NO_006002010 = "006002010";      // 热度问答
            String ELEMENT_NO_006003001 = "006003001";      // 添加主题到首页
            String ELEMENT_NO_006003002 = "006003002";      // 推送自定义主题
            String ELEMENT_NO_006003003 = "006003003";      // 主题排序/主题删除
        }
    }

    /*首页下智能家居模块*/
    interface SmartHome {
        interface PageNum{
            /**
             * Both SmartHome element ids begin with 005.
             */
            String PAG_NO_005 = "005";
        }
        interface ClickNum{
            String ELEMENT_NO_005001001 = "005001001";      // 绑定设备
            String ELEMENT_NO_005001002 = "005001002";      // 打开更多设备link到webview
        }
    }

    //首页下语音购物
    interface EShopping {
        interface PageNum{
            /**
             * Unlike most groups, EShopping's ClickNum also holds ids that do not begin with this
             * page id: prefixes 011 through 017 follow the 004 entries.
             */
            String PAG_NO_004 = "004";
        }
        interface ClickNum{
            String ELEMENT_NO_004001001 = "004001001";      //点击响应按钮
            String ELEMENT_NO_004001002 = "004001002";      //显示历史按钮
            String ELEMENT_NO_004001003 = "004001003";      //显示错误信息
            String ELEMENT_NO_004002001 = "004002001";      //上报切换首页场景
            String ELEMENT_NO_004002002 = "004002002";      //点击购物历史
            String ELEMENT_NO_004002003 = "004002003";      //点击“下一页”按钮，记录点击次数，userID和点击时间
            String ELEMENT_NO_004002004 = "004002004";      //点击cell，进入商品详情页
            String ELEMENT_NO_011001001 = "011001001";      //录音按钮，配置成点击触发事件，点击后开始录音。记录点击录音按钮操作
            String ELEMENT_NO_012001002 = "012001002";      //点击壁纸图片，切换壁纸显示
            String ELEMENT_NO_013001001 = "013001001";      //点击删除按钮，删除记录上的图片文件
            String ELEMENT_NO_014001001 = "014001001";      //点击子域按钮进入应用收集点击行为
            String ELEMENT_NO_014001002 = "014001002";      //设置页应用，捕获设置页的点击行为
            String ELEMENT_NO_014001003 = "014001003";      //专题域子项配置，捕获“教育”、“导购”、“天气”等配置项的点击行为
            /**
             * The six 添加 constants share one comment but carry distinct values, 015001001 to
             * 015001006.
             */
            String ELEMENT_NO_015001001 = "015001001";      //添加
            String ELEMENT_NO_015001002 = "015001002";      //添加
            String ELEMENT_NO_015001003 = "015001003";      //添加
            String ELEMENT_NO_015001004 = "015001004";      //添加
            String ELEMENT_NO_015001005 = "015001005";      //添加
            String ELEMENT_NO_015001006 = "015001006";      //添加
            String ELEMENT_NO_015001007 = "015001007";      //上报页面
            String ELEMENT_NO_016001001 = "016001001";      //记录点击list的一行以及它的index和userID
            /**
             * The only 017 id declared in this file, and the last EShopping entry.
             */
            String ELEMENT_NO_017001008 = "017001008";      //记录用户红包订单提醒、物流提醒等行为
        }
    }

    /*embedded弹出插入广告*/
    interface Main {
        interface PageNum{
            /**
             * Main has three page ids; its ClickNum ids begin with 003001 or 003002, matching the
             * second and third.
             */
            String PAG_NO_003 = "003";
            String PAG_NO_003001 = "003001";
            String PAG_NO_003002 = "003002";
        }
        interface ClickNum{
            /**
             * Same value as PageNum.PAG_NO_003001, but declared here as an element id.
             */
            String ELEMENT_NO_003001 = "003001";      // 全屏广告层点击弹窗
            String ELEMENT_NO_003001001 = "003001001"; // 查看广告使用头部banner，记录次数
            String ELEMENT_NO_003001002 = "003001002"; // 查看广告使用文字，记录次数
            String ELEMENT_NO_003001003 = "003001003"; // 查看广告使用图片，记录次数
            String ELEMENT_NO_003001004 = "003001004"; // 购买广告banner外投，记录次数
            String ELEMENT_NO_003001005 = "003001005"; // 购买广告文字外投，记录次数
            String ELEMENT_NO_003001006 = "003001006"; // 购买广告图片外投，记录次数
            String ELEMENT_NO_003001007 = "003001007"; // 使用达人banner外投，记录次数
            String ELEMENT_NO_003001008 = "003001008"; // 使用达人文字外投，记录次数
            String ELEMENT_NO_003001009 = "003001009"; // 使用达人图片外投，记录次数
            String ELEMENT_NO_003001010 = "003001010"; // 知识陷阱图片外投，记录次数
            String ELEMENT_NO_003001011 = "003001011"; // 判别真假，记录次数

            String ELEMENT_NO_003002001 = "003002001";// 天天领券banner外投，记录次数
            String ELEMENT_NO_003002002 = "003002002"; // 天天领券文字外投，记录次数
            String ELEMENT_NO_003002003 = "003002003"; // 天天领券图片外投，记录次数
            String ELEMENT_NO_003002004 = "003002004"; // 立即领取banner外投，记录次数
            String ELEMENT_NO_003002005 = "003002005"; // 立即领取文字外投，记录次数
            String ELEMENT_NO_003002006 = "003002006"; // 立即领取图片外投，记录次数
            String ELEMENT_NO_003002007 = "003002007"; // 特惠热卖banner外投，记录次数
            String ELEMENT_NO_003002008 = "003002008"; // 特惠热卖文字外投，记录次数
            /**
             * The 003002 run covers nine ids, 001 to 009, while the 003001 run continues to 011.
             */
            String ELEMENT_NO_003002009 = "003002009"; // 特惠热卖图片外投，记录次数
        }
    }


    //注册页面
    interface Register {
        interface PageNum{
            /**
             * Register ids begin with 002, the prefix also used by DeviceManager above.
             */
            String PAG_NO_002 = "002";
        }
        interface ClickNum{
            String ELEMENT_NO_002001001 = "002001001";      //点击获取验证码按钮
            String ELEMENT_NO_002001002 = "002001002";      //点击注册按钮
            String ELEMENT_NO_002001003 = "002001003";      //点击”登录“按钮
            String ELEMENT_NO_002001004 = "002001004";      //如果绑定失败则在上面一行显示失败信息
            /**
             * The 002002 ids continue in Login.ClickNum, which declares 002002003.
             */
            String ELEMENT_NO_002002001 = "002002001";      //注册接口访问失败errcode和errMsg
            String ELEMENT_NO_002002002 = "002002002";      //注册接口访问成功后
        }
    }

    //登录页面
    interface Login {
        interface PageNum{
            /**
             * Login page id; the last Login ClickNum entry uses Register's 002 prefix rather than
             * 001.
             */
            String PAG_NO_001 = "001";
        }
        interface ClickNum{
            String ELEMENT_NO_001001001 = "001001001"; // 登陆界面点击登陆按钮
            String ELEMENT_NO_001001002 = "001001002"; // 登陆界面点击个人注册按钮
            String ELEMENT_NO_001001003 = "001001003"; // 登陆界面点击商家注册按钮
            String ELEMENT_NO_001001004 = "001001004"; // 登陆界面点击联系我们按钮
            /**
             * Shares the 002002 prefix with Register.ClickNum.ELEMENT_NO_002002001 and 002002002,
             * and matches no other value declared in this file.
             */
            String ELEMENT_NO_002002003 = "002002003"; // 点击获取短信验证码按钮
        }
    }
}

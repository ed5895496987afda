/*
 * Builds every server address once, when the class is first initialised. The system properties are
 * read only at that moment, so setting them later has no effect. The API base comes from the
 * culture.server property or a built-in default, and each endpoint constant is that base with an
 * action query parameter appended. The newspaper API and page-image bases come from the
 * culture.newspaper property, or from two separate built-in defaults when it is unset.
 */
package com.android.culture.constant;

public class Urls {


    //服务器域名
    public static final String SERVER=System.getProperty("culture.server","http://culture-api.example:81/webapi");
    //报纸服务器（设置 culture.newspaper 时，接口与版面图片都在它下面）
    private static final String NEWSPAPER_ROOT=System.getProperty("culture.newspaper");
    /**
     * If culture.newspaper is set to a root R, NEWSPAPER is R followed by /api.aspx, and
     * NEWSPAPER_IMAGE on the next line is R itself. If it is unset, the two fall back to different
     * built-in hosts and ports. Both initialisers read NEWSPAPER_ROOT, so it must stay declared
     * above them.
     */
    public static final String NEWSPAPER=(NEWSPAPER_ROOT==null?"http://203.0.113.10:805":NEWSPAPER_ROOT)+"/api.aspx";//报纸接口
    public static final String NEWSPAPER_IMAGE=NEWSPAPER_ROOT==null?"http://203.0.113.10:8880":NEWSPAPER_ROOT;//报纸版面图片

    //渠道类别
    public static final String VERSION=SERVER+"?action=version";//获取版本信息
    /**
     * Every endpoint string already holds a question mark followed by the action parameter. Any
     * further request parameters must therefore be joined with an ampersand, not another question
     * mark.
     */
    public static final String GET_CHANNEL=SERVER+"?action=getchannel";//初始化获取大渠道分类
    public static final String GET_CUSTOM_CHANNEL=SERVER+"?action=getcustomchannel";//初始化获取我的渠道分类
    public static final String ADD_CUSTOM_CHANNEL=SERVER+"?action=addcustomchannel";//添加我的渠道分类

    public static final String GET_VIDEO_INFO=SERVER+"?action=getvideo";//获取视频详情
    public static final String SEND_CODE=SERVER+"?action=sendcode";//发送验证码
    public static final String REGISTER=SERVER+"?action=register";//注册
    public static final String LOGIN=SERVER+"?action=login";//登录
    public static final String GETINFO =SERVER+"?action=getinfo";//获取个人信息
    public static final String MODIFYINFO =SERVER+"?action=modifyinfo";//个人信息更新
    public static final String GETSTART =SERVER+"?action=getstart";//启动图
    public static final String SETSCAN =SERVER+"?action=setscan";
    public static final String VERIFY =SERVER+"?action=verify";//账户验证
    public static final String CHECK_CODE =SERVER+"?action=checkcode";//验证码验证
    public static final String CHANGE_PASSWORD =SERVER+"?action=changepassword";//更新密码
    public static final String GET_AREA =SERVER+"?action=getarea";//获取地区
    public static final String GET_NEWS =SERVER+"?action=getnews";//获取平台新闻
    public static final String GET_NEW =SERVER+"?action=getnew";//获取平台新闻详情
    public static final String GET_STORES =SERVER+"?action=getstores";//获取文物店铺
    public static final String FIND_PASSWORD =SERVER+"?action=findpassword";//找回密码
    public static final String OP_STORE =SERVER+"?action=opstore";//收藏文物店铺
    public static final String MONITOR =SERVER+"?action=monitor";//打开app监控
    public static final String ADDSTATISTICS =SERVER+"?action=addstatistics";//资源点击及下载量
    public static final String GET_BOOKS =SERVER+"?action=getbooks";//获取电子图书
    public static final String GET_BOOK =SERVER+"?action=getbook";//获取电子图书详情
    public static final String GET_VIDEOS =SERVER+"?action=getvideos";//获取视频列表
    public static final String EXCHANGEGOODS =SERVER+"?action=exchangegoods";//兑换文创商品
    public static final String GET_GOODS =SERVER+"?action=getgoods";//获取文创商品列表
    public static final String GET_SOURCE =SERVER+"?action=getsource";//获取资源
    public static final String GET_USER_GOODS =SERVER+"?action=getusergoods";//获取用户已兑换商品列表
    public static final String GET_USER_GOODS_DETAIL =SERVER+"?action=getusergoodsdetail";//获取用户指定商品信息
    public static final String GET_MEMORYS =SERVER+"?action=getmemorys";//获取文猜列表
    public static final String GET_MEMORY =SERVER+"?action=getmemory";//获取文猜详情
    public static final String GET_MEMORY_FOR_PAD =SERVER+"?action=getmemoryforpad";//获取平板版文猜详情
    public static final String LOGIN_OUT =SERVER+"?action=loginout";//登出

    public static final int LIMIT=20;//分页

}

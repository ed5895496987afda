/*
 * Wraps each server endpoint in a static method that builds an OkGo GET or POST request on a URL
 * from Urls. Each method attaches the caller's tag and its query or form parameters, and hands the
 * parsed LzyResponse payload to a DialogCallback. The methods keep no state and return at once;
 * results arrive later through the callback, and the tag lets a caller cancel its pending requests
 * through OkGo's cancel-by-tag. Account methods pass passwords through MD5.GetMD5Code before
 * sending. The two upload methods gather parameters in HttpParams so that an optional File can be
 * added.
 */
package com.android.culture.api;

import com.android.culture.App;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.InfoBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.ItemsListBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.UserBean;
import com.android.culture.bean.Version;
import com.android.culture.callback.DialogCallback;
import com.android.culture.constant.Urls;
import com.android.culture.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PortAPI {
    /**
     * Fetches channels for one type as a ChannelEntity; getcustomchannel uses a different URL and
     * adds sid and areaid.
     */
    public static void getchannel(Object tag, int type, DialogCallback<LzyResponse<ChannelEntity>> dialogCallback) {
        OkGo.<LzyResponse<ChannelEntity>>get(Urls.GET_CHANNEL)
                .tag(tag)
                .params("type", type)
                .execute(dialogCallback);
    }


    /**
     * Pages the news list: cid and p are sent as numbers, and filter is passed to OkGo unchanged.
     */
    public static void getnews(Object tag, int cid, int p, String filter, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>> get(Urls.GET_NEWS)
                .tag(tag)
                .params("cid",cid)
                .params("p",p)
                .params("filter",filter)
                .execute( dialogCallback);
    }

    /**
     * Uses the same GET_NEW URL as the three-argument overload below, but sends sid, a page number
     * and the caller's lng/lat strings. The payload is parsed as an ItemsListBean rather than a
     * single ItemsBean.
     */
    public static void getnew(Object tag, int id,int sid, int p, String lng, String lat, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>>get(Urls.GET_NEW)
                .tag(tag)
                .params("id",id)
                .params("sid",sid)
                .params("p",p)
                .params("lng",lng)
                .params("lat",lat)
                .execute(dialogCallback);
    }

    /**
     * Parameter keys, including propery, are sent exactly as spelled here; renaming one changes
     * the request the server receives.
     */
    public static void getvideos(Object tag, int cid, int propery, String filter, int size, int p, DialogCallback<LzyResponse<CommonItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<CommonItemsBean>>get(Urls.GET_VIDEOS)
                .tag(tag)
                .params("cid",cid)
                .params("propery",propery)
                .params("filter",filter)
                .params("size",size)
                .params("p",p)
                .execute( dialogCallback);
    }

    public static void getvideoinfo(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        // recsize starts at 3 and becomes 4 when App reports isLandLarge, so the value depends on
        // the device at call time, not on the id.
        int recsize = 3;
        if (App.getInstance().isLandLarge()) {
            recsize = 4;
        }
        OkGo.<LzyResponse<InfoBean>>get(Urls.GET_VIDEO_INFO)
                .tag(tag)
                .params("id",id)

                .params("recsize",recsize)
                .execute( dialogCallback);
    }

    /**
     * Same parameters as getvideos plus type, against GET_BOOKS, parsed as CommonItemsBean.
     */
    public static void getbooks(Object tag, int cid, int propery, String filter,int size, int p,int type, DialogCallback<LzyResponse<CommonItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<CommonItemsBean>>get(Urls.GET_BOOKS)
                .tag(tag)
                .params("cid",cid)
                .params("propery",propery)
                .params("filter",filter)
                .params("size",size)
                .params("p",p)
                .params("type",type)
                .execute( dialogCallback);
    }
    /**
     * Single entry by id; getmemory and getmemoryforpad follow the same pattern on their own URLs.
     */
    public static void getbook(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean> >get(Urls.GET_BOOK)
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    /**
     * Paged list filtered by the filter string, with no category id, unlike getnews.
     */
    public static void getmemorys(Object tag, String filter,int p, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean> >get(Urls.GET_MEMORYS)
                .tag(tag)
                .params("filter",filter)
                .params("p",p)
                .execute(dialogCallback);
    }


    public static void getmemory(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean> >get(Urls.GET_MEMORY)
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    /**
     * Sends mobile and type as query parameters; the server's String payload reaches the callback.
     */
    public static void sendcode(Object tag, String mobile,int type, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >get(Urls.SEND_CODE)
                .tag(tag)
                .params("mobile",mobile)
                .params("type",type)
                .execute(dialogCallback);
    }

    /**
     * Sends mobile and code; the reply is parsed as a loose Map rather than a typed bean.
     */
    public static void checkcode(Object tag, String mobile,String code, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String,Object>> >get(Urls.CHECK_CODE)
                .tag(tag)
                .params("mobile",mobile)
                .params("code",code)
                .execute(dialogCallback);
    }

    /**
     * HttpParams is filled first so that avatarFile is added only when pic is non-null. With a
     * File present, OkGo posts the body as multipart form data. Both password and confirmation are
     * hashed with the same flag before they are sent.
     */
    public static void register(Object tag, File pic, String mobile, String nickname, int sex, String password, String confirmPassword, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        HttpParams params = new HttpParams();
        if (pic != null) params.put("avatarFile",pic); //支持文件上传
        params.put("mobile", mobile);
        params.put("nickname",nickname);
        params.put("sex",sex);
        params.put("password", MD5.GetMD5Code(password,true));
        params.put("password1",MD5.GetMD5Code(confirmPassword,true));

        OkGo.<LzyResponse<Map<String,Object>> >post(Urls.REGISTER)
                .tag(tag)
                .params(params)
                .execute(dialogCallback);
    }

    /**
     * Sends no code field. The new password and its confirmation are each hashed before posting.
     */
    public static void findpassword(Object tag, String mobile,String password,String password1, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String,Object>> >post(Urls.FIND_PASSWORD)
                .tag(tag)
                .params("mobile",mobile)
                .params("password",MD5.GetMD5Code(password,true))
                .params("password1",MD5.GetMD5Code(password1,true))
                .execute(dialogCallback);
    }

    /**
     * Posts mobile and the hashed password; the reply is parsed into a UserBean.
     */
    public static void login(Object tag, String mobile,String password, DialogCallback<LzyResponse<UserBean>> dialogCallback) {
        OkGo.<LzyResponse<UserBean> >post(Urls.LOGIN)
                .tag(tag)
                .params("mobile",mobile)
                .params("password",MD5.GetMD5Code(password,true))
                .execute(dialogCallback);
    }

    /**
     * POST with no parameters; only the tag and the callback are set.
     */
    public static void loginout(Object tag, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >post(Urls.LOGIN_OUT)
                .tag(tag)
                .execute(dialogCallback);
    }

    /**
     * Parameterless GET whose payload is a plain List of ItemsBean; getsource works the same way
     * on its own URL.
     */
    public static void getarea(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>> >get(Urls.GET_AREA)
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void getsource(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>> >get(Urls.GET_SOURCE)
                .tag(tag)
                .execute(dialogCallback);
    }

    /**
     * Overload for a single item on the same URL as the paged getnew. It sends only id and the
     * islarge integer, and the payload is parsed as one ItemsBean.
     */
    public static void getnew(Object tag, int id,int islarge, DialogCallback<LzyResponse<ItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsBean>>get(Urls.GET_NEW)
                .tag(tag)
                .params("id",id)
                .params("islarge",islarge)
                .execute(dialogCallback);
    }

    public static void getcustomchannel(Object tag, int sid,int areaid,int type, DialogCallback<LzyResponse<ChannelEntity>> dialogCallback) {
        OkGo.<LzyResponse<ChannelEntity>>get(Urls.GET_CUSTOM_CHANNEL)
                .tag(tag)
                .params("sid",sid)
                .params("areaid",areaid)
                .params("type",type)
                .execute(dialogCallback);
    }

    /**
     * ids is sent as one string, so any joining of several ids is up to the caller.
     */
    public static void addcustomchannel(Object tag, int type, String ids, DialogCallback<LzyResponse<Map<String, Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String, Object>>>get(Urls.ADD_CUSTOM_CHANNEL)
                .tag(tag)
                .params("type",type)
                .params("ids",ids)
                .execute(dialogCallback);
    }

    /**
     * Sends type, id and op as query parameters; the reply is an untyped Map.
     */
    public static void opstore(Object tag, int type,int id,int op, DialogCallback<LzyResponse<Map<String, Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String, Object>>>get(Urls.OP_STORE)
                .tag(tag)
                .params("type",type)
                .params("id",id)
                .params("op",op)
                .execute(dialogCallback);
    }

    /**
     * Paged by p alone; getgoods and getusergoods do the same but parse ItemsListBean and List of
     * ItemsBean respectively.
     */
    public static void getstores(Object tag, int p, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get(Urls.GET_STORES)
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    public static void getgoods(Object tag,int p, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>>get(Urls.GET_GOODS)
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    public static void getusergoods(Object tag,int p, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get(Urls.GET_USER_GOODS)
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    /**
     * Fetches one entry by id, parsed as a single ItemsBean.
     */
    public static void getusergoodsdetail(Object tag,int id, DialogCallback<LzyResponse<ItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsBean>>get(Urls.GET_USER_GOODS_DETAIL)
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    /**
     * The boolean first is sent under the key isfirst; the String payload arrives on the callback.
     */
    public static void verify(Object tag,String device,String password,boolean first, DialogCallback<LzyResponse<String>> dialogCallback) {
        // The device password goes in the form body, not in the logged query string.
        OkGo.<LzyResponse<String>>post(Urls.VERIFY)
                .tag(tag)
                .params("device",device)
                .params("password",password)
                .params("isfirst",first)
                .execute(dialogCallback);
    }

    /**
     * Sends no mobile or old password; both new values are hashed.
     */
    public static void changepassword(Object tag, String password,String password1, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >post(Urls.CHANGE_PASSWORD)
                .tag(tag)
                .params("password",MD5.GetMD5Code(password,true))
                .params("password1",MD5.GetMD5Code(password1,true))
                .execute(dialogCallback);
    }

    /**
     * device is always sent, while image_file is added only for a non-null file; the payload is
     * parsed as an Integer.
     */
    public static void monitor(Object tag,String device,File file, DialogCallback<LzyResponse<Integer>> dialogCallback) {
        HttpParams params = new HttpParams();
        params.put("device", device);
        if (file != null) params.put("image_file",file); //支持文件上传
        OkGo.<LzyResponse<Integer>>post(Urls.MONITOR)
                .tag(tag)
                .params(params)
                .execute(dialogCallback);
    }

    /**
     * Sends id, subid and type; the payload is typed Object, so callers cannot rely on its shape.
     */
    public static void addstatistics(Object tag,int id,int subid,int type, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get(Urls.ADDSTATISTICS)
                .tag(tag)
                .params("id",id)
                .params("subid",subid)
                .params("type",type)
                .execute(dialogCallback);
    }

    /**
     * Sends deviceid and id as query parameters; the payload is typed Object.
     */
    public static void setscan(Object tag,int id,String deviceid, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get(Urls.SETSCAN)
                .tag(tag)
                .params("deviceid",deviceid)
                .params("id",id)
                .execute(dialogCallback);
    }

    /**
     * Parameterless GET returning a list of ItemsBean.
     */
    public static void getstart(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get(Urls.GETSTART)
                .tag(tag)
                .execute(dialogCallback);
    }

    /**
     * Sends the item id and the quantity num; the payload is typed Object.
     */
    public static void exchangegoods(Object tag,int id,int num, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get(Urls.EXCHANGEGOODS)
                .tag(tag)
                .params("id",id)
                .params("num",num)
                .execute(dialogCallback);
    }

    public static void getmemoryforpad(Object tag,int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean>>get(Urls.GET_MEMORY_FOR_PAD)
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    /**
     * type is fixed at 1 for every call, so callers cannot ask for another value.
     */
    public static void version(Object tag, DialogCallback<LzyResponse<Version>> dialogCallback) {
        OkGo.<LzyResponse<Version>>get(Urls.VERSION)
                .tag(tag)
                .params("type",1)
                .execute(dialogCallback);
    }

    /**
     * Parameterless GET; the reply is parsed into a UserBean, the same type that login returns.
     */
    public static void getinfo(Object tag, DialogCallback<LzyResponse<UserBean>> dialogCallback) {
        OkGo.<LzyResponse<UserBean>>get(Urls.GETINFO)
                .tag(tag)
                .execute(dialogCallback);
    }

    /**
     * Posts all five profile fields together as form parameters in one request.
     */
    public static void modifyinfo(Object tag, String nickname, int sex, String email, String birthday, String hobby, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>post(Urls.MODIFYINFO)
                .tag(tag)
                .params("nickname",nickname)
                .params("sex",sex)
                .params("email",email)
                .params("birthday",birthday)
                .params("hobby",hobby)
                .execute(dialogCallback);
    }
}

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
import com.android.culture.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PortAPI {
    public static void getchannel(Object tag, int type, DialogCallback<LzyResponse<ChannelEntity>> dialogCallback) {
        OkGo.<LzyResponse<ChannelEntity>>get("http://api.culture.example:81/webapi?action=getchannel")
                .tag(tag)
                .params("type", type)
                .execute(dialogCallback);
    }


    public static void getnews(Object tag, int cid, int p, String filter, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>> get("http://api.culture.example:81/webapi?action=getnews")
                .tag(tag)
                .params("cid",cid)
                .params("p",p)
                .params("filter",filter)
                .execute( dialogCallback);
    }

    public static void getnew(Object tag, int id,int sid, int p, String lng, String lat, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>>get("http://api.culture.example:81/webapi?action=getnew")
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void getvideos(Object tag, int cid, int propery, String filter, int size, int p, DialogCallback<LzyResponse<CommonItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<CommonItemsBean>>get("http://api.culture.example:81/webapi?action=getvideos")
                .tag(tag)
                .params("cid",cid)
                .params("propery",propery)
                .params("filter",filter)
                .params("size",size)
                .params("p",p)
                .execute( dialogCallback);
    }

    public static void getvideoinfo(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        int recsize = 3;
        if (App.getInstance().isLandLarge()) {
            recsize = 4;
        }
        OkGo.<LzyResponse<InfoBean>>get("http://api.culture.example:81/webapi?action=getvideo")
                .tag(tag)
                .params("id",id)

                .params("recsize",recsize)
                .execute( dialogCallback);
    }

    public static void getbooks(Object tag, int cid, int propery, String filter,int size, int p,int type, DialogCallback<LzyResponse<CommonItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<CommonItemsBean>>get("http://api.culture.example:81/webapi?action=getbooks")
                .tag(tag)
                .params("cid",cid)
                .params("propery",propery)
                .params("filter",filter)
                .params("size",size)
                .params("p",p)
                .params("type",type)
                .execute( dialogCallback);
    }
    public static void getbook(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean> >get("http://api.culture.example:81/webapi?action=getbook")
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void getmemorys(Object tag, String filter,int p, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean> >get("http://api.culture.example:81/webapi?action=getmemorys")
                .tag(tag)
                .params("filter",filter)
                .params("p",p)
                .execute(dialogCallback);
    }


    public static void getmemory(Object tag, int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean> >get("http://api.culture.example:81/webapi?action=getmemory")
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void sendcode(Object tag, String mobile,int type, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >get("http://api.culture.example:81/webapi?action=sendcode")
                .tag(tag)
                .params("mobile",mobile)
                .params("type",type)
                .execute(dialogCallback);
    }

    public static void checkcode(Object tag, String mobile,String code, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String,Object>> >get("http://api.culture.example:81/webapi?action=checkcode")
                .tag(tag)
                .params("mobile",mobile)
                .params("code",code)
                .execute(dialogCallback);
    }

    public static void register(Object tag, File pic, String mobile, String nickname, int sex, String pass1, String pass2, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        HttpParams params = new HttpParams();
        if (pic != null) params.put("avatarFile",pic); //支持文件上传
        params.put("mobile", mobile);
        params.put("nickname",nickname);
        params.put("sex",sex);
        params.put("password", MD5.GetMD5Code(pass1,true));
        params.put("password1",MD5.GetMD5Code(pass2,true));

        OkGo.<LzyResponse<Map<String,Object>> >post("http://api.culture.example:81/webapi?action=register")
                .tag(tag)
                .params(params)
                .execute(dialogCallback);
    }

    public static void findpassword(Object tag, String mobile,String password,String password1, DialogCallback<LzyResponse<Map<String,Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String,Object>> >post("http://api.culture.example:81/webapi?action=findpassword")
                .tag(tag)
                .params("mobile",mobile)
                .params("password",MD5.GetMD5Code(password,true))
                .params("password1",MD5.GetMD5Code(password1,true))
                .execute(dialogCallback);
    }

    public static void login(Object tag, String mobile,String password, DialogCallback<LzyResponse<UserBean>> dialogCallback) {
        OkGo.<LzyResponse<UserBean> >post("http://api.culture.example:81/webapi?action=login")
                .tag(tag)
                .params("mobile",mobile)
                .params("password",MD5.GetMD5Code(password,true))
                .execute(dialogCallback);
    }

    public static void loginout(Object tag, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >post("http://api.culture.example:81/webapi?action=loginout")
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void getarea(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>> >get("http://api.culture.example:81/webapi?action=getarea")
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void getsource(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>> >get("http://api.culture.example:81/webapi?action=getsource")
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void getnew(Object tag, int id,int islarge, DialogCallback<LzyResponse<ItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsBean>>get("http://api.culture.example:81/webapi?action=getnew")
                .tag(tag)
                .params("id",id)
                .params("islarge",islarge)
                .execute(dialogCallback);
    }

    public static void getcustomchannel(Object tag, int sid,int areaid,int type, DialogCallback<LzyResponse<ChannelEntity>> dialogCallback) {
        OkGo.<LzyResponse<ChannelEntity>>get("http://api.culture.example:81/webapi?action=getcustomchannel")
                .tag(tag)
                .params("sid",sid)
                .params("areaid",areaid)
                .params("type",type)
                .execute(dialogCallback);
    }

    public static void addcustomchannel(Object tag, int type, String ids, DialogCallback<LzyResponse<Map<String, Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String, Object>>>get("http://api.culture.example:81/webapi?action=addcustomchannel")
                .tag(tag)
                .params("type",type)
                .params("ids",ids)
                .execute(dialogCallback);
    }

    public static void opstore(Object tag, int type,int id,int op, DialogCallback<LzyResponse<Map<String, Object>>> dialogCallback) {
        OkGo.<LzyResponse<Map<String, Object>>>get("http://api.culture.example:81/webapi?action=opstore")
                .tag(tag)
                .params("type",type)
                .params("id",id)
                .params("op",op)
                .execute(dialogCallback);
    }

    public static void getstores(Object tag, int p, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get("http://api.culture.example:81/webapi?action=getstores")
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    public static void getgoods(Object tag,int p, DialogCallback<LzyResponse<ItemsListBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsListBean>>get("http://api.culture.example:81/webapi?action=getgoods")
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    public static void getusergoods(Object tag,int p, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get("http://api.culture.example:81/webapi?action=getusergoods")
                .tag(tag)
                .params("p",p)
                .execute(dialogCallback);
    }

    public static void getusergoodsdetail(Object tag,int id, DialogCallback<LzyResponse<ItemsBean>> dialogCallback) {
        OkGo.<LzyResponse<ItemsBean>>get("http://api.culture.example:81/webapi?action=getusergoodsdetail")
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void verify(Object tag,String device,String password,boolean first, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String>>get("http://api.culture.example:81/webapi?action=verify")
                .tag(tag)
                .params("device",device)
                .params("password",password)
                .params("isfirst",first)
                .execute(dialogCallback);
    }

    public static void changepassword(Object tag, String password,String password1, DialogCallback<LzyResponse<String>> dialogCallback) {
        OkGo.<LzyResponse<String> >get("http://api.culture.example:81/webapi?action=changepassword")
                .tag(tag)
                .params("password",MD5.GetMD5Code(password,true))
                .params("password1",MD5.GetMD5Code(password1,true))
                .execute(dialogCallback);
    }

    public static void monitor(Object tag,String device,File file, DialogCallback<LzyResponse<Integer>> dialogCallback) {
        HttpParams params = new HttpParams();
        params.put("device", device);
        if (file != null) params.put("image_file",file); //支持文件上传
        OkGo.<LzyResponse<Integer>>post("http://api.culture.example:81/webapi?action=monitor")
                .tag(tag)
                .params(params)
                .execute(dialogCallback);
    }

    public static void addstatistics(Object tag,int id,int subid,int type, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get("http://api.culture.example:81/webapi?action=addstatistics")
                .tag(tag)
                .params("id",id)
                .params("subid",subid)
                .params("type",type)
                .execute(dialogCallback);
    }

    public static void setscan(Object tag,int id,String deviceid, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get("http://api.culture.example:81/webapi?action=setscan")
                .tag(tag)
                .params("deviceid",deviceid)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void getstart(Object tag, DialogCallback<LzyResponse<List<ItemsBean>>> dialogCallback) {
        OkGo.<LzyResponse<List<ItemsBean>>>get("http://api.culture.example:81/webapi?action=getstart")
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void exchangegoods(Object tag,int id,int num, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>get("http://api.culture.example:81/webapi?action=exchangegoods")
                .tag(tag)
                .params("id",id)
                .params("num",num)
                .execute(dialogCallback);
    }

    public static void getmemoryforpad(Object tag,int id, DialogCallback<LzyResponse<InfoBean>> dialogCallback) {
        OkGo.<LzyResponse<InfoBean>>get("http://api.culture.example:81/webapi?action=getmemoryforpad")
                .tag(tag)
                .params("id",id)
                .execute(dialogCallback);
    }

    public static void version(Object tag, DialogCallback<LzyResponse<Version>> dialogCallback) {
        OkGo.<LzyResponse<Version>>get("http://api.culture.example:81/webapi?action=version")
                .tag(tag)
                .params("type",1)
                .execute(dialogCallback);
    }

    public static void getinfo(Object tag, DialogCallback<LzyResponse<UserBean>> dialogCallback) {
        OkGo.<LzyResponse<UserBean>>get("http://api.culture.example:81/webapi?action=getinfo")
                .tag(tag)
                .execute(dialogCallback);
    }

    public static void modifyinfo(Object tag, String nickname, int sex, String email, String birthday, String hobby, DialogCallback<LzyResponse<Object>> dialogCallback) {
        OkGo.<LzyResponse<Object>>post("http://api.culture.example:81/webapi?action=modifyinfo")
                .tag(tag)
                .params("nickname",nickname)
                .params("sex",sex)
                .params("email",email)
                .params("birthday",birthday)
                .params("hobby",hobby)
                .execute(dialogCallback);
    }
}

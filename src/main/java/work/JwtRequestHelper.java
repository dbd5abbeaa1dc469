/*
 * Runs the account requests behind EpassWorkSDK. All state lives in the SPUtils store: the JWT
 * under "bambooclound_jwt", where the literal "default" means logged out, plus the encryption key
 * and a session-check flag. Each public request first calls isLoggedIn, which shows a toast and
 * stops everything when no JWT is stored. Otherwise it sets "bambooclound_body_is_check_session"
 * to true, builds a request bean and hands it to postRequest. Its wrapping listener forwards the
 * result and then sets the flag back to false. postRequest chooses the encrypted or plain
 * endpoint, runs the call on the io scheduler and delivers results on the main thread.
 */
package work;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.bean.GetEncryptStringResponse;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.AdditionnalAuthData;
import com.garvotor.epasswork.bean.GetEncryptStringRequest;
import com.garvotor.epasswork.bean.JwtDecodeData;
import com.garvotor.epasswork.bean.SelectSubAccountRequest;
import com.garvotor.epasswork.bean.VerifyJwtRequest;
import com.garvotor.epasswork.callback.RequestListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description：
 * <p>Jwt解码、获取</p>
 */
public class JwtRequestHelper {
    /**
     * Created eagerly and shared. It keeps no fields, so all calls share state only through
     * SPUtils.
     */
    public static final JwtRequestHelper instance=new JwtRequestHelper();
    public static JwtRequestHelper getInstance() {
        return instance;
    }
    /**
     * When logged out, no request is sent and callback is never called. decodeJwt runs before the
     * flag is set. A stored token without a dot, such as "abc", makes split[1] throw at that
     * point, so nothing is posted.
     */
    public void verifyJwt(Context context, final RequestListener callback){

        // Read with a "default" fallback. If no app id is stored, the literal "default" is sent as
        // the appid.
        String appid = (String) SPUtils.get(context,"bambooclound_app_id","default");
        String jwt = (String) SPUtils.get(context,"bambooclound_jwt","default");
        if (isLoggedIn(context)){
            decodeJwt(context);
            VerifyJwtRequest request = new VerifyJwtRequest(appid,jwt);
            /**请求期间打开标记，回调中再关闭*/
            SPUtils.put(context,"bambooclound_body_is_check_session",true);
            // Both branches reset the flag only after the caller's listener returns, so the flag
            // is still true while the caller handles the result.
            postRequest(context, request, "/epass-api/jwt/verify", new RequestListener() {
                @Override
                public void onSuccess(Object result) {
                    // A null callback is allowed. The request still runs and the flag is still
                    // cleared.
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }

                @Override
                public void onCodeError(String code, String message) {
                    if (null != callback) {
                        callback.onCodeError(code, message);
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }
            });

        }

    }


    /**
     * The "default" marker never reaches the caller. A logged-out state returns "" and also shows
     * the login toast.
     */
    public String getJwtString(Context context){
        String jwt = (String) SPUtils.get(context,"bambooclound_jwt","default");
        if (isLoggedIn(context)){
            return jwt;
        }
        return "";

    }

    /**
     * Does nothing, and never calls the callback, when not logged in.
     */
    public  void querySubAccount(Context context, String appid, final RequestListener callback){
        if (isLoggedIn(context)){


            // Unlike getEncryptString, the body carries only the app id and not the JWT.
            SelectSubAccountRequest request = new SelectSubAccountRequest(appid);
            /**请求期间打开标记，回调中再关闭*/
            SPUtils.put(context,"bambooclound_body_is_check_session",true);
            postRequest(context, request, "/epass-api/api/v3/getChildUsersByApp", new RequestListener() {
                @Override
                public void onSuccess(Object result) {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }

                @Override
                public void onCodeError(String code, String message) {
                    if (null != callback) {
                        callback.onCodeError(code, message);
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }
            });


        }



    }




    /**
     * 获得指定appid的加密字符串
     * @param context 上下文
     * @param appId 应用id
     * @param data 需要加密的数据
     * @param callback 回调，成功时返回加密后的字符串
     */
    public void getEncryptString(Context context, String appId, String data, RequestListener callback){
        String jwt = (String) SPUtils.get(context,"bambooclound_jwt","default");
        if (isLoggedIn(context)){


            // The body carries the app id, the stored JWT and the caller's plaintext data. The
            // server returns the encrypted form.
            GetEncryptStringRequest request = new GetEncryptStringRequest(appId,jwt,data);
            /**请求期间打开标记，回调中再关闭*/
            SPUtils.put(context,"bambooclound_body_is_check_session",true);
            postRequest(context, request, "/epass-api/api/v3/getEncryptedStringByApp",new RequestListener() {
                @Override
                public void onSuccess(Object result) {
                    // The raw result is turned back into text and parsed as JSON. The caller gets
                    // only the encrypted string, not the full response.
                    GetEncryptStringResponse response = JSON.parseObject(result.toString(),GetEncryptStringResponse.class);
                    if (null != callback) {
                        callback.onSuccess(response.getEncryptedString());
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }

                @Override
                public void onCodeError(String code, String message) {
                    if (null != callback) {
                        callback.onCodeError(code, message);
                    }
                    SPUtils.put(context,"bambooclound_body_is_check_session",false);
                }
            });




        }


    }

    /**
     * Checks only that some JWT is stored. Any value other than "default" counts, whatever its
     * content or age. Every failed check shows a toast, so the context must be able to display one
     * on the calling thread.
     */
    public final boolean isLoggedIn(Context context) {
        String jwt = (String) SPUtils.get(context,"bambooclound_jwt","default");
        if ("default".equals(jwt)){
            Toast.makeText(context ,"当前内部无JWT数据，未登录，需要登录后才能调用此接口",Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Takes the payload as the second dot-separated segment, e.g. "a.b.c" gives "b". Throws if
     * there is no dot. The segment is Base64url, as a JWT's segments are.
     */
    public final JwtDecodeData decodeJwt(Context context) {
        // Does not call isLoggedIn. With no token, the "default" fallback has no dot and the
        // split[1] access throws.
        String jwt = (String) SPUtils.get(context,"bambooclound_jwt","default");
        String[] split = jwt.split("\\.");

        // URL_SAFE decodes the '-' and '_' characters that JWT segments use in place of '+' and
        // '/'.
        byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
        return JSON.parseObject(new String(decode), JwtDecodeData.class);
    }

    /**
     * Generic over the request bean. The encryption setting is read again on every call. callback
     * is called without a null check, so callers must pass a listener, as every wrapper here does.
     */
    public final <T> void postRequest(Context context, T request, String url, final RequestListener callback) {
        boolean encrytContent = SPUtils.isEncrytContent(context);

        EpassApi api = EpassBaseSDK.Builder().getAPi(context, EpassApi.class);
        Observable<?> observable=null;
        Observer<?> observer=null;
        if (encrytContent) {
            // The request is serialized with fastjson and encrypted with the key stored under
            // "bambooclound_key_encrypt". The ciphertext is then wrapped as the EncrypteData body.
            String data = JSON.toJSONString(request);
            String keyEncrypt = (String) SPUtils.get(context,"bambooclound_key_encrypt","default");
            observable = api.postEncrypted(url,new EncrypteData(EpassBaseSDK.Builder().encryt(data, keyEncrypt)));
            observer = new BaseEncryptObserver(context) {

                @Override
                public void onSuccess(Object body) {
                    LogUtil.getInstance().i("请求成功："+body);
                    callback.onSuccess(body);

                }

                @Override
                public void onCodeError(String code, String message, Object body) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // For the additional-auth code, the body is parsed as AdditionnalAuthData. The
                    // server's message is replaced by a fixed prompt that names nextAuthType.
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)){
                        AdditionnalAuthData additionnalAuthData = JSON.parseObject(body.toString(), AdditionnalAuthData.class);
                        callback.onCodeError(code,"需要进行增强认证,认证类型为："+additionnalAuthData.getNextAuthType());

                    }
                    else {
                        callback.onCodeError(code , message );
                    }

                }

            };
        } else {
            // In plain mode the request bean itself is the body. Retrofit's configured converter
            // serializes it.
            observable = api.postForResponse(url,request);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object body) {
                    LogUtil.getInstance().i("请求成功："+body);
                    callback.onSuccess(body);
                }

                @Override
                public void onCodeError(String code, String message, Object body) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // Same additional-auth handling as in the encrypted branch, so callers see the
                    // same message in both modes.
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)){
                        AdditionnalAuthData additionnalAuthData = JSON.parseObject(body.toString(), AdditionnalAuthData.class);
                        callback.onCodeError(code,"需要进行增强认证,认证类型为："+additionnalAuthData.getNextAuthType());
                    }
                    else {
                        callback.onCodeError(code , message );
                    }
                }

            };
        }

        // The network call runs on the io scheduler. Observer callbacks, including the caller's
        // listener and the flag reset, run on the Android main thread. The raw Observer cast is
        // needed because both variables were declared with wildcards.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Observer)observer);
    }



}

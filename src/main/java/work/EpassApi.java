/*
 * Retrofit endpoints used by postRequest. It picks one of them depending on whether content
 * encryption is on.
 */
package work;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EpassApi {

    /**
     * Because of encoded=true, the slashes in a path such as "/epass-api/jwt/verify" go into the
     * URL as they are, without escaping.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postForResponse(@Path(value = "url", encoded = true) String url, @Body Object request);
    /**
     * Used when encryption is on. The body is an EncrypteData that wraps the encrypted JSON of the
     * request.
     */
    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(value = "url", encoded = true)String path, @Body Object body);
}

/*
 * Retrofit interface that asynchronously fetches a list of army items for a given rank number and
 * onrangeid.
 */
package ralvinor.com.www.services;

import ralvinor.com.www.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface RanksServiceApi {
    @GET("/warwarwar/ranks")
    public void getRanks(@Header("Authorization")  String securityToken, @Query("rank") long rank, @Query("onrangeid") String onRangeId, Callback<List<ArmyItem>> callback);
}

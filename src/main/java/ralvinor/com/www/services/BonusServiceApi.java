/*
 * Retrofit interface for bonuses. createBonus posts a name and a crystal amount, and claimBonus
 * fetches by name. Both deliver a plain string response asynchronously through the callback.
 */
package ralvinor.com.www.services;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BonusServiceApi {
    @POST("/warwarwar/bonus")
    public void createBonus(@Header("Authorization") String securityToken, @Query("name") String name, @Query("crystals") String crystals, Callback<String> callback);

    @GET("/warwarwar/bonus")
    public void claimBonus(@Header("Authorization") String securityToken, @Query("name") String name, Callback<String> callback);
}

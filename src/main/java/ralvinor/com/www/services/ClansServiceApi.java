/*
 * Retrofit interface for clan calls. Each call is asynchronous, delivers its result through the
 * callback and carries the Authorization header. createClan passes every field as query
 * parameters, getClans returns summary items, and updateClan sends a Clan body plus an action
 * string.
 */
package ralvinor.com.www.services;

import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.ClanItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClansServiceApi {

    /**
     * Fixed action strings kept next to the clan calls.
     */
    public static final String JOIN = "JOIN";;
    public static final String LEAVE = "LEAVE";
    public static final String ALL = "ALL";

    @POST("/warwarwar/clans")
    public void createClan(@Header("Authorization") String securityToken, @Query("name") String name, @Query("about") String about, @Query("symbolId") int symbolId, @Query("founder") String founderName, Callback<Clan> callback);

    @GET("/warwarwar/clans")
    public void getClans(@Header("Authorization") String securityToken, Callback<List<ClanItem>> callback);

    @GET("/warwarwar/clans/{id}")
    public void getClan(@Header("Authorization") String securityToken, @Path("id") String clanId, Callback<Clan> callback);

    @PUT("/warwarwar/clans/{id}")
    public void updateClan(@Header("Authorization") String securityToken, @Path("id") String clanId, @Query("action") String action, @Body Clan clan, Callback<Clan> callback);

}

/*
 * Retrofit interface for one asynchronous attack call. The attacked army id goes in the path, and
 * the attacker id and numeric attack type go in as query parameters.
 */
package ralvinor.com.www.services;

import ralvinor.com.www.vo.server.Attack;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AttackServiceApi {

    @PUT("/warwarwar/attack/{id}")
    public void attackArmy(@Header("Authorization")  String securityToken, @Path("id") String attackedArmyId, @Query("attackerId") String attackerId, @Query("type") int attackType, Callback<Attack> callback);

}

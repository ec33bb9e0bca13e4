/*
 * Retrofit interface for army calls. Each method is asynchronous and reports the server's Army or
 * an error through its callback. createArmy sends only the SecurityToken header, restoreArmy sends
 * only Authorization, and updateArmy sends both, with the army id in the path.
 */
package ralvinor.com.www.services;

import ralvinor.com.www.vo.server.Army;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ArmyServiceApi {
    @POST("/warwarwar/army")
    public void createArmy(@Body Army army, @Header("SecurityToken") String armyHash, Callback<Army> callback);

    @PUT("/warwarwar/army/restore")
    public void restoreArmy(@Header("Authorization") String securityToken, Callback<Army> callback);

    @PUT("/warwarwar/army/{id}")
    public void updateArmy(@Header("Authorization")  String securityToken, @Header("SecurityToken") String armyHash, @Path("id") String armyId, @Body Army army, Callback<Army> callback);

}

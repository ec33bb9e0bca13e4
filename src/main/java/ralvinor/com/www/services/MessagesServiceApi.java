/*
 * Retrofit interface for messages. One call lists the messages for an army or clan id. The other
 * posts the text as the request body, with sender, recipient and the isClan flag as query
 * parameters.
 */
package ralvinor.com.www.services;

import ralvinor.com.www.vo.server.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessagesServiceApi {
    @GET("/warwarwar/messages")
    public void getMyMessages(@Header("Authorization") String securityToken, @Query("id") String armyOrClanId, @Query("isClan") Boolean isClan, Callback<List<Message>> callback);

    @POST("/warwarwar/messages")
    public void sendMessage(@Header("Authorization") String securityToken, @Query("from") String fromId, @Query("to") String toId, @Body String messageText, @Query("isClan") Boolean isClan, Callback<Message> callback);

}

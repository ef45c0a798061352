/*
 * Handles Retrofit replies through one shared INSTANCE that keeps no state. Failures are ignored,
 * and only a 200 reply with a non-null body is read, cast to a Map.
 */
package app.list;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResponseCallback
        implements Callback {

    public final static ResponseCallback INSTANCE = new ResponseCallback();

    @Override
    public void onFailure(
            Call call,
            Throwable t
    ) {


    }
 
    @Override
    public void onResponse(
            Call call,
            Response response
    ) {


        if (response.code() == 200 && response.body() != null) {
            ((Map) response.body()).containsKey("0");
        }


    }

}

package app.list;

import java.util.Map;
import java.util.TreeMap;

import app.background.w_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import u3.o_2;
import x1.b_2;
import i1.h_2;

/**
 * Shared stateless callback: network results are ignored apart from a key check on a successful
 * body.
 */
public final class ResponseCallback
        implements Callback, o_2, b_2 {

    public final static ResponseCallback INSTANCE = new ResponseCallback();

    @Override
    public w_2 c(
            w_2 value, h_2 key
    ) {

        // Returns value unchanged; key is not used.
        return value;

    }
 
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


        // Only a 200 response with a body is looked at, and that body is expected to be a Map.
        if (response.code() == 200 && response.body() != null) {
            ((Map) response.body()).containsKey("0");
        }


    }

    @Override
    public Object e() {

        // Returns a new empty TreeMap on every call.
        return new TreeMap<>();

    }

}

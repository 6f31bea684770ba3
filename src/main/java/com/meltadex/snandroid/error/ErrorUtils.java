/*
 * Builds an APIError holding a list of Error entries from a failed Retrofit response, chosen by
 * HTTP status. A 404 gets a fixed "not found" entry, and any status other than 400 or 404 gets a
 * fixed entry with code 500. Only a 400 has its error body parsed, through a converter taken from
 * the client ApiClient provides.
 */
package com.meltadex.snandroid.error;

import android.content.Context;

import com.meltadex.snandroid.rest.ApiClient;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * The type Error utils.
 */
public class ErrorUtils {
    private static WeakReference<Context> contextWeakReference;

    /**
     * Parse error api error.
     *
     * @param response the response
     * @return the api error
     */
    public static APIError parseError(Response<?> response) {
        APIError error;
        if(response.code() == 404){
            Error responseError = new Error(404,"Unable to find a match to the URI");
            ArrayList<Error> errors = new ArrayList<>();
            errors.add(responseError);
            error = new APIError(errors);
        }else if(response.code() == 400){
            // The converter deserializes the raw error body into an APIError. The empty annotation
            // array means no extra converter hints are given.
            Converter<ResponseBody, APIError> converter =
                    ApiClient.getClient()
                            .responseBodyConverter(APIError.class, new Annotation[0]);
            try {
                error = converter.convert(response.errorBody());
                // A body that parses but carries no errors list is replaced by a single 401 entry.
                // A null converted result would throw here and fall into the catch below.
                if(error.getErrors()==null){
                    Error responseError = new Error(401,"OAuth Error !!!");
                    ArrayList<Error> errors = new ArrayList<>();
                    errors.add(responseError);
                    error = new APIError(errors);
                }
            } catch (Exception e ) {
                // Any failure while converting or inspecting the body falls back to an APIError
                // built with no arguments.
                error = new APIError();
            }
        }else{
            // This branch also covers statuses such as 401 or 503. Each of them is reported with
            // code 500.
            Error responseError = new Error(500,"Generic error occurred while sending data to the server");
            ArrayList<Error> errors = new ArrayList<>();
            errors.add(responseError);
            error = new APIError(errors);
        }

        return error;
    }
}

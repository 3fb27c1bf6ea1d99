/*
 * Fixes the Response payload type to String for Gson-parsed Retrofit calls.
 */
package com.cyleren.culturalcloud.net;

public class ResponseString extends Response<String> {
}

/*
 * Fixes the Response payload type to Boolean for Gson-parsed Retrofit calls.
 */
package com.cyleren.culturalcloud.net;

public class ResponseBoolean extends Response<Boolean> {
}

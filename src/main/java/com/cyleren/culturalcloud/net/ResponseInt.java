/*
 * Fixes the Response payload type to Integer for Gson-parsed Retrofit calls.
 */
package com.cyleren.culturalcloud.net;

public class ResponseInt extends Response<Integer> {
}

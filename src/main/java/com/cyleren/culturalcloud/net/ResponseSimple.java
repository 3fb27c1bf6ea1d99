/*
 * Response whose payload is a map from string keys to string values.
 */
package com.cyleren.culturalcloud.net;

import java.util.HashMap;

public class ResponseSimple extends Response<HashMap<String, String>> {
}

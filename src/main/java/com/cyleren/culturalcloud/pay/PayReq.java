/*
 * Marker interface for payment requests; extending Serializable lets them be serialized.
 */
package com.cyleren.culturalcloud.pay;

import java.io.Serializable;

public interface PayReq extends Serializable {

}

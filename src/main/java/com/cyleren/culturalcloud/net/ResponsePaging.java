package com.cyleren.culturalcloud.net;

/**
 * 带分页的{@link Response}
 */
public class ResponsePaging<T> extends Response<PagingModel<T>> {

}

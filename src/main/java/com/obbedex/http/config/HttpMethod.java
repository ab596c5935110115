package com.obbedex.http.config;

/**
 * Request methods HttpUtility sends.
 */
public enum HttpMethod {
	GET
}

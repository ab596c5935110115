package com.zaltador.collect.config;

/**
 * The network setting. Unset (null) keeps the hosts as they are; HTTP sends over plain http.
 */
public enum NetWorkEnvConstants {
	HTTP
}

package com.zaltador.collect.config;

/**
 * Where the records go. Unset (null) means the main host; OVERSEAS the overseas host.
 */
public enum LocalEnvConstants {
	OVERSEAS
}

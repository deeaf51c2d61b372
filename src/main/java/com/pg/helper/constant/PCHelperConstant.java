package com.pg.helper.constant;

/**
 * Settings read from JVM system properties (-Dname=value).
 */
public class PCHelperConstant {

	/** The User-Agent decoration sent with downloads; empty when unset. */
	public static String getODBDecorationValue() {
		return System.getProperty("odb.decoration.value", "");
	}

	public static String getGraphClientId() {
		// No default here, so this is null when the property is unset; GraphJobsTest sets all
		// three Graph settings before any test runs.
		return System.getProperty("graph.client.id");
	}

	public static String getGraphClientSecret() {
		return System.getProperty("graph.client.secret");
	}

	public static String getGraphTenantId() {
		return System.getProperty("graph.tenant.id");
	}

	/** The Graph endpoint that requests go to. */
	public static String getGraphServiceRoot() {
		return System.getProperty("graph.service.root", "https://graph.microsoft.com/v1.0");
	}
}
